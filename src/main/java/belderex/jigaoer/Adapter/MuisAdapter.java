/*
 * Backs a list widget with a List of MuisInfo. getCount and getItem read that list directly.
 * getView inflates activity_muis_listview only when the widget offers no recycled row, and keeps
 * the looked-up child views in a ViewHolder stored as the row's tag. Each bound row then gets its
 * item's title written into invite_name.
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

import belderex.jigaoer.Model.MuisInfo;
import belderex.jigaoer.R;

public class MuisAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is held by reference, so its later changes show up the next time the
     * widget asks for the count or for items; a null list makes getCount throw.
     */
    private List<MuisInfo> listData = null;
    public MuisAdapter(Context context,List<MuisInfo> data){
        mContext=context;
        listData=data;
    }
    private class ViewHolder{
        ImageView teamIcon;
        TextView inviteName;
        TextView listviewDetail;
        ImageView itemConsent;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A recycled row already carries the ViewHolder tagged below, so only new rows pay for
        // inflation and the four findViewById lookups.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.activity_muis_listview,null);

            holder.teamIcon=(ImageView)convertView.findViewById(R.id.team_icon);
            holder.inviteName=(TextView)convertView.findViewById(R.id.invite_name);
            holder.itemConsent=(ImageView)convertView.findViewById(R.id.item_btn_consent);
            holder.listviewDetail=(TextView)convertView.findViewById(R.id.listview_detail);

            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        fillDataToView(position,holder);
        return convertView;
    }

    private void fillDataToView(int position, ViewHolder holder) {
        holder.inviteName.setText(listData.get(position).getTitle());
    }
    public interface ItemActionListener {

        void onClickChild(int position, int action, int value);

        void onClickOrigin(int position, int action, View view, String msgid);
    }
}
