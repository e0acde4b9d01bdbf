/*
 * Lists Wi-Fi networks in a pull-to-refresh list. loadData asks WifiAdmin to start a scan and
 * copies the SSID of each WifiConfiguration it returns into ListData, the list the adapter shares.
 * It then posts MSG_DATA_LOAD so the handler refreshes the adapter and ends the refresh animation.
 * The handler also maps error message codes to toasts.
 */
package belderex.jigaoer.Activity;

import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.WifiListAdapter;
import belderex.jigaoer.R;
import belderex.jigaoer.wifilib.WifiAdmin;

public class WifiListActivity extends PullListBaseActivity implements WifiListAdapter.ItemActionListener {
    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_FAIL = 146012;
    private WifiListAdapter adapter;
    private ArrayList<wifiInfo> ListData = new ArrayList<>();
    private int userId;

    private WifiAdmin mWifiAdmin;
    private List<WifiConfiguration> mWifiList;
    /**
     * This Handler is created during field initialization on the main thread, so its callback runs
     * on the main thread's looper. Returning false lets Handler.handleMessage run afterwards as
     * well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_SERVER_ERROR:
                    Toast.makeText(WifiListActivity.this, R.string.Server_error, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_LOAD:
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                case MSG_DATA_NULL:
                    Toast.makeText(WifiListActivity.this, R.string.Server_data_null, Toast.LENGTH_SHORT).show();
                    listView.onRefreshComplete();
                    break;
                case MSG_DATA_FAIL:
                    Toast.makeText(WifiListActivity.this, R.string.Server_no_more_data, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    /**
     * Holds only the SSID, copied as-is from the WifiConfiguration's SSID field.
     */
    public class wifiInfo {
        public String ssid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_list_list);
        initNav();
        initView2();
        loadData();
    }

    /**加载标题栏*/
    private void initNav(){
        ((TextView)findViewById(R.id.nav_title)).setText("wifi列表");
        findViewById(R.id.nav_left_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化组件,listview初始化
     */
    public void initView2() {
        initRefreshViewById(R.id.layout_wifi_list_list);//注册组件
        //初始化adapter
        adapter = new WifiListAdapter(this, ListData);
        listView.setAdapter(adapter);
    }

    /*获取数据*/
    @Override
    public void loadData(){
        mWifiAdmin= new WifiAdmin(WifiListActivity.this);
        mWifiAdmin.startScan(this);
        mWifiList = mWifiAdmin.getConfiguration();
        // The list is cleared before refilling so a repeated pull-to-refresh does not append
        // copies of the previous run's entries.
        ListData.clear();
        //获取信号列表
        for (int i=0;i<mWifiList.size();i++) {
            WifiConfiguration info = mWifiList.get(i);
            wifiInfo wifi = new wifiInfo();
            wifi.ssid = info.SSID;
            ListData.add(wifi);
        }
        // Posting a message instead of calling notifyDataSetChanged directly defers the refresh
        // until loadData returns. It also routes the refresh through the same handler code that
        // stops the pull-to-refresh indicator.
        mHandler.sendEmptyMessage(MSG_DATA_LOAD);
    }

    @Override
    public void onClickChild(int section, int position, int span) {

    }

    /**点击了监听
     *
     * */
    @Override
    public void onClickOrigin(int position, int span, View v, String users_id) {

    }



}
