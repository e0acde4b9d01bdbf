/*
 * Base adapter for grids of image strings. getView inflates image_grid_item once per recycled cell
 * and caches its image and count views in a ViewHolder stored as the view's tag. It then hides the
 * count label on every bind and calls the subclass's fillDataToView to fill that position. Counts
 * and items come straight from the list given to the constructor.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import belderex.jigaoer.R;

/**
 * 图片九宫格适配器基类，子类在fillDataToView里填充每个格子
 */
public abstract class ImageGridAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<String> listData;

    public ImageGridAdapter(Context context, List<String> listData) {
        this.mContext = context;
        this.listData = listData;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.image_grid_item, null);
            holder.ivImage = (ImageView) convertView.findViewById(R.id.image_grid_img);
            holder.photoNum = (TextView) convertView.findViewById(R.id.image_grid_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reset on every bind, so a recycled cell never keeps a label that an earlier
        // fillDataToView made visible; a subclass shows it again where needed.
        holder.photoNum.setVisibility(View.GONE);
        fillDataToView(position, holder);
        return convertView;
    }

    /**
     * Called for every position once the holder is ready. The views may belong to a recycled cell,
     * so anything a subclass changes must be set again for each position.
     */
    protected abstract void fillDataToView(int position, ViewHolder holder);

    class ViewHolder {
        ImageView ivImage;
        TextView photoNum;
    }
}
