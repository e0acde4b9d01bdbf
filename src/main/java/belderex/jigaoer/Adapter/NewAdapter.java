/*
 * Lists news items. Each row from new_listview_contain shows an item's creation time, title and
 * content. An image is loaded with Glide only when the item's image string is non-empty. Rows are
 * recycled through a ViewHolder tag. Clicking a row's block starts ContentDetails with the item's
 * id under the key newId. hadImg is scratch state that is rewritten for every row bound.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import belderex.jigaoer.Activity.ContentDetails;
import belderex.jigaoer.Model.NewInfo;
import belderex.jigaoer.R;

public class NewAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewInfo> listData = null;
    private ItemActionListener mListener = null;
    private boolean hadImg;

    public NewAdapter(Context context, List<NewInfo> data) {
        mContext = context;
        listData = data;
    }

    public interface ItemActionListener {
        int CLICK_CONTENTDETAILS = 1;

        void onClickChild(int position, int action, int value);

        void onClickOrigin(int position, int action, View view, String msgid);
    }

    public void setItemActionListener(ItemActionListener listener) {
        mListener = listener;
    }

    private class ViewHolder {
        ImageView listviewImage;
        TextView timeText;
        TextView title;
        TextView contentDetail;
        LinearLayout block;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A new holder is made on each call but is replaced by the tagged one when a row is
        // recycled.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.new_listview_contain, null);
            holder.block = (LinearLayout) convertView.findViewById(R.id.block);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.contentDetail = (TextView) convertView.findViewById(R.id.content_detail);
            holder.listviewImage = (ImageView) convertView.findViewById(R.id.listview_image);
            holder.timeText = (TextView) convertView.findViewById(R.id.listview_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillDataToView(position, holder);
        return convertView;
    }

    private void fillDataToView(int position, ViewHolder holder) {
        if (listData.size() > 0) {
            final NewInfo data = listData.get(position);
            String img = data.getImg();
            // getImg must not return null here, since calling equals on null throws
            // NullPointerException.
            if (img.equals("")) {
                hadImg = false;
            } else {
                hadImg = true;
            }
            holder.timeText.setText(data.getCreated());
            holder.title.setText(data.getTitle());
            holder.contentDetail.setText(data.getContent());
            // Visibility is set in both branches because a recycled row may still be showing or
            // hiding the image of its previous item.
            if (hadImg) {
                holder.listviewImage.setVisibility(View.VISIBLE);
            } else {
                holder.listviewImage.setVisibility(View.GONE);
            }
            if (hadImg) {
                Glide.with(mContext).load(data.getImg()).into(holder.listviewImage);
            }
            // Each bind replaces the previous listener, so a recycled row opens the item it now
            // shows; data is final so the anonymous class can capture it.
            holder.block.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ContentDetails.class);
                    intent.putExtra("newId", data.getId());
                    mContext.startActivity(intent);
                }
            });

        }
    }

}
