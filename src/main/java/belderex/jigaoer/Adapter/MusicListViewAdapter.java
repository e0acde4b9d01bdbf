/*
 * Shows MusicInfo entries through ArrayAdapter, which gets the same list and handles counting and
 * item lookup. getView builds each row from music_listview_item and recycles rows through a
 * ViewHolder tag. fillDataToView writes the song and singer names and has Glide load the song icon
 * cropped to a circle.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import belderex.jigaoer.Model.MusicInfo;
import belderex.jigaoer.R;

public class MusicListViewAdapter extends ArrayAdapter<MusicInfo> {
    private Context mContext;
    private int resId;
    private List<MusicInfo> listData =null;
    public MusicListViewAdapter(Context context, int resource, List<MusicInfo> objects) {
        super(context, resource, objects);
        mContext=context;
        resId=resource;
        listData=objects;
    }

    private class ViewHolder{
        TextView song;//显示歌曲
        TextView singer;//显示歌手
        ImageView songIcon;//显示歌手头像


    }
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder=null;
        if (convertView==null){
            holder=new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.music_listview_item, null);
            holder.songIcon=(ImageView)convertView.findViewById(R.id.music_icon);
            holder.song=(TextView)convertView.findViewById(R.id.song_name);
            holder.singer=(TextView)convertView.findViewById(R.id.singer_name);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        fillDataToView(position,holder);
        return convertView;
    }

    private void fillDataToView(int position, ViewHolder holder) {
        // Reads the same list object that was passed to the superclass, so positions line up with
        // the rows ArrayAdapter counts.
        MusicInfo data=listData.get(position);
        // One mipmap serves as both the loading placeholder and the failure image, so a recycled
        // row shows it instead of the previous song's picture while the new image loads or if the
        // load fails.
        Glide.with(mContext).load(data.getSongIcon()).bitmapTransform(new CropCircleTransformation(mContext)).placeholder(R.mipmap.gavatar_circle).error(R.mipmap.gavatar_circle).into(holder.songIcon);
        holder.song.setText(data.getSong());
        holder.singer.setText(data.getSinger());

    }
}
