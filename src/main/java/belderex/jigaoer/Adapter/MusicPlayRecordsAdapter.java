/*
 * Lists play records grouped by date. Each element of listData is itself an ArrayList, with a date
 * String at index 0 and an ArrayList of one_album_info at index 1. getView builds a fresh row on
 * every call and writes the date. It then inflates one bar per album entry into
 * music_records_contain, giving each bar a random background, the album's category label and its
 * time text.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import belderex.jigaoer.Model.one_album_info;
import belderex.jigaoer.R;

public class MusicPlayRecordsAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList listData = new ArrayList<>();
    private ItemActionListener mListener = null;
    private int[] colors = {R.drawable.music_record_bar_color_a, R.drawable.music_record_bar_color_b, R.drawable.music_record_bar_color_c, R.drawable.music_record_bar_color_d};
    private Random rand = new Random();
    /**
     * Indexed by the album's music_type parsed as an integer, so music_type must be a decimal
     * string from 0 to 10; anything else throws NumberFormatException or
     * ArrayIndexOutOfBoundsException in getView.
     */
    private String[] category = {"", "脑部训练", "听觉训练", "弟子规", "金典儿歌", "精选诗篇", "睡眠", "未命名专辑1", "未命名专辑2", "未命名专辑3", "驱蚊音频"};


    public MusicPlayRecordsAdapter(Context context, ArrayList data) {
        mContext = context;
        listData = data;

    }

    public interface ItemActionListener {
        int CLICK_ADDMUSICPLAYLIST = 1;

        void onClickChild(int position, int action, int value);

        void onClickOrigin(int position, int action, View view);
    }

    public void setItemActionListener(ItemActionListener listener) {
        mListener = listener;
    }

    private class ViewHolder {
        LinearLayout ll;
        TextView date;

    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int i) {
        return listData == null ? null : listData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();

        // convertView is replaced by a new inflation on every call, so a recycled row's old album
        // bars never carry over; the cost is one inflation per row plus one per album.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.music_play_records_listview, null);
        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.music_records_contain);
        ll.removeAllViews();
        holder.date = (TextView) convertView.findViewById(R.id.date);
        // These unchecked casts rely on the two-element layout of each record; an element of
        // another shape throws ClassCastException here.
        ArrayList arrayList = (ArrayList) listData.get(position);
        String date = (String) arrayList.get(0);
        ArrayList<one_album_info> infos = (ArrayList<one_album_info>) arrayList.get(1);
        holder.date.setText(date);
        for (int i = 0; i < infos.size(); i++) {
            one_album_info o = infos.get(i);
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.music_records_listview, null);
            LinearLayout bk_ll = (LinearLayout) itemView.findViewById(R.id.bar_background);
            // A new random pick is made on every rebuild, so a row's bar colors can change when it
            // scrolls back into view.
            bk_ll.setBackgroundResource(colors[rand.nextInt(colors.length - 1)]);
            TextView lengthOfTime = (TextView) itemView.findViewById(R.id.length_of_time);
            TextView albumName = (TextView) itemView.findViewById(R.id.albums_name);
            // For example, a music_type of "3" selects 弟子规.
            albumName.setText(category[Integer.parseInt(o.music_type)]);
            lengthOfTime.setText(o.getTime_txt());
            ll.addView(itemView);
        }
        return convertView;

    }

    private void fillDataToView(int position, ViewHolder holder) {

    }
}
