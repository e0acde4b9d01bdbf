/*
 * Specialises ImageGridAdapter to show photo URLs as center-cropped, rounded thumbnails that open
 * a full-screen pager when tapped. fillDataToView loads each thumbnail with Glide, wires the tap
 * to previewImage with a copy of the list, and labels the last cell with the photo total.
 * previewImage starts ImagePagerActivity for a result from the hosting Activity, so the context
 * must be an Activity.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.photoview.ImagePagerActivity;
import belderex.jigaoer.ntool.Global;

public class GrowthRecordPhotoAdapter extends ImageGridAdapter {

    public GrowthRecordPhotoAdapter(Context context, List<String> listData) {
        super(context, listData);
    }

    @Override
    public int getCount() {
        return listData.size()==0? 0 :listData.size();
    }

    @Override
    protected void fillDataToView(final int position, ViewHolder holder) {
        // The corner radius is 30dp converted to pixels for the current screen; the same bundled
        // drawable stands in while loading and on failure.
        Glide.with(mContext)
                .load(listData.get(position))
                .bitmapTransform(new CenterCrop(mContext), new RoundedCornersTransformation(mContext, dp2px(30, mContext), 0))
                .placeholder(R.drawable.f0)
                .error(R.drawable.f0)
                .into(holder.ivImage);

        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> photoArr = new ArrayList<>(listData);
                previewImage(position,photoArr );
            }
        });

        // Only the last cell gets the total label: with five photos, the count 5 appears on
        // position 4.
        if (position == listData.size() - 1) {
            holder.photoNum.setVisibility(View.VISIBLE);
            holder.photoNum.setText("共"+String.valueOf(listData.size())+"张");
        }

    }

    private void previewImage(int i, ArrayList<String> src) {
        Intent intent = new Intent(mContext, ImagePagerActivity.class);
        // The pager receives the whole list and the tapped index, and its result comes back under
        // the GROWTHRECORDACTIVITY request code.
        intent.putExtra("image_urls", src);
        intent.putExtra("image_index", i);
        ((Activity) mContext).startActivityForResult(intent, Global.GROWTHRECORDACTIVITY);
        ((Activity) mContext).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    /**
     * Scales density-independent pixels by the display density and truncates, e.g. 30dp gives 90px
     * at density 3.0.
     */
    private int dp2px(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }


}
