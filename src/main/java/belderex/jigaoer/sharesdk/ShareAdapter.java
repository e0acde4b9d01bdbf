/*
 * Feeds the share panel's grid from a list of SharePopupWindow.SharePlatform entries. Count, items
 * and ids all come straight from that list by position, and each cell shows its entry's icon and
 * label.
 */
package belderex.jigaoer.sharesdk;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import belderex.jigaoer.R;

/**
 * 分享面板的平台格子，按列表顺序显示图标和名称
 */
public class ShareAdapter extends BaseAdapter {
    private Activity context;
    private List<SharePopupWindow.SharePlatform> platforms;

    public ShareAdapter(Activity context, List<SharePopupWindow.SharePlatform> platforms) {
        this.context = context;
        this.platforms = platforms;
    }

    @Override
    public int getCount() {
        return platforms.size();
    }

    @Override
    public Object getItem(int position) {
        return platforms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is and fully overwritten below; only a missing one is
        // inflated, unattached, since the grid adds the returned view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.share_item, parent, false);
        }
        SharePopupWindow.SharePlatform platform = platforms.get(position);
        ((ImageView) convertView.findViewById(R.id.share_icon)).setImageResource(platform.platformIcon);
        ((TextView) convertView.findViewById(R.id.share_title)).setText(platform.platformLabel);
        return convertView;
    }
}
