/*
 * Shows Song entries as rows with the song's title and an action button. getView reuses or
 * inflates a row with its ViewHolder. fillDataToView then sets the title and rebinds the button,
 * so a tap reports the row's current position to the registered ItemActionListener with
 * CLICKPUSHTOANYWHERE. A listener must be set before any button is tapped, because the call is
 * unguarded.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Model.VaccineInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Song;

public class LocalMusicAdapter extends BaseAdapter {
    private ArrayList<Song> data = new ArrayList();
    private LocalMusicAdapter.ItemActionListener mListener = null ;
    private Context mContext;

    public interface ItemActionListener {
        /**
         * The only action code this adapter sends.
         */
        public static int CLICKPUSHTOANYWHERE= 1;

        /**
         * The VaccineInfo argument is always null from this adapter, and the view passed is the
         * row's button.
         */
        public void onClickOrigin(int position,int action,View v, VaccineInfo vi);
        public void onClickChild(int position1, int position2, int action);
    }

    public LocalMusicAdapter(Context context, ArrayList<Song> list){
        data = list;
        mContext = context;
    }

    public void setItemActionListener(LocalMusicAdapter.ItemActionListener listener){ mListener = listener; }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        LocalMusicAdapter.ViewHolder holder = null;

        // Inflates and caches the child views only when no recycled row is offered; otherwise the
        // holder in the tag is reused.
        if(convertView == null){
            holder = new LocalMusicAdapter.ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.localmusic_listview,null);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.songName = (TextView) convertView.findViewById(R.id.songName);
            holder.btn = (ImageView) convertView.findViewById(R.id.btn);
            convertView.setTag(holder);
        }
        else{
            holder = (LocalMusicAdapter.ViewHolder)convertView.getTag();
        }

        fillDataToView(position,holder);

        return convertView;
    }



    private void fillDataToView(final int position, final LocalMusicAdapter.ViewHolder holder){
        Song info = data.get(position);

        holder.songName.setText(info.getTitle());

        // Rebound on every bind so a recycled row reports its current position instead of the one
        // it was created for.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // holder.btn is the clicked button, because each holder belongs to exactly one
                // row.
                mListener.onClickOrigin(position,ItemActionListener.CLICKPUSHTOANYWHERE,holder.btn, null);
            }
        });



    }


    private class ViewHolder{
        ImageView img;
        TextView songName;
        ImageView btn;
    }

}
