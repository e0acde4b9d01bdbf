/*
 * Shows the signed-in user's device list and lets the user connect to a device, remove one, add
 * one, go offline, open the service page or place a phone call. onCreate builds the views, and
 * loadData posts a fetch whose callback rebuilds ListData on the UI thread and then messages
 * mHandler to resize the list and refresh the adapter. Tapping a row runs toConnect, which records
 * the choice in Global and starts a one-second Timer. That timer moves a LOCAL connect to REMOTE
 * and, if that also stalls, raises the network dialog through handle. A delete posts to the server
 * and, on success, fetches the list again.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Adapter.EquipmentListAdapter;
import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.EquipmentInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentList extends PullListBaseActivity implements EquipmentListAdapter.ItemActionListener{
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_HAD_UNBUNDLING = 146013;
    public static final int REQUEST_CODE_ASK_CALL_PHONE = 1001;
    private EquipmentListAdapter adapter;
    private ArrayList<EquipmentInfo> ListData = new ArrayList<EquipmentInfo>();
    private Map<String, Object> map;
    private LinearLayout equipmentlistList;
    private static int type=0;
    private Dialog dialog;
    private TextView navRightTextBtn = null;
    private Timer timer;
    /**
     * Handles UI refreshes posted after ListData changes; it is built on the main thread, so each
     * case runs there. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOAD:
                    //调整列表高度
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) equipmentlistList.getLayoutParams(); //取列表当前的布局参数
                    // Sets the list height to one 80dp row per device so the container fits every
                    // row; if dip2px returns 160 for 80dp, three devices give 480. An empty list
                    // gives height 0.
                    linearParams.height = Global.dip2px(EquipmentList.this, 80)*ListData.size();// 每项高80dp
                    equipmentlistList.setLayoutParams(linearParams); //使设置好的布局参数应用到列表
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_HAD_UNBUNDLING:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    // 连接超时后提示网络不稳定
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closePD();
            NetworkTipDialog tipD = new NetworkTipDialog(EquipmentList.this, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                @Override
                public void NetworkTipDialogEnsureHandle() {
                    Global.enterType = "OFFLINE";
                    Intent intent = new Intent(EquipmentList.this, ConnectWiFi2.class);
                    startActivity(intent);
                }

                @Override
                public void NetworkTipDialogCancelHandle() {
                    // Retries with cPosition, the row stored when the user last tapped a device.
                    toConnect(cPosition);
                }
            });
            tipD.setMsg("当前网络环境不稳定，请确保网络稳定或更换网络，然后再重新连接。");
            tipD.setBtn1Title("无网操作");
            tipD.setBtn2Title("重新连接>>");
            tipD.show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.equipment_list);
        initView();
        loadData();
        hiddenMask();
    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("设备列表");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.right_click_region_a).setVisibility(View.VISIBLE);
        navRightTextBtn = (TextView) findViewById(R.id.nav_right_text_btn);
        navRightTextBtn.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nav_right_text_btn)).setText("移除");
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.nav_right_text_btn).setOnClickListener(this);
        findViewById(R.id.callBtn).setOnClickListener(this);
    }

    public void initView() {
        initNav();
        findViewById(R.id.offLineBtn).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.layout_equipment_list);
        equipmentlistList = (LinearLayout) findViewById(R.id.equipmentlist_list);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Mode 0 is the normal list; navRightBtn swaps in mode 1 while the remove toggle is on.
        adapter = new EquipmentListAdapter(this, ListData,0);
        listView.setAdapter(adapter);
        adapter.setItemActionListener(this);
        //设备无线服务
        RelativeLayout equipmentService = (RelativeLayout) findViewById(R.id.equipment_service);
        equipmentService.setOnClickListener(this);
        //添加新设备
        LinearLayout addEquipment = (LinearLayout) findViewById(R.id.equipmentlist_addequipmentlist);
        addEquipment.setOnClickListener(this);
    }

    private ArrayList<Map<String, Object>> getListData() {
        ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 4; i++) {
            map = new HashMap<String, Object>();
            map.put("name", "G1");
            map.put("tite", "G2");
            map.put("tile", "G3");
            map.put("rightdelete", R.mipmap.fork);
            map.put("userimage", R.mipmap.userimage);
            list.add(map);
        }
        return list;
    }

    @Override
    public void loadData() {
        // Global.USERID is sent as a string; the list on screen changes only when the response
        // arrives.
        getUsersDeviceBadyList(String.valueOf(Global.USERID));
    }

    /**
     * Confirms and then drops the row locally only; position must still be in range when the user
     * confirms.
     */
    public void showPopupMenu(final int position, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确定要删除吗？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ListData.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
        builder.show();
    }

    //拨打电话
    private void callDirectly() {
        //意图：想干什么事
        Intent intent = new Intent();
        //动作：打电话
        intent.setAction(Intent.ACTION_CALL);
        //设置打电话的数据
        String mobile="400-0000-000";
        intent.setData(Uri.parse("tel:" + mobile));
        //开启拨打电话的页面
        startActivity(intent);
    }
    //直接拨打电话
    public void callDirectly(boolean isAutoTest) {
        // From Android M on, CALL_PHONE is a runtime permission; when it is missing, the request
        // is made and the call happens later in onRequestPermissionsResult. Earlier versions call
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this,Manifest.permission.CALL_PHONE);

            if(checkCallPhonePermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE_ASK_CALL_PHONE);
            } else {
                callDirectly();
            }
        } else {
            callDirectly();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_CALL_PHONE:
                // Only one permission is requested, so only the first result is checked; an empty
                // array, as when the request is interrupted, counts as refused.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callDirectly();
                } else {
                    Global.popup(this,"您取消了本次通话要求！");
                }
                break;
            default:super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Builds a new adapter rather than changing the old one, so the adapter field, the list view
     * and the listener must all move to the new instance. Later notify calls reach it through the
     * field.
     */
    private void navRightBtn(int Type){
        adapter = new EquipmentListAdapter(this, ListData,Type);
        listView.setAdapter(adapter);
        adapter.setItemActionListener(this);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClickOrigin(int position, View view) {
        switch (view.getId()){
            // The tapped row is kept in cPosition so the timeout dialog's retry can reconnect to
            // it.
            case R.id.listview:
                cPosition = position;
                toConnect(position);
                break;
            case R.id.equipmentlist_listview_imgdelete:
                // Guards against a stale position after the list was cleared or reloaded.
                if(ListData.size()>position) {
                    String device_id = ListData.get(position).getDevice_id();
                    // Removing the device that is currently linked drops the live connection first
                    // and clears the stored id, so no later check still sees it as selected.
                    if(Global.ISlINKEQUIPMENT && Global.E_DEVICEID.equals(device_id)){
                        ConnectHandle.getInstance(this).DeviceDisConnect();//断开连接
                        Global.E_DEVICEID = "";
                    }
                    if(!Global.ISlINKEQUIPMENT && Global.E_DEVICEID.equals(device_id)){
                        Global.E_DEVICEID = "";
                    }
                    // The rows stay until the delete succeeds; then the list is emptied and
                    // reloaded. On failure the rows are kept.
                    DelBadyDeviceByDeviceId(device_id);
                }
        }
    }

    /**
     * cTime counts timer ticks of one second; maxTime is the tick limit for each connect mode.
     */
    private int cTime = 0;
    private int maxTime = 12;
    private int cPosition = 0;
    private void toConnect(int pos){
        // Tapping the device that is already linked just closes the screen, without setting a
        // result; pos must index an existing row.
        if(Global.ISlINKEQUIPMENT && ListData.get(pos).getDevice_id().equals(Global.E_DEVICEID)) {
            finish();
        } else {
            if(!hasNetWork()) {
                TipDialog dialog = new TipDialog(EquipmentList.this, new TipDialog.TipDialogClickHandle() {
                    @Override
                    public void TipDialogCHandle() {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
                dialog.setTitle("提示信息");
                dialog.setMsg("请切换至能连上互联网的wifi或者4G网络，然后再连接设备!");
                dialog.setBtnTitle("去切换>>");
                dialog.show();
            } else {
                // The server may send the literal text "null" for a row without an id; that row
                // resets the stored id to 0 and clears the image. Any other id must be a decimal
                // integer for parseInt.
                if (ListData.get(pos).getId().equals("null") || ListData.get(pos).getId().isEmpty()) {
                    Global.BABY_ID = 0;
                    Global.BABY_IMG = "";
                } else {
                    Global.BABY_ID = Integer.parseInt(ListData.get(pos).getId());
                }
                Global.E_DEVICEID = ListData.get(pos).getDevice_id();//点击赋值
                showPD();
                // 本地连接超时后改为远程连接，远程也超时则提示
                timer = new Timer();
                // Runs off the main thread every second, starting at once. cTime must exceed 12,
                // so the first check that passes comes on the 14th tick, about 13 seconds in. From
                // LOCAL it resets the count and tries REMOTE, which then gets another 13 seconds;
                // once REMOTE has timed out it stops the timer and posts to handle.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(cTime>maxTime) {
                            if(Global.deviceConnectType.equals("LOCAL")) {
                                cTime = 0;
                                Global.deviceConnectType = "REMOTE";
                                connectDevice();
                            } else {
                                cTime = 0;
                                timer.cancel();
                                Message msg = new Message();
                                handle.sendMessage(msg);
                            }
                        }
                        cTime++;
                    }
                }, 0, 1000);
                // Chosen after scheduling; the first tick runs with cTime at 0, which is below the
                // limit, so no tick reads the mode before it is set. A return of 1, marked as
                // Wi-Fi, tries LOCAL first; anything else goes straight to REMOTE.
                if(NetWorkUtils.getAPNType(this)==1) {//wifi
                    Global.deviceConnectType = "LOCAL";
                } else {
                    Global.deviceConnectType = "REMOTE";
                }
                connectDevice();

            }
        }
    }

    private void connectDevice() {
        ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                // The listener may fire off the main thread. Stopping the timer here prevents a
                // late fallback or dialog, and the result code tells the caller that a device was
                // chosen.
                EquipmentList.this.runOnUiThread(new Runnable() {
                    public void run() {
                        closePD();
                        timer.cancel();
                        cTime = 0;
                        setResult(Global.EQUIPMENTLIST, getIntent());
                        finish();
                    }
                });
            }
        });
    }

    private void getUsersDeviceBadyList(String users_id) {
        YueDongHttpPost.getUsersDeviceBadyList(users_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                EquipmentList.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Only a result of 1 replaces the rows; any other answer keeps the
                            // current list. A missing key throws while parsing and leaves only the
                            // rows read so far, with no resize message.
                            if (json.result == 1) {
                                ListData.clear();
                                JSONArray data = json.getDataArray();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject o = data.getJSONObject(i);
                                    EquipmentInfo info = new EquipmentInfo();
                                    info.setId(o.getString("id"));
                                    info.setName(o.getString("name"));
                                    info.setDevice_id(o.getString("device_id"));
                                    info.setSex(o.getString("sex"));
                                    info.setImg(o.getString("img"));
                                    info.setFamily_income(o.getString("family_income"));
                                    String isLink = "0";
                                    // Marks only the row whose device id matches the live
                                    // connection as linked.
                                    if(Global.ISlINKEQUIPMENT && Global.E_DEVICEID.equals(info.getDevice_id())){
                                        isLink = "1";
                                    }
                                    info.setIs_link(isLink);
                                    ListData.add(info);
                                }
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * On a successful delete the list is emptied and fetched again, which also refreshes the view.
     */
    private void DelBadyDeviceByDeviceId(String device_id){
        YueDongHttpPost.DelBadyDeviceByDeviceId(device_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                EquipmentList.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                ListData.clear();
                                // The view goes empty right away and fills again when the second
                                // fetch answers.
                                adapter.notifyDataSetChanged();
                                getUsersDeviceBadyList(String.valueOf(Global.USERID));
                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * A connect still pending when the screen goes stops its timeout, so no fallback or dialog
     * follows on a screen that is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every view gets the base class handling first, then the cases below.
        switch (v.getId()) {
            case R.id.nav_left_region:
                setResult(Global.EQUIPMENTLIST, getIntent());
                finish();
                break;
            case R.id.nav_right_text_btn:
                // The button text holds the toggle state: "移除" turns on mode 1 and relabels the
                // button, and any other text goes back to mode 0.
                if(navRightTextBtn.getText().toString().equals("移除")){
                    navRightBtn(1);
                    navRightTextBtn.setText("取消");
                } else {
                    navRightBtn(0);
                    navRightTextBtn.setText("移除");
                }

                break;
            case R.id.offLineBtn:
                Global.enterType = "OFFLINE";
                Intent intent = new Intent(this,ConnectWiFi2.class);
                startActivity(intent);
                break;
            case R.id.equipmentlist_addequipmentlist:
                //进入连接设备页面
                Global.t_BABY_ID = 0;
                Global.turnPage(this,LocalNetWorkActivity.class,1);
                break;
            case R.id.callBtn:
                new AlertDialog.Builder(this).setTitle("确认")
                        .setMessage("是否拨打技高儿咨询热线？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callDirectly(true);
                            }
                        })
                        .setNegativeButton("否", null)
                        .show();
                break;
            case R.id.equipment_service:
                Global.turnPage(this,Service.class,1);
                break;
            default:
                break;
        }
    }
}
