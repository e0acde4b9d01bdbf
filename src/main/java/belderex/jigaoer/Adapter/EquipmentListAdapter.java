/*
 * Shows EquipmentInfo entries as rows with a name, a shortened device id, a connection label, an
 * image and, depending on the list state code, a delete control. getView reuses or inflates a row
 * with a cached ViewHolder, and fillDataToView fills it from the entry at that position. It also
 * sends taps on the row, the image and the delete control to the single ItemActionListener method.
 * The connection label is computed from shared state in Global, so a row reflects a change in that
 * state only when it is bound again. The context must be an Activity, because image loading casts
 * it to one.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Model.EquipmentInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class EquipmentListAdapter extends BaseAdapter implements View.OnClickListener{

    private Context mContext;
    private ArrayList<EquipmentInfo> listData;
    private ItemActionListener mListener = null ;
    /**
     * 0 hides the delete control on every row; any other value shows it and forwards its taps to
     * the listener.
     */
    private int listStateCode;


    public interface ItemActionListener {
        public static int CLICK_ADD_EQUIPMENT = 1;
        public static int CLICK_IMGDELETE = 2;
        public static int AFTERLINK=3;

        /**
         * Receives the row position and the tapped view; the adapter passes no action code, so the
         * listener tells the row, the image and the delete control apart by the view.
         */
        public void onClickOrigin(int position, View v);
    }

    public EquipmentListAdapter(Context context, ArrayList<EquipmentInfo> data, int  listStateCode){
        this.mContext = context;
        this.listData = data;
        this.listStateCode = listStateCode;
    }

    @Override
    public void onClick(View view) {

    }

    public void setItemActionListener(ItemActionListener listener){
        mListener = listener;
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
        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            // Inflated only when no recycled row is offered; the holder stored as the tag spares
            // repeated findViewById lookups when the row is reused.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.equipment_listview,null);
            holder.listview = (RelativeLayout)convertView.findViewById(R.id.listview);
            holder.leftIcon = (ImageView)convertView.findViewById(R.id.listview_portrait);
            holder.listviewMainText = (TextView)convertView.findViewById(R.id.listview_mainText);
            holder.listviewDetail = (TextView)convertView.findViewById(R.id.listview_serialnumber);
            holder.rightState=(TextView)convertView.findViewById(R.id.equipmentlist_listview_state);
            holder.rightdelete=(RelativeLayout) convertView.findViewById(R.id.equipmentlist_listview_imgdelete);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }

        fillDataToView(position,holder);

        return convertView;
    }

    private void fillDataToView(final int position, ViewHolder holder) {
        EquipmentInfo info = listData.get(position);

        // The literal string "null" counts as no name and is replaced by a fixed placeholder
        // label.
        holder.listviewMainText.setText(info.getName().equals("null")?"未绑定":info.getName());

        String device=info.getDevice_id();
        // Shows at most the first five characters of the id: "AB1234567" shows "AB123", while
        // "abc" is shown whole.
        int len=device.length()>5?5:device.length();
        holder.listviewDetail.setText(device.substring(0, len));
        // A row is labelled connected only when Global reports a link and the row's device id
        // equals Global's current device id; every other row gets the other label.
        if(Global.ISlINKEQUIPMENT&&info.getDevice_id().equals(Global.E_DEVICEID)){
            holder.rightState.setText("已连");}
        else
        {holder.rightState.setText("未连");}



        // Visibility is set on every bind in both branches, so a recycled row never keeps the
        // delete control's state from its previous entry.
        if(listStateCode==0){
            holder.rightdelete.setVisibility(View.GONE);
        }else {
            holder.rightdelete.setVisibility(View.VISIBLE);
            holder.rightdelete.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(mListener != null){
                        mListener.onClickOrigin(position,view);
                    }
                }
            });
        }

        // Both an empty string and the literal "null" fall back to the bundled default image.
        if (!listData.get(position).getImg().isEmpty()&&!listData.get(position).getImg().equals("null")) {
            Global.setImageViewImg((Activity)mContext,holder.leftIcon, listData.get(position).getImg());
        }else{
            holder.leftIcon.setImageResource(R.mipmap.moren_baby);
        }

        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onClickOrigin(position, view);
                }
            }
        });

        // Unlike the other two handlers, this call is not guarded, so a listener must be set
        // before any row is tapped.
        holder.listview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickOrigin(position,v);

            }

        });

    }

    class ViewHolder {
        RelativeLayout listview;
        ImageView leftIcon;
        TextView listviewMainText;
        TextView listviewDetail;
        RelativeLayout rightdelete;
        TextView rightState;
    }

}
