/*
 * Lets the user pick a bed-chair access point whose SSID contains "tikoee-", switches the phone
 * onto it and then goes on to the device. Startup checks location services and permission, then
 * scans and splits the results into device networks, which are listed, and other networks, which
 * are passed on in online mode. A tap switches networks through WifiManager, and the handler then
 * waits about 13 seconds before toNextPage checks the active SSID. From there it either connects
 * to the device directly (offline) or opens LinkWifi (online). Integer handler messages tie the
 * background wait thread and the Timer timeouts back to the UI thread.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.LoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.EquipmentInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.ntool.WifiTool;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectWiFi2 extends AppCompatActivity implements TipDialog.TipDialogClickHandle,View.OnClickListener{
    /**
     * Scan results whose SSID contains "tikoee-". The list view and its click handler both index
     * into this list; it is cleared and refilled only in toNext, before a new adapter is set.
     */
    private ArrayList<ScanResult> tikoeeWifiList = new ArrayList<>();
    /**
     * All other scan results. In online mode toNextPage hands them to LinkWifi as the "wifiList"
     * extra.
     */
    private ArrayList<ScanResult> noTikoeeWfiList = new ArrayList<>();
    /**
     * SSID of the last tapped device network. toNextPage and connectDevice compare it with the
     * phone's current SSID.
     */
    private String SSID;
    private ListView listView;
    private LinearLayout emptyTip;
    /**
     * waitSeconds counts the seconds waited after a network switch. cTime counts timer ticks and is shared
     * by the refresh wait (maxTime) and the device-connect timeout (cMaxTime).
     */
    private int waitSeconds = 0,cTime = 0, maxTime = 3, cMaxTime = 20;
    /**
     * The loading dialog, or null when none is showing; showDialog and closeDialog keep to this
     * pairing.
     */
    private Dialog dialog;
    /**
     * Devices already bound to the user, filled from the server in online mode. A tapped network
     * whose id matches one of them is refused.
     */
    private ArrayList<EquipmentInfo> ListData = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectwifi2);

        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("选择床椅WiFi");
        nav_title.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.wifiList);
        emptyTip = (LinearLayout) findViewById(R.id.emptyTip);
        // The empty tip stays visible until a scan finds at least one device network.
        showEmptyView();
        initEmptyView();
        // Either requests permission and scans, or asks the user to turn on location services
        // first.
        initPe();
        // Online mode loads the bound-device list so that item clicks can refuse devices that are
        // already bound.
        if(Global.enterType.equals("ONLINE")){
            getUsersDeviceBadyList(String.valueOf(Global.USERID));
        }
    }

    public void onBackPressed(){
        finish();
    }

    private void initPe(){
        if (isOpenGPS(ConnectWiFi2.this)) {
            getPermission();
        }else{
            TipDialog dialog = new TipDialog(this,this);
            dialog.show();
        }
    }
    /**
     * Before KitKat only the GPS provider counts. From KitKat on, any location mode other than off
     * counts as enabled.
     */
    public boolean isOpenGPS(Context context) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LocationManager locationManager
                    = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            flag = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
            if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Turns Wi-Fi on if needed and requests a scan, but returns the results WifiManager holds
     * right now. The scan started here finishes asynchronously, so a later refresh may see more
     * networks.
     */
    public List<ScanResult> getWifiList(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
       wifiManager.startScan();
       List<ScanResult> wlist = wifiManager.getScanResults();
        return wlist;
    }

    private void getPermission(){
        int checkLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission_group.LOCATION);
        if (checkLocationPermission != PackageManager.PERMISSION_GRANTED) {
            // Request code 10 is matched in onRequestPermissionsResult. When permission is already
            // granted, the scan runs at once instead.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE}, 10);
        } else {
            toNext();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10:
                // Only the first grant result is checked. A denial asks again while the system
                // still shows the prompt; once the user has chosen not to be asked again, a new
                // request would be denied at once, so it is not made.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    toNext();
                }
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    getPermission();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Splits the latest scan by SSID: "tikoee-A1B2" goes to the device list, and any other name
     * goes to the rest. An empty device list shows the empty tip with its refresh button;
     * otherwise the list view is rebuilt over the fresh results.
     */
    private void toNext(){
        //回调成功后的操作
        tikoeeWifiList.clear();
        noTikoeeWfiList.clear();
        List<ScanResult> list = getWifiList(this);
        for(int i=0;i<list.size();i++){
            if(list.get(i).SSID.contains("tikoee-")){
                tikoeeWifiList.add(list.get(i));
            }else{
                noTikoeeWfiList.add(list.get(i));
            }
        }
        if(tikoeeWifiList.size() == 0){
            showEmptyView();
        }else{
            hideEmptyView();
            initListView();
        }
    }

    private void showEmptyView(){
        listView.setVisibility(View.GONE);
        emptyTip.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView(){
        emptyTip.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void initEmptyView(){
        TextView refreshBtn = (TextView) findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
    }

    /**
     * Sets the click handler and a fresh adapter. Both read tikoeeWifiList by position, so row i
     * is the i-th device network.
     */
    private void initListView(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String ssid = tikoeeWifiList.get(i).SSID;
                SSID = ssid;
                Boolean hasbind = false;
                // Bound check: the network's id is the part of the SSID after the first dash, and
                // a device's id is the part of device_id before the first dash. For example, SSID
                // "tikoee-A1B2" and device_id "A1B2-01" both give "A1B2", so the tap is refused.
                if(Global.enterType.equals("ONLINE")){
                    for(int j=0;j<ListData.size();j++){
                        String list_device_id = ListData.get(j).device_id.split("-")[0];
                        String ss_device_id = ssid.split("-")[1];
                        if(list_device_id.equals(ss_device_id)){
                            hasbind = true;
                        }
                    }
                    if(hasbind){
                        tipDialog("提示信息","本设备已被绑定或添加，请选择其他设备","知道了>>");
                        return;
                    }
                }

                // Switches networks only when the phone is not already on this one; otherwise it
                // goes straight to toNextPage.
                if(!WifiTool.getWifiSSID(ConnectWiFi2.this).contains(ssid)){
                    String capabilities = tikoeeWifiList.get(i).capabilities;
                    // WPA is the default. The checks run in order and the last match wins, so
                    // capabilities such as "[WPA2-PSK-CCMP][ESS]" give WPA.
                    LinkWifi.WifiEncType encType = LinkWifi.WifiEncType.WPA;
                    if(capabilities.contains("WEP")) encType= LinkWifi.WifiEncType.WEP;
                    if(capabilities.contains("WPA")) encType= LinkWifi.WifiEncType.WPA;
                    if(capabilities.contains("OPEN")) encType= LinkWifi.WifiEncType.OPEN;
                    String password = "12345678";
                    // The loading dialog stays up until toNextPage closes it after the handler's
                    // wait.
                    showDialog("切换中...");
                    connectWifi(ssid,password,encType);
                }else{
                    toNextPage();
                }


            }
        });
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return tikoeeWifiList.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                // Rows are recycled through a ViewHolder kept in the view's tag, so findViewById
                // runs once per inflated row.
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = getLayoutInflater().inflate(R.layout.connectwifi2_item, null);
                    holder.wifiName = (TextView) view.findViewById(R.id.wifiName);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                holder.wifiName.setText(tikoeeWifiList.get(i).SSID);
                return view;
            }

            class ViewHolder {
                TextView wifiName;
            }
        });
    }


    /**
     * Called from the location-services tip dialog. Opens the system location settings so the user
     * can turn location on.
     */
    @Override
    public void TipDialogCHandle() {
        //定位服务未开启，跳转到系统定位设置
        Intent intent  = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityForResult(intent,0);  //此为设置完成后返回到获取界面
    }

    public void connectWifi(String targetSsid,String targetPsd,LinkWifi.WifiEncType enc) {
        Log.d("手机准备切换WiFi","...");
        // WifiConfiguration expects the SSID and key wrapped in double quotes. The
        // configured-network loop below also compares against this quoted SSID.
        String ssid = "\"" + targetSsid + "\"";
        String psd = "\"" + targetPsd + "\"";
        WifiConfiguration conf = new WifiConfiguration();
        conf.SSID = ssid;
        switch (enc) {
            case WEP:
                // 加密类型为WEP
                conf.wepKeys[0] = psd;
                conf.wepTxKeyIndex = 0;

                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);

                break;
            case WPA:
                // 加密类型为WPA
                conf.preSharedKey = psd;
                break;
            case OPEN:
                // 加密类型为OPEN
                conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

                break;
            default:
                break;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // After adding, the configured networks are searched for the quoted SSID. The first match
        // is enabled with the other networks disabled, and message 1 then starts the wait. If
        // nothing matches, no message is sent.
        wifiManager.addNetwork(conf);
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        for(WifiConfiguration i : list) {
            if(i.SSID != null && i.SSID.equals(ssid)) {
                wifiManager.disconnect();
                wifiManager.enableNetwork(i.networkId, true);
                wifiManager.reconnect();
                Log.d("手机切换WIFI中","...");
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                break;
            }
        }
    }

    /**
     * Messages: 1 starts the switch wait, 2 counts one waited second, and 3 ends the wait with
     * toNextPage. 4 ends the refresh wait with a fresh permission check and scan, and 5 reports a
     * device-connect timeout with a retry dialog.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Each new network switch clears the linked-device flag before waiting.
                    Global.ISlINKEQUIPMENT = false;
                    waitSeconds = 0;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // waitSeconds only grows through message 2, handled on the UI thread. The loop
                            // ends once waitSeconds passes 12, about 13 seconds, and then message 3 checks
                            // the result.
                            while (waitSeconds<= 12){
                                try {
                                    Thread.sleep(1000);
                                    Message msg = new Message();
                                    msg.what = 2;
                                    handler.sendMessage(msg);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                case 2:
                    waitSeconds = waitSeconds + 1;
                    break;
                case 3:
                    toNextPage();
                    break;
                case 4:
                    closeDialog();
                    initPe();
                    break;
                case 5:
                    closeDialog();
                    // Retry reruns connectDevice, which first checks that the phone is still on
                    // the device network.
                    TipDialog dialog = new TipDialog(ConnectWiFi2.this, new TipDialog.TipDialogClickHandle() {
                        @Override
                        public void TipDialogCHandle() {
                            connectDevice();
                        }
                    });
                    dialog.setTitle("连接提示");
                    dialog.setMsg("连接失败，请检查椅子是否正常启动，确保椅子正常启动后，可尝试重新连接!");
                    dialog.setBtnTitle("重新连接>>");
                    dialog.show();
                    break;
            }
        }
    };

    /**
     * Runs after the wait, or at once when the phone was already on the network. It closes the
     * loading dialog and checks that the current SSID still contains the chosen one before going
     * on.
     */
    private void toNextPage(){
        closeDialog();
        if(!WifiTool.getWifiSSID(this).contains(SSID)) {
            tipDialog("连接提示", "网络切换失败，请重新选择床椅WiFi！", "知道了>>");
        }else{
            // Both branches clear E_DEVICEID. Offline goes straight to the device connection;
            // online opens LinkWifi with the non-device networks.
            if (Global.enterType.equals("OFFLINE")){
                //单机模式下直接跳到自动连接的界面
                Global.E_DEVICEID = "";
                connectDevice();
            }else{
                //在线模式下跳转到连接wiFi界面，提示其连接外网 WiFi
                Global.E_DEVICEID = "";
                Intent intent = new Intent(this,LinkWifi.class);
                intent.putParcelableArrayListExtra("wifiList",noTikoeeWfiList);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs a one-second Timer as a timeout alongside ConnectHandle's connect attempt. The attempt
     * ends either with onConnected or with message 5.
     */
    private void connectDevice(){
        if(!WifiTool.getWifiSSID(this).contains(SSID)) {
            tipDialog("连接提示", "WiFi已经被手机自动切换，请重新选择床椅WiFi！", "知道了>>");
        }else{
            showDialog("连接中...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Ticks start at once and the increment follows the check. With cMaxTime 20
                    // and cTime at 0, the check first passes on the tick where cTime is 21, about
                    // 21 seconds in. The increment after the reset leaves cTime at 1.
                    if(cTime>cMaxTime){
                        timer.cancel();
                        cTime = 0;
                        Message msg = new Message();
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                    cTime++;
                }
            }, 0,1000);

            // Switches the connection mode before ConnectHandle connects.
            Global.deviceConnectType = "LOCAL"; //连接方式切换为 本地服务器
            ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
                @Override
                public void onConnected(DeveiceInfo info) {
                    Log.d("action","登录成功后的操作...");
                    // Dialog and navigation changes are posted to the UI thread. Cancelling the
                    // timer and resetting cTime here keeps the timeout dialog from appearing after
                    // a successful connect.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                            timer.cancel();
                            cTime = 0;
                            toBedChairControl();
                        }

                    });
                }

            });
        }
    }

    /**
     * Opens the bed-chair control screen; this activity stays on the back stack because it is not
     * finished.
     */
    private void toBedChairControl(){
        Intent intent = new Intent(ConnectWiFi2.this,BedChairControl.class);
        startActivity(intent);
    }

    //获取用户的床椅列表
    private void getUsersDeviceBadyList(String users_id){
        // The server answer is parsed on the UI thread, so ListData is changed only on the thread
        // that also reads it in item clicks. Only a result of 1 replaces the list.
        YueDongHttpPost.getUsersDeviceBadyList(users_id, new YueDongHttpPostCallback(){
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ServerAnswer json = new ServerAnswer(backJson);
                            if(json.result == 1){
                                ListData.clear();
                                JSONArray data= json.getDataArray();
                                for(int i = 0;i < data.length();i++){
                                    JSONObject o = data.getJSONObject(i);
                                    EquipmentInfo info = new EquipmentInfo();
                                    info.setId(o.getString("id"));
                                    info.setName(o.getString("name"));
                                    info.setDevice_id(o.getString("device_id"));
                                    info.setSex(o.getString("sex"));
                                    info.setImg(o.getString("img"));
                                    info.setFamily_income(o.getString("family_income"));
                                    String isLink = "0";
                                    // is_link is "1" only when a device is marked as linked and
                                    // its id equals E_DEVICEID; otherwise it is "0".
                                    if(Global.ISlINKEQUIPMENT&&Global.E_DEVICEID.equals(info.getDevice_id())){
                                        isLink = "1";
                                    }
                                    info.setIs_link(isLink);
                                    ListData.add(info);
                                }
                            }
                        }catch (JSONException e){
                            // A JSON error stops the loop, so ListData keeps the entries parsed
                            // before it.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Does nothing while a dialog is showing, so a second call keeps the first dialog and its
     * message.
     */
    private void showDialog(String msg){
        if(dialog == null){
            dialog = LoadingDialog.createLoadingDialog(this, msg);
            dialog.show();
        }
    }

    private void closeDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows an informational dialog with an empty button handler.
     */
    private void tipDialog(String title,String msg,String btnTitle){
        TipDialog dialog = new TipDialog(this, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {

            }
        });
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setBtnTitle(btnTitle);
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.nav_title:
                finish();
                break;
            // With maxTime 3 and cTime at 0, the check passes on the tick where cTime is 4, about
            // 4 seconds in. Message 4 then closes the loading dialog and reruns the location check
            // and scan.
            case R.id.refreshBtn:
                showDialog("获取中...");
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(cTime>maxTime){
                            timer.cancel();
                            cTime = 0;
                            Message msg = new Message();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                        cTime++;
                    }
                }, 0,1000);
                break;
        }
    }
}
