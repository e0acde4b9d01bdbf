/*
 * Lists the Wi-Fi networks collected by WifiListActivity, showing each by its SSID, and returns
 * the tapped one to the screen that opened the list. Row views are recycled through a ViewHolder
 * kept in the view's tag. Each bind sets the SSID text and a fresh click listener for that row's
 * entry, so recycled rows never report a stale network.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Activity.WifiListActivity;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

/*
* wifi 列表适配器
* */
public class WifiListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by the constructor's list, which is held by reference, so later changes to that
     * list appear after notifyDataSetChanged.
     */
    private List<WifiListActivity.wifiInfo> listData = new ArrayList<WifiListActivity.wifiInfo>();

    public WifiListAdapter(Context c, List<WifiListActivity.wifiInfo> data) {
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

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wifi_list_record_listview, null);
            holder.block = (LinearLayout) convertView
                    .findViewById(R.id.block);
            holder.listviewMainText = (TextView) convertView
                    .findViewById(R.id.listview_mainText);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        fillDataToView(position, holder);

        return convertView;
    }

    private void fillDataToView(final int position, final ViewHolder holder) {

        final WifiListActivity.wifiInfo data = listData.get(position);

        holder.listviewMainText.setText(data.ssid);

        //把选中的 ssid 返回给上一页
        holder.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Context must be the list Activity itself. The tap stores the SSID under
                // "wifi_ssid", sets Global.WIFILISTACTIVITY as the result code, and finishes that
                // Activity so its caller receives the choice in onActivityResult.
                Activity activity = (Activity)mContext;
                Intent intent = new Intent();
                intent.putExtra("wifi_ssid",data.ssid);
                activity.setResult(Global.WIFILISTACTIVITY,intent);
                activity.finish();
            }
        });

    }


    private class ViewHolder {
        LinearLayout block;
        TextView listviewMainText;
    }

    public interface ItemActionListener {
        public void onClickChild(int pos, int action, int value);

        public void onClickOrigin(int pos, int action, View v,String name);
    }

}
