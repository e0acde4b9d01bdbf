/*
 * Lists AllVaccinesInfo items with each vaccine's name, age range and reminder time, plus an icon
 * and label showing whether the user has subscribed. getView reuses row views through a ViewHolder
 * stored as the view's tag, and fillDataToView rebinds every shown field on each call. Tapping the
 * icon does not change any state locally; it reports the row, the row view and the vaccine id to
 * the registered ItemActionListener.
 */
package belderex.jigaoer.Adapter;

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

import belderex.jigaoer.Model.AllVaccinesInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class SubscribeChargeVaccineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference from the constructor; elements must be AllVaccinesInfo, because
     * fillDataToView casts them.
     */
    private ArrayList listData = null;
    private ItemActionListener mListener = null;

    public void setItemActionListener(ItemActionListener l) {
        mListener = l;
    }

    public SubscribeChargeVaccineAdapter(Context c, ArrayList data) {
        this.mContext = c;
        listData = data;
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Child views are looked up only once, when a row is first inflated; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.subscribe_charge_vaccine_listview, null);

            holder.subscribeBlock = (LinearLayout) convertView.findViewById(R.id.subscribe_block);
            holder.leftIcon = (ImageView) convertView
                    .findViewById(R.id.listview_portrait);
            holder.listviewMainTextName = (TextView) convertView
                    .findViewById(R.id.listview_mainText_name);

            holder.subscribeState = (TextView) convertView
                    .findViewById(R.id.subscribe_state);

            holder.yearsMonthDay = (TextView) convertView
                    .findViewById(R.id.years_Month_Day);
            holder.listviewDetailYears = (TextView) convertView
                    .findViewById(R.id.listview_detail_years);
            holder.rightIco = (ImageView) convertView
                    .findViewById(R.id.right_ico);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        fillDataToView(position, holder, convertView);

        return convertView;
    }

    private void fillDataToView(final int position, ViewHolder holder, final View view) {
        final AllVaccinesInfo data = (AllVaccinesInfo) listData.get(position);
        holder.listviewMainTextName.setText(data.name);
        holder.listviewDetailYears.setText(data.getYears());
        holder.yearsMonthDay.setText(Global.getStrTime(data.getRemind()));

        // Both branches set the icon, text and colour, so a recycled view never keeps the previous
        // row's state. "1" shows 已订阅 (subscribed) in grey, and any other value shows the 订阅 prompt
        // in blue; is_subscribe must not be null.
        if (data.is_subscribe.equals("1")) {
            holder.rightIco.setImageResource(R.mipmap.subscribe);
            holder.subscribeState.setText("已订阅");
            holder.subscribeState.setTextColor(Color.parseColor("#999999"));
        } else {
            holder.rightIco.setImageResource(R.mipmap.add_to_c);
            holder.subscribeState.setText("订阅");
            holder.subscribeState.setTextColor(Color.parseColor("#41C1FB"));
        }

        // A new listener is set on every bind, so a tap reports the position and id of the item
        // currently shown rather than the one the view was created for. With no listener
        // registered, the tap is ignored.
        holder.rightIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickOrigin(position, ItemActionListener.SELECTSTATE, view, data.getId());
                }
            }
        });
    }

    private class ViewHolder {
        LinearLayout subscribeBlock;
        ImageView leftIcon, rightIco;
        TextView listviewMainTextName, subscribeState,
                yearsMonthDay, listviewDetailYears;

    }

    public interface ItemActionListener {
        /**
         * Action code passed with every tap on a subscribe icon.
         */
        public final static int SELECTSTATE = 2;

        public void onClickOrigin(int pos, int action, View view, String vaccine_id);
    }

}
