/*
 * Serves a list that has a single row whose layout depends on the type given at construction. Type
 * 0 inflates music_set_detail_listview and caches its views in a ViewHolder tag. Any other type
 * inflates music_set_detail_introduction with no holder. No data from the UserInfo list is written
 * into the row.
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

import belderex.jigaoer.Model.UserInfo;
import belderex.jigaoer.R;

public class MusicSetDetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> listData = null;
    private int msgtype;
    public MusicSetDetailAdapter(Context context,List<UserInfo> data,int type){
        mContext=context;
        listData=data;
        msgtype=type;
    }
    private class ViewHolder{
        ImageView leftIcon;
        TextView listviewMainText;
        TextView listviewDetail;
        ImageView rightIco;

    }
    @Override
    public int getCount() {
        // The row count is fixed at one, so the widget only asks for position 0, and getItem(0)
        // needs a non-empty list.
        return 1;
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
        // msgtype has no setter and does not change after construction, so a recycled view already
        // has the layout this adapter picks and is returned unchanged.
        if (convertView==null){

            if (msgtype==0){
                ViewHolder  holder=new ViewHolder();
                convertView=  LayoutInflater.from(mContext).inflate(R.layout.music_set_detail_listview, null);
                holder.leftIcon=(ImageView)convertView.findViewById(R.id.listview_portrait);
                holder.listviewMainText=(TextView)convertView.findViewById(R.id.listview_mainText);
                holder.listviewDetail=(TextView)convertView.findViewById(R.id.listview_detail);
                holder.rightIco=(ImageView)convertView.findViewById(R.id.right_ico);
                convertView.setTag(holder);
            }else {
                convertView=  LayoutInflater.from(mContext).inflate(R.layout.music_set_detail_introduction, null);
            }

        }else {
            ViewHolder holder=(ViewHolder)convertView.getTag();
        }

        return  convertView;
    }
    private void fillDataToView(int position, ViewHolder holder) {

    }
    public interface ItemActionListener {

        void onClickChild(int position, int action, int value);

        void onClickOrigin(int position, int action, View view, String msgid);
    }
}
