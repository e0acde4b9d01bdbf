/*
 * Feeds a list widget a fixed fifteen rows, each built from music_listview, and reuses recycled
 * rows through a ViewHolder kept in the view's tag. fillDataToView writes nothing, so rows show
 * what the layout defines. getItem is the only method that reads the UserInfo list.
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

public class MusicListAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfo> listData = null;
    public MusicListAdapter(Context context,List<UserInfo> data){
        mContext=context;
        listData=data;
    }
    private class ViewHolder{
        ImageView leftIcon;
        TextView listviewMainText;
        TextView listviewDetail;
        ImageView rightIco;
    }
    @Override
    public int getCount() {
        // The count does not depend on listData, so the widget asks for positions 0 to 14 whatever
        // the list holds; getItem at or past the list's size throws IndexOutOfBoundsException.
        return 15;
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
        ViewHolder holder=null;
        // A row's first use inflates the layout and looks up its children once; recycled rows get
        // the same ViewHolder back from the tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.music_listview,null);
            holder.leftIcon=(ImageView)convertView.findViewById(R.id.listview_portrait);
            holder.listviewMainText=(TextView)convertView.findViewById(R.id.listview_mainText);
            holder.listviewDetail=(TextView)convertView.findViewById(R.id.listview_detail);
            holder.rightIco=(ImageView)convertView.findViewById(R.id.right_ico);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        fillDataToView(position,holder);
        return convertView;
    }

    private void fillDataToView(int position, ViewHolder holder) {

    }
    public interface ItemActionListener {

        void onClickChild(int position, int action, int value);

        void onClickOrigin(int position, int action, View view, String msgid);
    }
}
