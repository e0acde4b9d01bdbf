/*
 * Lists vaccines by name and inoculation time, and a tap on a row completes the selection. Tapping
 * a row's vaccine_block first tells the optional ItemActionListener. It then sets
 * Global.SELECTVACCINEACTIVITY with the vaccine's id and name as extras on the hosting activity
 * and finishes it. The context must therefore be that Activity, or the cast fails on the first
 * tap.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Model.AllVaccinesInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/**
 * 选择疫苗列表。点一行即选中该疫苗：结果码 Global.SELECTVACCINEACTIVITY，附 "vaccine_id"、
 * "vaccine_name"，并关闭选择页。
 */
public class SelectVaccineListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<AllVaccinesInfo> listData;
    private ItemActionListener mListener;

    public SelectVaccineListAdapter(Context context, ArrayList<AllVaccinesInfo> list) {
        mContext = context;
        listData = list;
    }

    public void setItemActionListener(ItemActionListener listener) {
        mListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so both text views are looked up again on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_vaccine_listview, null);
        }
        final AllVaccinesInfo info = listData.get(position);
        ((TextView) convertView.findViewById(R.id.vaccine_name)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.vaccine_time)).setText(info.getInoculate_time());
        // The click listener is replaced on each bind, so it captures this row's position and
        // info.
        convertView.findViewById(R.id.vaccine_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The listener runs before the result is set and the activity closes; it gets
                    // SELECT_VACCINE as the span and the vaccine's id.
                    mListener.onClickOrigin(position, ItemActionListener.SELECT_VACCINE, v, info.getId());
                }
                Intent intent = new Intent();
                intent.putExtra("vaccine_id", info.getId());
                intent.putExtra("vaccine_name", info.getName());
                ((Activity) mContext).setResult(Global.SELECTVACCINEACTIVITY, intent);
                ((Activity) mContext).finish();
            }
        });
        return convertView;
    }

    public interface ItemActionListener {
        /**
         * Passed as the span argument of onClickOrigin when a row is picked.
         */
        int SELECT_VACCINE = 1;

        void onClickOrigin(int position, int span, View v, String id);

        void onClickChild(int section, int position, int span);
    }
}
