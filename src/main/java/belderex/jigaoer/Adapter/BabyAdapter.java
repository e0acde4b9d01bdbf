/*
 * Lists BabyInfo entries as rows showing a portrait, a name, the years text and a device icon.
 * getView inflates or recycles a row and caches its widgets in a ViewHolder. fillDataToView loads
 * the portrait through Global.setImageViewImg, colours the name of the baby whose id equals
 * Global.BABY_ID, and shows the device icon only for linked entries. Tapping the row block reports
 * SWITCHBABY and the baby's id to the listener, and the context must be an Activity because the
 * portrait loader receives it cast to one.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Model.BabyInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class BabyAdapter extends BaseAdapter {

    /**
     * Holds the caller's list, read by position. It must not be null, since getCount calls size on
     * it.
     */
    private ArrayList<BabyInfo> listData = null;
    private Context mContext;
    private BabyAdapter.ItemActionListener mListener = null;
    public void setItemActionListener(BabyAdapter.ItemActionListener listener) {
        this.mListener = listener;
    }
    private int[] headArr = {R.mipmap.head,R.mipmap.head};
    private View view;

    public BabyAdapter(Context context, ArrayList<BabyInfo> list ){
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
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflation and the five findViewById lookups happen only for a new row; recycled rows
        // reuse the holder kept in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.cutbb_item, null);
            viewHolder.block = (LinearLayout) view.findViewById(R.id.block);
            viewHolder.babyPortrait = (ImageView)view.findViewById(R.id.baby_portrait);
            viewHolder.babyName = (TextView)view.findViewById(R.id.baby_name);
            viewHolder.babyBirthTime = (TextView)view.findViewById(R.id.baby_birth_time);
            viewHolder.deviceIcon = (ImageView)view.findViewById(R.id.device_icon);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        fillDataToView(position,viewHolder);
        return view;
    }

    private void fillDataToView(final int position, ViewHolder viewHolder) {
        final BabyInfo data = listData.get(position);
        // mContext is cast to Activity here, so an adapter built with any other Context throws
        // ClassCastException on the first bind.
        Global.setImageViewImg((Activity) mContext,viewHolder.babyPortrait,data.getImg());
        viewHolder.babyName.setText(data.getName());
        // The id string is parsed and compared with the shared Global.BABY_ID. For example, id
        // "12" with BABY_ID 12 gives a blue #51b5e9 name, and every other baby gets grey #666666.
        // A non-numeric id throws NumberFormatException.
        if (Global.BABY_ID==Integer.parseInt(data.getId())){
            viewHolder.babyName.setTextColor(Color.parseColor("#51b5e9"));
        }else {
            viewHolder.babyName.setTextColor(Color.parseColor("#666666"));
        }

        viewHolder.deviceIcon.setImageResource(R.mipmap.youche_ico);
        // is_link is parsed, so "1" or "01" shows the icon, and any other number hides it with
        // GONE so it takes no space. Setting the state on every bind keeps recycled rows correct.
        if (Integer.parseInt(data.getIs_link()) == 1){
            viewHolder.deviceIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.deviceIcon.setVisibility(View.GONE);
        }
        viewHolder.babyBirthTime.setText(data.getYears());


        // The listener is replaced on each bind, so a tap reports this row's position and baby id.
        // With no listener set, taps are ignored.
        viewHolder.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickOrigin(position, mListener.SWITCHBABY,view,data.getId());

                }
            }
        });
    }
    private class ViewHolder {
        LinearLayout block;
        ImageView babyPortrait;
        TextView babyName;
        TextView babyBirthTime;
        ImageView deviceIcon;
    }

    /**
     * SWITCHBABY (1) is the action code this adapter sends, together with the baby's id string.
     */
    public interface ItemActionListener {
        void onClickOrigin(int position, int type,View block,String id);//向外传递信息，这样子实现监听效果的迁移出去了。
        void onClickChild(int ClildId, int index, int type);
        int SWITCHBABY =1;
    }
}
