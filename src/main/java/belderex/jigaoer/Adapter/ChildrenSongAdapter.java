/*
 * Shows MuisInfo entries as rows with a rounded cover image and a title. getView inflates or
 * recycles a row and caches the two widgets in a ViewHolder. fillDataToView loads the cover with
 * Glide and wires the cover tap to open MusicSetHeadActivity with the entry's id in the "id"
 * extra. adjustSize gives a view a square size of one third of the screen width minus a 17dp
 * margin. The context must be an Activity for the tap and for adjustSize.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import belderex.jigaoer.Activity.MusicSetHeadActivity;
import belderex.jigaoer.Model.MuisInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class ChildrenSongAdapter extends BaseAdapter {

    /**
     * The caller's list, read by position; getCount fails if it is null.
     */
    private List<MuisInfo> listData = null;
    private Context mContext;

    public ChildrenSongAdapter(Context context, List<MuisInfo> list){
        mContext = context;
        listData = list;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;

        // A row is inflated only when none is recycled, and a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.children_song_listview,null);

            holder.cornerImageView = (ImageView)convertView.findViewById(R.id.small_corner_ImageView);
            holder.musicName = (TextView) convertView.findViewById(R.id.muis_name);
            convertView.setTag(holder);
        }else {
            holder = (ChildrenSongAdapter.ViewHolder) convertView.getTag();
        }
        fillDataToView(position,holder);
        return convertView;
    }

    private void fillDataToView(int position,ViewHolder holder) {
        final MuisInfo data =  listData.get(position);
        // The cover URL loads with 15-pixel rounded corners and no margin. The placeholder shows
        // while loading and the error image shows if the load fails. Loading into a recycled
        // ImageView replaces its earlier Glide request, so a stale cover does not appear.
        Glide.with(mContext)
                .load(data.getCoverLarge())
                .bitmapTransform(new RoundedCornersTransformation(mContext, 15, 0))
                .placeholder(R.mipmap.gavatar_circle)
                .error(R.mipmap.ico)
                .into(holder.cornerImageView);
        holder.musicName.setText(data.getTitle());
        // The listener is set on each bind so the tap carries this row's id. mContext is cast to
        // Activity to start the screen.
        holder.cornerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass((Activity) mContext, MusicSetHeadActivity.class);
                intent.putExtra("id",data.getId());
                ((Activity)mContext).startActivity(intent);
            }
        });
    }

    /**
     * The side length is the display width divided by 3, minus dip2px of 17. For example, a
     * 1080-pixel width with dip2px giving 51 yields 360 - 51 = 309 for both width and height. The
     * new LinearLayout params replace any the view had.
     */
    public void adjustSize(View view) {
        Activity activity=(Activity)mContext;
        WindowManager wm = activity.getWindowManager();
        int itemSize = wm.getDefaultDisplay().getWidth() / 3 - Global.dip2px(mContext, 17.0F);
        view.setLayoutParams(new LinearLayout.LayoutParams(itemSize , itemSize));
    }
    /**
     * Keeps the cover and title views so findViewById runs once per inflated row.
     */
    private class ViewHolder {

        ImageView cornerImageView;
        TextView musicName;
    }


    /**
     * onClickOrigin takes a position, an action code, a view and an id string, the same shape as
     * the other adapters' listeners.
     */
    public interface ItemActionListener {
        void onClickOrigin(int position, int type,View view,String id);//向外传递信息，这样子实现监听效果的迁移出去了。
        void onClickChild(int ClildId, int index, int type);
    }
}
