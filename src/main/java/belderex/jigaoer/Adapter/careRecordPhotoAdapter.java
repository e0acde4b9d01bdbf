/*
 * Shows a grid of photos from a list of image paths or URLs, relying on ImageGridAdapter for the
 * list and Context, and opens a full-screen pager at the tapped photo. Cell views are recycled
 * through a holder kept in the view's tag. fillDataToView loads each image with Glide and sets
 * that cell's tap handler.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.photoview.ImagePagerActivity;
import belderex.jigaoer.ntool.Global;

public class careRecordPhotoAdapter extends ImageGridAdapter {

    public careRecordPhotoAdapter(Context c, List<String> data) {
        super(c, data);
    }

    @Override
    public int getCount() {
        return listData.size() == 0 ? 0 : listData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.quadrate_image, null);

            holder.ivImage = (ImageView) convertView
                    .findViewById(R.id.grid_image_img);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        fillDataToView(position, holder);

        return convertView;
    }

    @Override
    protected void fillDataToView(final int position, ViewHolder holder) {

        // The same graphical placeholder shows while loading and on failure; dontAnimate turns off
        // Glide's transition so recycled cells swap images without animation.
        Glide.with(mContext).load(listData.get(position)).placeholder(R.mipmap.graphical).error(R.mipmap.graphical).dontAnimate().into(holder.ivImage);


        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paths are copied into a new ArrayList at tap time, so the pager gets the
                // list as it stood then, opened at the tapped index.
                previewImage(position,new ArrayList<String>(){{
                    addAll(listData);
                }});
            }
        });

    }

    private void previewImage(int index, ArrayList<String> data) {
        // The Context must be an Activity; the pager is started for result with
        // Global.GROWTHRECORDACTIVITY and a fade in/out transition.
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        intent.putExtra("image_urls", data);
        intent.putExtra("image_index", index);
        ((Activity) mContext).startActivityForResult(intent,
                Global.GROWTHRECORDACTIVITY);
        ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
