/*
 * Turns a list of VaccineInfo items into rows of a health-reminder list, choosing a layout from
 * each item's view type. Types 1, 11 and 111 give a section header for the newborn, infant or
 * toddler period, and 2, 3 and 4 give the head, middle and foot rows of a group. getView hands
 * every row to initView, which inflates the view, binds the name, age and reminder date through
 * findView, and attaches a tap handler through turnPage. A tap opens the vaccineDetail screen for
 * result, so the Context passed in must be an Activity.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import belderex.jigaoer.Activity.vaccineDetail;
import belderex.jigaoer.Model.VaccineInfo;
import belderex.jigaoer.R;

/*
*
* 新生儿/婴儿/幼儿期 适配器
* */
public class RemindAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor's list, which is held by reference; items are cast to
     * VaccineInfo when read, so every element must be one.
     */
    private ArrayList listData = new ArrayList();
    private ItemActionListener mListener = null;

    public void setItemActionListener(ItemActionListener l) {
        mListener = l;
    }

    public RemindAdapter(Context c, ArrayList data) {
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
        // A fresh holder and a freshly inflated view are made on every call, whatever convertView
        // holds, so no text colour or click listener carries over from another row.
        ViewHolder holder = new ViewHolder();

        if (convertView == null) {

            return initView(holder, position);

        } else {

            return initView(holder, position);

        }
    }

    @NonNull
    private View initView(ViewHolder holder, int position) {

        View v = null;
        VaccineInfo itemData = (VaccineInfo) listData.get(position);

        int viewType = itemData.getViewType();

        // The three header types share one layout and differ only in the label set below; for
        // example, type 11 shows 婴儿期 (infant period).
        if (viewType == 1 || viewType == 11 || viewType == 111) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.parenting_kits_remain_listview_a, null);

            TextView name = (TextView) v
                    .findViewById(R.id.name);

            if (viewType == 1) {
                name.setText("新生儿期");
            }
            if (viewType == 11) {
                name.setText("婴儿期");
            }
            if (viewType == 111) {
                name.setText("幼儿期");
            }

        }
        if (viewType == 2) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.new_head_listview, null);
            findView(holder, v, position);
            turnPage(holder, position);
        }
        if (viewType == 3) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.new_listview, null);
            findView(holder, v, position);
            turnPage(holder, position);

        }
        if (viewType == 4) {
            v = LayoutInflater.from(mContext).inflate(
                    R.layout.new_foot_listview, null);
            findView(holder, v, position);
            turnPage(holder, position);
        }

        return v;
    }

    private void findView(ViewHolder holder, View v, int position) {
        holder.name = (TextView) v
                .findViewById(R.id.name);
        holder.age = (TextView) v
                .findViewById( R.id.age);
        holder.date = (TextView) v
                .findViewById( R.id.date);
        holder.block = (LinearLayout) v.findViewById(R.id.block);

        VaccineInfo itemData = (VaccineInfo) listData.get(position);

        holder.name.setText(itemData.getName());
        holder.age.setText(itemData.getYears());
        holder.date.setText(stampToDate(itemData.getRemind()));

        // Only the name turns grey, and because each row is a new view, rows whose expire date is
        // not "1" keep the layout's default colour; getExpire_date must not return null here.
        if (itemData.getExpire_date().equals("1")) {
            holder.name.setTextColor(Color.parseColor("#aaaaaa"));
        }

    }


    //跳转到页面
    private void turnPage(ViewHolder holder, final int position) {
        holder.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                VaccineInfo itemData = (VaccineInfo) listData.get(position);
                //传入类型
                String id = "";
                // Health type "1" sends the medical id and any other type sends the vaccine id;
                // the health type itself goes along as the "type" extra.
                if (itemData.getHealth_type().equals("1")) {
                    id = String.valueOf(itemData.getMedical_id());
                } else {
                    id = itemData.getVaccine_id();
                }

                //传入二级id
                String SingleId = itemData.getId();

                intent.putExtra("id", id);
                intent.putExtra("SingleId", SingleId);
                intent.putExtra("type", String.valueOf(itemData.getHealth_type()));
                // Request code 1 marks this launch when the result comes back to the host
                // Activity.
                intent.setClass(mContext, vaccineDetail.class);
                ((Activity) mContext).startActivityForResult(intent, 1);

            }
        });
    }

    private class ViewHolder {
        TextView name, age, date;
        LinearLayout block;
    }


    public interface ItemActionListener {

        public final static int CLICK_VACCINE = 1;

        public void onClickChild(int pos, int action, int value);

        public void onClickOrigin(int pos, int action, View v);
    }

    /**
     * Converts a Unix timestamp in seconds, given as a decimal string, to a yyyy-MM-dd date in the
     * device's default time zone. Appending "000" turns seconds into milliseconds as text, so
     * "86400" becomes 86400000 ms, one day after the epoch. A non-numeric string makes new Long
     * throw NumberFormatException.
     */
    public static String stampToDate(String ts1) {

        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String times = ts1 + "000";
        long lt = new Long(times);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

}
