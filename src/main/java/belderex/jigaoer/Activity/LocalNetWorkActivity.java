/*
 * Shows the devices found on the local network that are not yet bound to the user, and connects to
 * the one the user taps. onCreate first fetches the user's bound devices from the server into
 * ListData. Only after that succeeds does initWiFIDeviceList broadcast on a background thread and
 * keep the local devices whose ids are not in ListData. Tapping a device starts a one-second Timer
 * and a ConnectHandle attempt. The timer switches from a LOCAL to a REMOTE attempt when time runs
 * out, and gives up after the REMOTE one. Results reach the UI thread through handler, which on
 * success opens HomePage. One shared loading dialog covers both the scan and the connection.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.LoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.EquipmentInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.ntool.WifiTool;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;
import belderex.jigaoer.wifilib.LocalADConnect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalNetWorkActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Holds the local devices that are not bound to the user. The scan thread fills it, and the
     * list adapter and click handler read it by position.
     */
    private ArrayList<DeveiceInfo> deviceList = new ArrayList<>();
    private ListView listView;
    private TextView emptyTip;
    private Dialog dialog;
    private TextView addBtn;

    /**
     * The user's bound devices as parsed from the server. Their device ids are what the scan
     * filters out.
     */
    private ArrayList<EquipmentInfo> ListData = new ArrayList<>();
    /**
     * Counts the one-second timer ticks of the current attempt. It is checked before it is
     * incremented, so the limit of 20 trips on the tick that sees 21, about 21 s in.
     */
    private  int cConnectTime = 0;
    private  int maxConnectTime = 20;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localnetwork_activity);

        TextView nav_title = findViewById(R.id.nav_title);
        nav_title.setText("局域网未被绑定的设备");
        nav_title.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.deviceList);
        emptyTip = (TextView)findViewById(R.id.emptyTip);
        addBtn = (TextView)findViewById(R.id.addBtn);
        addBtn.setOnClickListener(this);

        // The scan must wait for the bound list, since the filter reads ListData. finish is called
        // only after a successful parse.
        getUsersDeviceBadyList(String.valueOf(Global.USERID), new HasBindDeviceCallback() {
            @Override
            public void finish() {
                initWiFIDeviceList();
            }
        });

    }

    private void initWiFIDeviceList() {
        // 连接在设备热点上时不做广播查询
        if(WifiTool.getWifiSSID(this).contains("tikoee-")){
          return;
        }
         showDialog("载入中...");
        // The broadcast blocks until the replies stop, so it runs off the UI thread and the list
        // is read after it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    LocalADConnect.getInstance(LocalNetWorkActivity.this).broadcast();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This list is read even if broadcast threw, so a failed broadcast yields whatever
                // devices the singleton already holds.
                ArrayList<DeveiceInfo> dList = LocalADConnect.getInstance(LocalNetWorkActivity.this).deviceList;

                // Example: if the user has bound "A1" and the scan finds "A1" and "B2", only "B2"
                // is added to deviceList.
                ArrayList<String> userDeviceIds = new ArrayList<>();
                for(int i = 0;i<ListData.size();i++){
                    userDeviceIds.add(ListData.get(i).getDevice_id());
                    Log.d("user-device", ListData.get(i).getDevice_id());
                }
                for(int i = 0;i<dList.size();i++){
                    Log.d("局域网-device:", dList.get(i).deveiceId);
                    if(!userDeviceIds.contains(dList.get(i).deveiceId))
                        deviceList.add(dList.get(i));
                }
                // The dialog and view changes must happen on the UI thread, so they are posted
                // there after the scan finishes.
                LocalNetWorkActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        closeDialog();
                        // 初始化ListView
                        if(deviceList.size()!=0){
                            initListView();
                        }else{
                            initEmptyTip();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Connection success cancels the timer so no timeout fires afterwards. The result goes through
     * handler, which runs on the UI thread.
     */
    private void connectDevice(final Timer timer){
        ConnectHandle.getInstance(LocalNetWorkActivity.this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                timer.cancel();
                handler.sendEmptyMessage(MSG_CONNECT_SUCCESS);
            }
        });
    }

    private static final int MSG_CONNECT_SUCCESS = 10000;
    private static final int MSG_CONNECT_FAILURE = 10001;
    /**
     * Created with the activity, so its messages are handled on the UI thread no matter which
     * thread sent them (the timer thread or the connect listener).
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_CONNECT_SUCCESS){
                closeDialog();
                // The connection flag and the promoted BABY_ID are set before HomePage starts, so
                // that page sees them.
                Global.ap_sta_main = true;
                Global.BABY_ID = Global.t_BABY_ID; //把临时的BABY_ID转换成正式的BABY_ID
                Intent intent = new Intent(LocalNetWorkActivity.this,HomePage.class);
                startActivity(intent);
            }
            if(msg.what == MSG_CONNECT_FAILURE){
                closeDialog();
            }
        }
    };

    private void initListView() {

        emptyTip.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped id is stored in Global.E_DEVICEID before any network check, so it is
                // set even if the tip dialog stops the connection.
                Global.E_DEVICEID = deviceList.get(position).deveiceId;

                // The item click already runs on the UI thread, so runOnUiThread runs this block
                // at once.
                LocalNetWorkActivity.this.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // 无可用网络时提示切换网络
                        if(!hasNetWork()){

                            TipDialog dialog = new TipDialog(LocalNetWorkActivity.this, new TipDialog.TipDialogClickHandle() {
                                @Override
                                public void TipDialogCHandle() {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                }
                            });
                            dialog.setTitle("提示信息");
                            dialog.setMsg("请切换至能连上互联网的wifi或者4G网络，然后再连接设备!");
                            dialog.setBtnTitle("去切换>>");
                            dialog.show();
                        }else{
                            // 连接设备
                            showDialog("连接中...");
                            final Timer timer = new Timer();
                            // Timeline from tick 0 on a fresh count: the tick at 21 s sees 21 >
                            // 20. In LOCAL mode it switches to REMOTE, resets the count and
                            // retries; the count is then 1. The next trip comes at 42 s, when
                            // REMOTE mode cancels the timer and reports failure.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if(cConnectTime>maxConnectTime) {
                                        if(Global.deviceConnectType.equals("LOCAL")){
                                            cConnectTime = 0;
                                            Global.deviceConnectType = "REMOTE";
                                            connectDevice(timer);
                                        }else{
                                            cConnectTime = 0;

                                            timer.cancel();
                                            handler.sendEmptyMessage(MSG_CONNECT_FAILURE);
                                        }
                                    }
                                    cConnectTime++;
                                }
                            },0,1000);
                            // The first attempt is LOCAL only when getAPNType returns 1; any other
                            // value starts straight in REMOTE mode, which fails at the first
                            // timeout.
                            if(NetWorkUtils.getAPNType(LocalNetWorkActivity.this)==1){
                                Global.deviceConnectType = "LOCAL";
                            }else{
                                Global.deviceConnectType = "REMOTE";
                            }
                            // The first attempt starts right away. The timer only decides when to
                            // retry or give up.
                            connectDevice(timer);
                        }

                    }
                });
            }
        });
        // The list draws only through getCount and getView; getItem and getItemId return
        // placeholders.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return deviceList.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;

                // Recycled rows reuse the ViewHolder stored in the tag, which saves a new inflate
                // and findViewById for each row.
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = getLayoutInflater().inflate(R.layout.vlist2, null);
                    holder.device_id = (TextView)convertView.findViewById(R.id.textView);
                    convertView.setTag(holder);
                }else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Only the first five characters of the id are shown, so each id needs at least
                // five characters or substring throws.
                holder.device_id.setText(deviceList.get(position).deveiceId.substring(0,5));
                return convertView;
            }
        });
    }

    private class ViewHolder{
        TextView device_id;
    }

    private void initEmptyTip() {
        listView.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);
    }

    private void getUsersDeviceBadyList(String users_id, final HasBindDeviceCallback callback){
        YueDongHttpPost.getUsersDeviceBadyList(users_id, new YueDongHttpPostCallback(){
            @Override
            public void callBack(final String backJson) {
                LocalNetWorkActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // When result is not 1, ListData keeps its old contents and finish
                            // still runs, so the scan filters against that older list.
                            if(json.result ==1){
                                ListData.clear();

                                // 数据解析
                                JSONArray data = json.getDataArray();
                                for(int i=0; i<data.length();i++)
                                {
                                    JSONObject o = data.getJSONObject(i);
                                    EquipmentInfo info = new EquipmentInfo();
                                    info.setId(o.getString("id"));
                                    info.setName(o.getString("name"));
                                    info.setDevice_id(o.getString("device_id"));
                                    info.setSex(o.getString("sex"));
                                    info.setImg(o.getString("img"));
                                    info.setFamily_income(o.getString("family_income"));
                                    String isLink = "0";
                                    // A row is marked linked only when a device is connected and
                                    // its id equals the device id stored in Global.E_DEVICEID.
                                    if(Global.ISlINKEQUIPMENT&&Global.E_DEVICEID.equals(info.getDevice_id()))
                                        isLink = "1";
                                    info.setIs_link(isLink);
                                    ListData.add(info);
                                }
                            }
                            // This call sits inside the try, so a JSONException from a missing
                            // field skips it, and then no scan happens and no list is shown.
                            callback.finish();
                        }
                        catch(JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * If a dialog is already showing, the call is ignored, and that dialog keeps its first
     * message.
     */
    private void showDialog(String msg){
        if(dialog == null){
            dialog = LoadingDialog.createLoadingDialog(this, msg);
            dialog.show();
        }
    }
    /**
     * Nulling the field after dismiss lets the next showDialog create a new dialog.
     */
    private void closeDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * A connection to a hotspot whose SSID contains "tikoee-" counts as no network even when it is
     * connected. Otherwise the result is whether NetWorkUtils reports a connection.
     */
    protected Boolean hasNetWork(){
        if(WifiTool.getWifiSSID(LocalNetWorkActivity.this).contains("tikoee-")){
            return false;
        }else{
            if(NetWorkUtils.isNetworkConnected(LocalNetWorkActivity.this)){
                return true;
            }else{
                return false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_title:
                finish();
                break;
            case R.id.addBtn:
                // The selected device id is cleared and ONLINE is set as the entry type in Global
                // before ConnectWiFi2 opens.
                Global.E_DEVICEID = "";
                Global.enterType = "ONLINE";
                Intent intent = new Intent(LocalNetWorkActivity.this, ConnectWiFi2.class);
                LocalNetWorkActivity.this.startActivity(intent);
                break;
        }
    }

    /**
     * Lets getUsersDeviceBadyList report that the bound list has been parsed, which starts the
     * local scan.
     */
    private interface HasBindDeviceCallback{
        void finish();
    }
}
