/*
 * Binds album entries to grid cells built from a layout the caller passes in, which must contain
 * item_music_icon and item_music_name. Each cell loads its cover with Glide and shows the title. A
 * tap anywhere on the cell goes to the registered ItemButtonClickListener with that cell's
 * position.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import belderex.jigaoer.Model.MuisInfo;
import belderex.jigaoer.R;

/**
 * 推荐页的专辑宫格：封面 + 名称，点击交给 ItemButtonClickListener
 */
public class MusicGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<MuisInfo> listData;
    /**
     * Inflated for each new cell; any layout works as long as it holds the two ids used in
     * getView.
     */
    private int layoutRes;
    /**
     * Optional; until one is set, tapping a cell does nothing.
     */
    private ItemButtonClickListener handle;

    public MusicGridAdapter(Context context, List<MuisInfo> list, int itemLayoutRes) {
        mContext = context;
        listData = list;
        layoutRes = itemLayoutRes;
    }

    public interface ItemButtonClickListener {
        void btnClick(int position, View v);
    }

    public void setOnItemButtonClickListener(ItemButtonClickListener handle) {
        this.handle = handle;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(layoutRes, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_music_icon);
            holder.name = (TextView) convertView.findViewById(R.id.item_music_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MuisInfo data = listData.get(position);
        // Glide loads into the recycled ImageView, so this load replaces any load still pending
        // for the position the cell showed before.
        Glide.with(mContext).load(data.getCoverLarge()).into(holder.icon);
        holder.name.setText(data.getTitle());
        // A new listener is set on each bind, so position always refers to the row now shown, not
        // the one the recycled view was first made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked at tap time, so a listener set after the grid is shown still gets taps.
                if (handle != null) {
                    handle.btnClick(position, v);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView icon;
        TextView name;
    }
}
