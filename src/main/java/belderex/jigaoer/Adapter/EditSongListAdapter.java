/*
 * Binds a list of song file paths to rows that show a shortened file name and an optional delete
 * icon. getView reuses or inflates a row and keeps its child views in a ViewHolder stored as the
 * row's tag. It then sets the icon's visibility from the public hideDelete flag. fillDataToView
 * derives the display name from the path and wires the icon to the registered ItemDeleteListener.
 * The listener is optional: taps on the icon do nothing while none is set.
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

public class EditSongListAdapter extends BaseAdapter {
    private List<String> listData;
    private Context mContext;
    /**
     * Read on every getView call, so a change affects only rows bound after it; true uses GONE, so
     * the icon also takes no space in the row.
     */
    public Boolean hideDelete = false;
    private EditSongListAdapter.ItemDeleteListener mListener;


    public EditSongListAdapter(Context context, List<String> listData){
        mContext = context;
        this.listData = listData;
    }

    public void setOnItemDeleteListener (EditSongListAdapter.ItemDeleteListener listener){
        mListener = listener;
    }

    /**
     * Callback for row actions; onClick receives the row position and the tapped delete icon.
     */
    public interface ItemDeleteListener{
        void onClick(int position,View view);
        void onNameClick(int position,View view);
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
        EditSongListAdapter.ViewHolder holder = null;

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // lookups are cached in the tag; otherwise the cached holder is reused.
        if(convertView == null){
            holder = new EditSongListAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.edit_song_list_listview,null);
            holder.convertView = convertView;
            holder.leftIcon =  (ImageView)convertView.findViewById(R.id.listview_portrait);
            holder.mainText = (TextView)convertView.findViewById(R.id.listview_mainText);
            holder.rightIco = (ImageView)convertView.findViewById(R.id.right_ico);
            convertView.setTag(holder);
        }
        else{
            holder = (EditSongListAdapter.ViewHolder)convertView.getTag();
        }

        if (hideDelete) {
            holder.rightIco.setVisibility(View.GONE);
        }
        else{
            holder.rightIco.setVisibility(View.VISIBLE);
        }

        fillDataToView(position,holder);

        return convertView;
    }

    /**
     * Strips only the last extension: "a.b.mp3" gives "a.b" because lastIndexOf finds the final
     * dot; a name with no dot, an empty string or null comes back unchanged.
     */
    private String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot >-1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return filename;
    }

    private void fillDataToView(final int position,ViewHolder holder){
        String songPath = listData.get(position);
        // Keeps the segment after the last slash, e.g. "/sdcard/music/song.mp3" becomes "song.mp3"
        // before the extension is removed.
        String[] ts = songPath.split("/");
        String fName = getFileNameNoEx(ts[ts.length - 1]);
        // Names longer than 12 characters are cut to their first 12 and given an ellipsis, so a
        // 15-character name shows 12 characters plus "...".
        if (fName.length() > 12) {
            fName = fName.substring(0, 12);
            fName = fName + "...";
        }

        holder.mainText.setText(fName);

        // Rebound on each bind so a recycled row reports its current position rather than the one
        // it was first built for.
        holder.rightIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener!=null){
                    mListener.onClick(position,view);
                }
            }
        });
    }



    private class ViewHolder {
        View convertView;
        ImageView leftIcon;
        TextView mainText;
        ImageView rightIco;

    }
}
