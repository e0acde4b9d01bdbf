/*
 * Fills a list view with vaccine entries, one row each. getView inflates a row only when no
 * recycled view is offered, and it keeps the row's widgets in a ViewsHolder stored as the view
 * tag. fillDataToView then styles the row by the entry's completion flag and picks the date text
 * by the adapter's type. Tapping the right icon sends the row position, the SELECRIGHTIOC code,
 * the icon view and the entry to the listener given through setItemActionListener, if one has been
 * set by then.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Model.AllVaccinesInfo;
import belderex.jigaoer.Model.VaccineInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class AllVaccineAdapter extends BaseAdapter {

    /**
     * Rows are read from this list by position, and each item is cast to VaccineInfo when bound.
     * The constructor replaces this empty default with the caller's own list object.
     */
    private ArrayList listData = new ArrayList();
    private Context mContext;
    /**
     * Chooses the date text: "1" shows the check time, and any other value shows the reminder
     * passed through Global.getStrTime. It must not be null, since equals is called on it for
     * every row.
     */
    private String type;

    private AllVaccineAdapter.ItemActionListener mListener;
    public void setItemActionListener(AllVaccineAdapter.ItemActionListener listener) {
        this.mListener = listener;
    }

    public AllVaccineAdapter(Context context, ArrayList<AllVaccinesInfo> allVaccinesInfoList,String type){
        listData = allVaccinesInfoList;
        mContext = context;
        this.type = type;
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
        // The id is the position itself, so an entry's id changes when entries before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewsHolder holder;
        // A null convertView means no row can be reused, so one is inflated and its widgets are
        // looked up once. Otherwise the cached holder is taken back from the tag.
        if(convertView == null){
            holder = new ViewsHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.all_vaccine_listview,null);
            holder.listviewMainText = (TextView)convertView.findViewById(R.id.listview_mainText);
            holder.yearMonthDay = (TextView)convertView.findViewById(R.id.year_month_day);
            holder.listviewDetail = (TextView)convertView.findViewById(R.id.listview_detail);
            holder.listviewExecution = (TextView)convertView.findViewById(R.id.listview_execution);
            holder.rightIco = (ImageView)convertView.findViewById(R.id.right_ico);

            convertView.setTag(holder);
        }else {
            holder = (AllVaccineAdapter.ViewsHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so each field is rewritten and no text or
        // colour is left over from the row's previous entry.
        fillDataToView(position,holder);
        return convertView;
    }

    private void fillDataToView(final int position, final ViewsHolder holder) {
        final VaccineInfo data = (VaccineInfo) listData.get(position);
        // Only the exact string "1" counts as done and gets light grey #C3C3C3 text with the done
        // label. Any other value, such as "0", gets dark #262626 text and the not-done label. Both
        // branches set all three colours, which recycled rows need.
        if (data.getIs_perform().equals("1")){                             //判断当前疫苗是否完成
            holder.rightIco.setImageResource(R.mipmap.yzxgou);
            holder.listviewExecution.setText("已完成");
            holder.listviewMainText.setTextColor(Color.parseColor("#C3C3C3"));
            holder.yearMonthDay.setTextColor(Color.parseColor("#C3C3C3"));
            holder.listviewDetail.setTextColor(Color.parseColor("#C3C3C3"));
        }else {
            holder.rightIco.setImageResource(R.mipmap.wzxkong_b);
            holder.listviewExecution.setText("未完成");
            holder.listviewMainText.setTextColor(Color.parseColor("#262626"));
            holder.yearMonthDay.setTextColor(Color.parseColor("#262626"));
            holder.listviewDetail.setTextColor(Color.parseColor("#262626"));
        }

        if (type.equals("1")){
            holder.listviewMainText.setText(data.getName());
            holder.listviewDetail.setText(data.getYears());
            holder.yearMonthDay.setText(data.getCheck_time());

            // A new listener is attached on each bind and replaces the one from the row's previous
            // position, so a tap reports the current position and entry. With no listener set, the
            // tap does nothing.
            holder.rightIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.onClickOrigin(position, mListener.SELECRIGHTIOC, holder.rightIco,data);
                    }
                }
            });
        }else {
            holder.listviewMainText.setText(data.getName());
            holder.listviewDetail.setText(data.getYears());
            holder.yearMonthDay.setText(Global.getStrTime(data.getRemind()));

            holder.rightIco.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null){
                        mListener.onClickOrigin(position, mListener.SELECRIGHTIOC, holder.rightIco,data);
                    }
                }
            });
        }

    }

    /**
     * Caches the row's widgets so findViewById runs only once per inflated row.
     */
    class ViewsHolder {
        TextView listviewMainText;
        TextView listviewDetail;
        TextView listviewExecution;
        ImageView leftIcon;
        ImageView rightIco;
        TextView yearMonthDay;
    }

    /**
     * onClickOrigin receives the position, an action code, the tapped view and the entry;
     * SELECRIGHTIOC (1) is the code this adapter sends for the right icon.
     */
    public interface ItemActionListener{
        void onClickOrigin(int position, int type, View view, VaccineInfo data);
        void onClickChild(int ClildId, int index, int type);
        int SELECRIGHTIOC = 1;
    }
}
