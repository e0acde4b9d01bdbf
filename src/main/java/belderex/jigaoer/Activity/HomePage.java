/*
 * Runs the home screen: it shows either a connected-device header (baby portrait, room
 * temperature, animated link dot) or an unconnected header, along with a drop-down baby list and
 * shortcuts to feature pages. Server calls through YueDongHttpPost answer on callbacks that switch
 * to the UI thread. Those callbacks refill listData, deviceList and unbindBabyList and copy the
 * chosen baby and device into Global fields. loadData is the central refresh and fires the
 * binding, baby-list and unbound-list requests together. Device connection goes through
 * ConnectHandle, guarded by a one-second watchdog Timer that switches LOCAL to REMOTE once and
 * then reports failure. mHandler moves connect results, list reloads and the unread badge onto the
 * main thread, so views must be bound by initView before any response arrives.
 */
package belderex.jigaoer.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Adapter.BabyAdapter;
import belderex.jigaoer.Dialog.BabySelectDialog;
import belderex.jigaoer.Dialog.CommonAlterDialog;
import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.BabyInfo;
import belderex.jigaoer.Model.UnbindDevice;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.DisconnectDialog;
import belderex.jigaoer.ntool.APKVersionCodeUtils;
import belderex.jigaoer.ntool.AppUpdateUtils;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements BabyAdapter.ItemActionListener so taps on rows of the baby list reach onClickOrigin.
 * Clicks on the nav bar and content views, all registered with setOnClickListener(this), arrive in
 * onClick after the base activity has seen them.
 */
public class HomePage extends JiGaoErBaseActivity implements BabyAdapter.ItemActionListener {

    /**
     * Reference to the activity for anonymous listeners, where a bare this would mean the listener
     * object.
     */
    private HomePage self = this;

    private ImageView leftBtn;

    private LinearLayout llhomepageIndex;
    private LinearLayout llhomepageMy;
    private LinearLayout instruction;

    private ImageView ivhomepageIndex;
    private ImageView ivhomepageMy;
    private ImageView productIoc;
    private TextView tvhomepageIndex;
    private TextView tvhomepageMy;
    private TextView productText;

    private ImageView w_dot;

    /**
     * Counts one-second ticks of the connect watchdog in connectDevice. It is reset to 0 after a
     * success, a failure or a LOCAL-to-REMOTE switch, so each attempt starts counting from zero.
     */
    private int cTime = 0;
    /**
     * Tick limit for one connection mode. The watchdog acts only once cTime is greater than this
     * value, so with 12 it acts on the fourteenth tick, about 13 seconds after the attempt starts.
     */
    private int maxTime = 12;

    private LinearLayout growthRecordLinearyout;
    private LinearLayout kaifumusic;
    private LinearLayout parentingKits;
    private LinearLayout study;
    private LinearLayout studyrecordnoteStudytime;
    private LinearLayout studyrecordnoteMusicplayrecord;
    private RelativeLayout studyRecordBlock;

    private LinearLayout nnBlock;
    private ImageView nnPortrait;
    private TextView nnAddBabyBtn;
    private TextView nnLinkDevice;

    private LinearLayout yyBlock;
    private ImageView yyHeadPortrait;
    private TextView yyHomepageDisconnect;
    private TextView yyTemperature;
    private TextView yyTemperatureRating;
    private LinearLayout yyBedchaircontrol;
    private TextView t_type;
    private TextView t_line;

    private RelativeLayout BabyListBlock;
    /**
     * The same list instance is handed to BabyAdapter, so BabyListByUsersId clears and refills it
     * in place instead of replacing it. changeData and onClickOrigin also read from it.
     */
    private ArrayList<BabyInfo> listData = new ArrayList<>();
    private PullToRefreshListView babyList;
    private BabyAdapter babyAdapter;

    /**
     * Package prefix joined with a class name and compared with Global.getRunningActivityName, so
     * the bottom tabs do not start the page that is already showing.
     */
    private String flagTest = "belderex.jigaoer.Activity.";

    private ImageView bg;

    private SharedPreferences sp;

    //连接时的图片
    private int[] pics = {R.mipmap.connect01, R.mipmap.connect02, R.mipmap.connect03};

    private boolean isExit = false;//退出APP

    /**
     * Timer and task that animate the w_dot image while a device is linked. initTimer creates
     * them, and destroyTimer cancels and clears both.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Flags taken from the GetBindRelatedByUsersId response; non-zero means the user has a bound
     * baby or device. hasDevice stays 0 until that response arrives, so bConnectDevice offers
     * device binding rather than connecting.
     */
    private int hasBaby;
    private int hasDevice;

    private BabySelectDialog babySelectDialog;
    /**
     * Babies from listData that have no device id, rebuilt by changeData as the item list of
     * babySelectDialog.
     */
    private List<BabySelectDialog.DataModel> noDeviceBaby;

    private CommonAlterDialog babyDialog;
    private CommonAlterDialog deviceDialog;
    /**
     * Filled from the server by initUnbindbyList. Each refresh clears it and adds to it in place.
     */
    private List<BabyInfo> unbindBabyList = new ArrayList<>();
    /**
     * Unbound devices from initDeviceList. The same list object is handed to babyDialog and
     * deviceDialog, so later refills show up in both dialogs.
     */
    private List<UnbindDevice> deviceList = new ArrayList<>();
    private BroadcastReceiver mBroadcastReceiver;
    private Dialog dialog;
    /**
     * Badge view for the unread count, updated through MSG_NEWEST_LOADED.
     */
    private TextView dotHomeEdu;
    /**
     * Message what codes handled by mHandler. The handler only tells them apart by equality.
     */
    private static final int MSG_CONNECT_SUCCESS = 146000;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_FRAGMENT_REFLASH = 146011;
    private static final int MSG_CONNECT_FAILURE = 146021;
    private static final int MSG_NEWEST_LOADED = 146022;

    //接收消息后的处理
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Sent by cConnect once ConnectHandle reports a connection. The connect timer has
                // already been cancelled by then; the temperature read and loadData then refresh
                // the header with server state.
                case MSG_CONNECT_SUCCESS://连接设备成功开始相应的操作
                    //设备已连接成功，关掉通讯loading动画
                    closePD();

                    try {
                        getTemperature();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //成功连接设备后的操作，发送刷新请求
                    loadData();
                    break;
                // Sent by the watchdog after the REMOTE attempt also runs past maxTime. The
                // dialog's first button sets Global.enterType to OFFLINE and opens ConnectWiFi2.
                // Its second button calls connectDevice again, which starts a new watchdog from
                // cTime 0.
                case MSG_CONNECT_FAILURE://请求设备失败
                    closePD();
                    final NetworkTipDialog tipD = new NetworkTipDialog(self, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                        @Override
                        public void NetworkTipDialogEnsureHandle() {
                            Global.enterType = "OFFLINE";
                            Intent intent = new Intent(self, ConnectWiFi2.class);
                            startActivity(intent);
                        }

                        @Override
                        public void NetworkTipDialogCancelHandle() {
                            try {
                                connectDevice();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    tipD.setMsg("当前网络环境不稳定，请确保网络稳定或更换网络，然后再重新连接。");
                    tipD.setBtn1Title("无网操作");
                    tipD.setBtn2Title("重新连接>>");
                    tipD.show();
                    break;
                case MSG_DATA_LOAD://baby列表加载数据
                    // Refreshes the list view first, then rebuilds the no-device baby choices from
                    // the same listData.
                    babyAdapter.notifyDataSetChanged();
                    changeData();

                    ViewGroup.LayoutParams params = BabyListBlock.getLayoutParams();
                    // Heights are in pixels and grow with the number of babies: each row gets 100
                    // and the outer block adds a fixed 232. For three babies the list is 300 high
                    // and the block 532; for none the list collapses to 0 and the block to 232.
                    params.height = listData.size() * 100 + 232;
                    BabyListBlock.setLayoutParams(params);

                    ViewGroup.LayoutParams baby_params = babyList.getLayoutParams();
                    baby_params.height = listData.size() * 100;
                    babyList.setLayoutParams(baby_params);
                    break;
                case MSG_NEWEST_LOADED:

                    // arg1 carries the count from loadNewestNum. The badge is shown only for
                    // counts above 1, and counts above 99 are shortened to three dots. For
                    // example, 5 shows "5", 150 shows "...", and 0 or 1 hide the badge.
                    int num = message.arg1;
                    if (dotHomeEdu != null) {
                        if (num > 1) {
                            if (num > 99) {
                                dotHomeEdu.setText("...");
                            } else {
                                dotHomeEdu.setText(String.valueOf(num));
                            }
                            dotHomeEdu.setVisibility(View.VISIBLE);
                        } else {
                            dotHomeEdu.setVisibility(View.GONE);
                        }
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Order matters here. Preferences come first. The one-shot device registration runs if
     * flagged. A logged-in user gets views, dialogs and data; anyone else only gets the
     * unconnected header. The temperature is read when a device is linked, and the disconnect
     * receiver and update check run in every case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.layout_homepage);

        sp = getSharedPreferences("config", MODE_PRIVATE);

        // The flag is cleared before recordDevice runs, so the registration happens once each time
        // the flag is set.
        if (Global.ap_sta_main) {
            Global.ap_sta_main = false;
            recordDevice();
        }

        // initV starts asynchronous requests before the dialogs are built. This still works
        // because the responses are delivered through the main thread after onCreate has returned,
        // so babySelectDialog exists by the time changeData runs.
        if (Global.isLogin) {
            initV();
            initDeviceDialog();
            initBabyDialog();
            initBabySelectDialog();
            loadNewestNum();
        } else {
            //未登录则显示未连接设备时的UI
            renderNoNetworkView();
        }

        if (Global.ISlINKEQUIPMENT) {
            try {
                getTemperature();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        broadcast_receiver();
        updateApp();
    }

    /**
     * Registers a local-broadcast receiver for the NOTIFICATION_DISCONNECT action. On receipt it
     * redraws the page in its unconnected form. onDestroy unregisters the same receiver instance.
     */
    private void broadcast_receiver() {
        //执行监听过程
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //设备断开后显示未连接设备时的UI
                HomePage.this.renderNoNetworkView();
            }
        };
        //创建IntentFilter
        IntentFilter intentFilter = new IntentFilter();
        //设置广播的action
        intentFilter.addAction("NOTIFICATION_DISCONNECT");
        //注册广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Runs when the app returns to the foreground. The page falls back to the unconnected header
     * when either the network or the device link is missing; otherwise it leaves the current view
     * alone.
     */
    @Override
    protected void enterForeground() {
        super.enterForeground();
        if (!hasNetWork() || !Global.ISlINKEQUIPMENT) {
            //无网络或未连接设备时显示未连接设备时的UI
            renderNoNetworkView();
        }
    }

    //选择展示那个视图
    private void renderNoNetworkView() {
        initNav();
        initView();
        selectHeadView(2);
        hiddenMask();
    }

    /**
     * Logged-in variant: views are bound first because the loadData callbacks write into them. The
     * header is picked later, when the binding response arrives.
     */
    private void initV() {
        initNav();
        initView();
        loadData();
        hiddenMask();
    }

    /**
     * Two independent requests; neither waits for the other, and each fills only its own list.
     */
    private void initBabyAndDeviceData() {
        initDeviceList();
        initUnbindbyList();
    }

    /**
     * Shows the menu and baby-list icons in the nav bar and routes their click regions to onClick.
     */
    private void initNav() {
        leftBtn = (ImageView) findViewById(R.id.nav_left_img_btn);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setImageResource(R.mipmap.menu);
        findViewById(R.id.nav_right_img_btn).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.yinger);
        ((TextView) findViewById(R.id.nav_title)).setText("");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.right_click_region_a).setOnClickListener(this);
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#51b5e9"));
    }

    /**
     * Choosing a device binds it to the currently selected baby, and a successful bind starts
     * connectDevice. The dialog hides at once, before the server answers, so a failed bind just
     * leaves the page as it was. The add action goes to ConnectWiFi2 to set up a new device.
     */
    private void initDeviceDialog() {
        deviceDialog = new CommonAlterDialog(this, new CommonAlterDialog.ClickHandle() {
            @Override
            public void listViewClickHandle(int position) {
                final String users_id = String.valueOf(Global.USERID);
                final String device_id = deviceList.get(position).getDevice_id();
                final String baby_id = String.valueOf(Global.BABY_ID);
                bindBabyDevice(users_id, baby_id, device_id, new BindBabyDeviceFinish() {
                    @Override
                    public void finishHandle() {
                        try {
                            connectDevice();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                deviceDialog.hide();
            }

            @Override
            public void addHandle() {
                Global.turnPage(HomePage.this, ConnectWiFi2.class, 1);
            }

            @Override
            public void hideHandle() {

            }
        });
    }

    /**
     * Its item and add actions only write to the log; the dialog shares deviceList by reference.
     */
    private void initBabyDialog() {
        babyDialog = new CommonAlterDialog(this, new CommonAlterDialog.ClickHandle() {
            @Override
            public void listViewClickHandle(int position) {
                Log.d("item:", String.valueOf(position));
            }

            @Override
            public void addHandle() {
                Log.d("add", "add");
            }

            @Override
            public void hideHandle() {

            }
        });
        babyDialog.deviceList = deviceList;
    }

    /**
     * Binds the chosen baby to the current Global.E_DEVICEID. bindBabyDevice reloads once on
     * success with the old BABY_ID, then this callback stores the new id and reloads again, so the
     * second refresh is the one that carries the chosen baby.
     */
    private void bindBabyToDevice(final int babyId) {
        String uid = String.valueOf(Global.USERID);
        String bid = String.valueOf(babyId);
        Log.e("usersId", uid);
        Log.e("babyId", bid);
        bindBabyDevice(uid, bid, Global.E_DEVICEID, new BindBabyDeviceFinish() {
            @Override
            public void finishHandle() {
                Global.BABY_ID = babyId;
                loadData();
            }
        });
    }

    /**
     * Built once and reused. An item tap binds that baby to the current device and closes the
     * dialog. The button opens AddBaby with flag 2 for request code 1, so returning from it
     * reaches onActivityResult and reloads.
     */
    private void initBabySelectDialog() {
        if (babySelectDialog == null) {
            babySelectDialog = new BabySelectDialog(this);

            babySelectDialog.setOnClickListener(new BabySelectDialog.OnItemActionListener() {
                @Override
                public void ItemClick(int position) {
                    BabySelectDialog.DataModel data = babySelectDialog.getItemData(position);
                    bindBabyToDevice(data.getId());
                    babySelectDialog.dismiss();
                }

                @Override
                public void ButtonClick(View view) {
                    Intent intent = new Intent(self, AddBaby.class);
                    intent.putExtra("flag", 2);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    /**
     * Rebuilds the selectable babies from listData, keeping only those whose device id is null,
     * empty or the literal text "null", which org.json getString produces for a JSON null.
     * babySelectDialog must already exist. An id that is not numeric makes Integer.valueOf throw.
     */
    private void changeData() {
        if (noDeviceBaby == null) {
            noDeviceBaby = new ArrayList<>();
        }
        noDeviceBaby.clear();
        if (listData != null && listData.size() > 0) {
            for (BabyInfo one : listData) {
                String device = one.getDevice_id();
                if (device == null || "".equals(device) || "null".equals(device)) {
                    // DataModel is an inner class of BabySelectDialog, so it is created through
                    // the dialog instance.
                    noDeviceBaby.add(babySelectDialog.new DataModel(Integer.valueOf(one.getId()).intValue(), one.getName(), one.getImg()));
                }
            }

        }
        babySelectDialog.setItemsData(noDeviceBaby);
    }


    /**
     * The list is replaced only when result equals 1; any other result keeps the previous entries.
     * A JSON error partway through leaves only the entries read before it, because the clear has
     * already run.
     */
    private void initDeviceList() {
        String users_id = String.valueOf(Global.USERID);
        YueDongHttpPost.getUserUnbindDevice(users_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                HomePage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                JSONArray data = json.getDataArray();
                                deviceList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    UnbindDevice info = new UnbindDevice();
                                    info.setDevice_id(data.getJSONObject(i).getString("device_id"));
                                    deviceList.add(info);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Babies without a device. The id is read from the bady_id key and stored as the BabyInfo id.
     */
    private void initUnbindbyList() {
        String users_id = String.valueOf(Global.USERID);
        YueDongHttpPost.getBadyOfUnbindDE(users_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                HomePage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                JSONArray data = json.getDataArray();
                                unbindBabyList.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    BabyInfo info = new BabyInfo();
                                    JSONObject o = data.getJSONObject(i);
                                    info.setId(o.getString("bady_id"));
                                    info.setName(o.getString("name"));
                                    info.setImg(o.getString("img"));
                                    unbindBabyList.add(info);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up every view used elsewhere and routes its clicks to onClick. It runs again on each
     * renderNoNetworkView or initV, rebinding the same views.
     */
    private void initView() {

        nnBlock = (LinearLayout) findViewById(R.id.nn_block);
        nnPortrait = (ImageView) findViewById(R.id.nn_portrait);
        nnAddBabyBtn = (TextView) findViewById(R.id.nn_add_baby_btn);
        findViewById(R.id.nn_link_device).setOnClickListener(this);

        nnPortrait.setOnClickListener(this);
        nnAddBabyBtn.setOnClickListener(this);

        yyBlock = (LinearLayout) findViewById(R.id.yy_block);
        yyHeadPortrait = (ImageView) findViewById(R.id.yy_head_portrait);
        w_dot = (ImageView) findViewById(R.id.w_dot);
        yyHomepageDisconnect = (TextView) findViewById(R.id.yy_homepage_disconnect);
        yyTemperature = (TextView) findViewById(R.id.yy_temperature);
        yyTemperatureRating = (TextView) findViewById(R.id.yy_temperature_rating);
        yyBedchaircontrol = (LinearLayout) findViewById(R.id.yy_bedchaircontrol);
        t_type = (TextView) findViewById(R.id.t_type);
        t_line = (TextView) findViewById(R.id.t_line);

        yyHeadPortrait.setOnClickListener(this);
        yyHomepageDisconnect.setOnClickListener(this);
        yyBedchaircontrol.setOnClickListener(this);

        llhomepageIndex = (LinearLayout) findViewById(R.id.homepage_index);
        llhomepageMy = (LinearLayout) findViewById(R.id.homepage_my);
        instruction = (LinearLayout) findViewById(R.id.instruction);

        ivhomepageIndex = (ImageView) findViewById(R.id.homepage_imgindex);
        ivhomepageMy = (ImageView) findViewById(R.id.homepage_my_imgmy);
        productIoc = (ImageView) findViewById(R.id.product_ioc);
        tvhomepageIndex = (TextView) findViewById(R.id.homepage_index_textindex);
        tvhomepageMy = (TextView) findViewById(R.id.homepage_my_textmy);
        productText = (TextView) findViewById(R.id.product_text);

        llhomepageIndex.setOnClickListener(this);
        llhomepageMy.setOnClickListener(this);
        instruction.setOnClickListener(this);

        // Marks the home tab as the active tab.
        ivhomepageIndex.setImageResource(R.mipmap.home_on);

        tvhomepageIndex.setTextColor(Color.parseColor("#41C1FB"));


        growthRecordLinearyout = (LinearLayout) findViewById(R.id.growth_record_linearyout);
        kaifumusic = (LinearLayout) findViewById(R.id.kaifumusic);
        parentingKits = (LinearLayout) findViewById(R.id.parenting_kits);
        study = (LinearLayout) findViewById(R.id.studyrecordnote);
        studyrecordnoteStudytime = (LinearLayout) findViewById(R.id.studyrecordnote_studytime);
        studyrecordnoteMusicplayrecord = (LinearLayout) findViewById(R.id.studyrecordnote_musicplayrecord);
        studyRecordBlock = (RelativeLayout) findViewById(R.id.studyRecord_block);

        bg = (ImageView) findViewById(R.id.bg);

        bg.setOnClickListener(this);

        growthRecordLinearyout.setOnClickListener(this);
        studyrecordnoteStudytime.setOnClickListener(this);
        studyrecordnoteMusicplayrecord.setOnClickListener(this);
        kaifumusic.setOnClickListener(this);
        parentingKits.setOnClickListener(this);
        study.setOnClickListener(this);

        BabyListBlock = (RelativeLayout) findViewById(R.id.baby_list_block);
        babyList = (PullToRefreshListView) findViewById(R.id.baby_list);
        // Turns off pull-to-refresh; the list is refilled only by BabyListByUsersId.
        babyList.setMode(PullToRefreshBase.Mode.DISABLED);
        // The adapter is given listData itself, so in-place edits plus notifyDataSetChanged are
        // enough to redraw it.
        babyAdapter = new BabyAdapter(HomePage.this, listData);
        babyAdapter.setItemActionListener(this);
        babyList.setAdapter(babyAdapter);

        findViewById(R.id.black_mask).setOnClickListener(this);
        findViewById(R.id.add_baby_btn).setOnClickListener(this);

        dotHomeEdu = (TextView) findViewById(R.id.dot_home_edu);
    }

    //点击
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // Resets the pending baby id before opening the device list. The baby list is hidden
            // even when checkLogin sent the user to the login page instead.
            case R.id.nav_left_region://设备
                if (checkLogin()) {
                    Global.t_BABY_ID = 0;
                    Global.turnPage(this, EquipmentList.class, 1);
                }
                BabyListBlock.setVisibility(View.GONE);
                break;
            // Toggles the baby list panel, for logged-in users only.
            case R.id.right_click_region_a://baby列表
                if (checkLogin()) {
                    if (BabyListBlock.getVisibility() == View.VISIBLE) {
                        BabyListBlock.setVisibility(View.GONE);
                    } else {
                        BabyListBlock.setVisibility(View.VISIBLE);
                        System.out.println(BabyListBlock);
                    }
                }
                break;
            case R.id.add_baby_btn://baby添加按钮
                BabyListBlock.setVisibility(View.GONE);
                Intent intent2 = new Intent();
                intent2.setClass(getApplicationContext(), AddBaby.class);
                intent2.putExtra("flag", 2);
                startActivityForResult(intent2, 1);
                break;
            case R.id.bg:
                studyRecordBlock.setVisibility(View.GONE);
                break;
            // Without a selected baby this only shows a prompt; with one it shows the notice that
            // the feature is being upgraded.
            case R.id.studyrecordnote_studytime:
                if (Global.BABY_ID == 0) {
                    Global.popup(HomePage.this, "请选择或添加宝宝!");
                } else {
                    showUpgradingDialog();
                }

                break;
            case R.id.studyrecordnote_musicplayrecord:
                if (Global.BABY_ID == 0) {
                    Global.popup(HomePage.this, "请选择或添加宝宝!");
                } else {
                    Global.turnPage(HomePage.this, MusicPlayRecordsActivity.class, 1);
                }

                break;
            // Opening the default audio page needs a live device link; otherwise tipDialog offers
            // the connect flow.
            case R.id.kaifumusic:
                if (Global.ISlINKEQUIPMENT) {
                    Global.turnPage(HomePage.this, TheDefaultAudio.class, 1);
                } else {
                    tipDialog();
                }
                break;
            case R.id.growth_record_linearyout:
                toGrowRecord();
                break;
            case R.id.studyrecordnote:
                if (checkLogin()) {
                    studyRecordBlock.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.parenting_kits:
                if (checkLogin()
                        && checkHasBaby()
                        ) {
                    Global.turnPage(HomePage.this, Parentingkits.class, 1);
                }
                break;
            // The tab buttons compare the running activity's class name with the target, so
            // tapping the current tab does nothing.
            case R.id.homepage_index:
                if (!Global.getRunningActivityName(HomePage.this).equals(this.flagTest + "HomePage")) {
                    Global.turnPage(HomePage.this, HomePage.class, 0);
                }
                break;
            case R.id.instruction:
                if (!Global.getRunningActivityName(HomePage.this).equals(this.flagTest + "productInstruction")) {
                    Global.turnPage(HomePage.this, productInstruction.class, 0);
                }
                break;
            case R.id.homepage_my:
                if (checkLogin()) {
                    if (!Global.getRunningActivityName(HomePage.this).equals(this.flagTest + "PersonalCenter")) {
                        Global.turnPage(HomePage.this, PersonalCenter.class, 0);
                    }
                }
                break;
            // Tapping the connected header's portrait opens growth records for a selected baby.
            // With no baby it offers the babies that have no device so one can be bound.
            case R.id.yy_head_portrait:
                if (Global.BABY_ID != 0) {
                    toGrowRecord();
                } else {
                    babySelectDialog.show();
                }
                break;
            // Disconnects and then refreshes from the server; the refresh runs even if disconnect
            // throws.
            case R.id.yy_homepage_disconnect:

                try {
                    disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                loadData();
                break;
            case R.id.yy_bedchaircontrol:

                Global.turnPage(HomePage.this, BedChairControl.class, 1);
                break;
            // Unconnected header portrait: growth records when a baby is chosen, otherwise the
            // add-baby page for request code 1.
            case R.id.nn_portrait:
                if (checkLogin()) {
                    if (Global.BABY_ID != 0) {
                        toGrowRecord();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), AddBaby.class);
                        intent.putExtra("flag", 2);
                        startActivityForResult(intent, 1);
                    }
                }
                break;
            case R.id.nn_link_device:
                bConnectDevice();
                break;
            case R.id.black_mask:
                if (BabyListBlock.getVisibility() == View.VISIBLE) {
                    BabyListBlock.setVisibility(View.GONE);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Prompt shown when a feature needs a device; its button starts the same flow as the
     * link-device button.
     */
    private void tipDialog() {

        TipDialog dialog = new TipDialog(this, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {
                bConnectDevice();
            }
        });
        dialog.setTitle("提示信息");
        dialog.setMsg("设备未连接，请先连接设备！");
        dialog.setBtnTitle("连接设备>>");
        dialog.show();
    }

    /**
     * Opens growth records only when logged in and a baby is chosen. Request code Global.HOMEPAGE
     * makes the return reach onActivityResult, which reloads the page.
     */
    private void toGrowRecord() {
        if (checkLogin()
                && checkHasBaby()
                ) {
            Intent intent = new Intent();
            intent.setClass(HomePage.this, GrowthAndcareRecordPage.class);
            startActivityForResult(intent, Global.HOMEPAGE);

        }
    }

    /**
     * Plain notice dialog with a single dismiss button.
     */
    private void showUpgradingDialog() {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("该功能当前正在升级")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Decision tree. A logged-out user goes to ConnectWiFi2 with no pending baby. A user with no
     * bound device has the current baby stored as pending in t_BABY_ID, which recordDevice and
     * bindBabyDevice use later. That user then goes to the local network page when there are no
     * unbound devices, or to the device picker when there are some. A bound device is connected
     * directly.
     */
    private void bConnectDevice() {
        if (Global.isLogin) {

            if (hasDevice == 0) {
                //跳转到无设备的情况下的页面
                Global.t_BABY_ID = Global.BABY_ID;
                if (deviceList.size() == 0) {
                    Global.turnPage(HomePage.this, LocalNetWorkActivity.class, 1);
                } else {
                    deviceDialog.deviceList = deviceList;
                    deviceDialog.show();
                }

            } else {
                // 直接连接
                try {
                    connectDevice();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //跳转到连接页面
            Global.t_BABY_ID = 0;
            Global.turnPage(HomePage.this, ConnectWiFi2.class, 1);
        }
    }

    /**
     * Without network it only offers Wi-Fi settings and makes no attempt. Otherwise it shows
     * progress, starts the watchdog, picks LOCAL when NetWorkUtils reports type 1 and REMOTE for
     * any other type, then starts the attempt.
     */
    private void connectDevice() throws IOException {

        if (!hasNetWork()) {
            TipDialog dialog = new TipDialog(self, new TipDialog.TipDialogClickHandle() {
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

            showPD();

            //如果超时仍没有连接成功，局域网改用远程，远程则提示连接失败
            final Timer timer = new Timer();

            // Runs on the Timer thread every second. The check comes before the increment, so
            // cTime reaches 13 on the fourteenth run. A LOCAL attempt then switches to REMOTE and
            // starts a new cConnect on the same timer. Counting restarts after that run, so REMOTE
            // fails about 12 seconds later and the timer is cancelled with a failure message.
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    //如果连接时间超过maxTime秒，就切换连接方式或提示失败
                    if (cTime > maxTime) {
                        //判断是否是局域网
                        if (Global.deviceConnectType.equals("LOCAL")) {
                            cTime = 0;
                            Global.deviceConnectType = "REMOTE";
                            cConnect(timer);
                        } else {
                            timer.cancel();
                            cTime = 0;
                            mHandler.sendEmptyMessage(MSG_CONNECT_FAILURE);
                        }
                    }
                    cTime++;
                }
            };

            timer.schedule(timerTask, 0, 1000);
            //如果是内网，则用局域网，否则用远程
            if (NetWorkUtils.getAPNType(HomePage.this) == 1) {
                Global.deviceConnectType = "LOCAL";
            } else {
                Global.deviceConnectType = "REMOTE";
            }
            cConnect(timer);

        }
    }

    /**
     * Only success is reported by this listener. Failure is detected solely by the watchdog timing
     * out, so the timer passed in must stay scheduled until onConnected cancels it.
     */
    private void cConnect(final Timer timer) {
        ConnectHandle.getInstance(HomePage.this).DeviceConnect(new ConnectHandle.OnConnectListener() {

            @Override
            public void onConnected(DeveiceInfo info) {
                Log.d("action", "登录成功后的操作...");
                timer.cancel();
                cTime = 0;
                Message msg = mHandler.obtainMessage();
                msg.what = MSG_CONNECT_SUCCESS;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Asks ConnectHandle to drop the device link; the UI is not changed here.
     */
    private void disconnect() throws IOException {
        Log.d("disconnect", "断开连接");
        ConnectHandle.getInstance(HomePage.this).DeviceDisConnect();
    }

    /**
     * Central binding refresh. It stores hasBaby and hasDevice, picks the header (connected only
     * when logged in and linked, which also starts the dot animation), and copies the baby and
     * device details into Global. It then sets both portraits. A non-success result changes
     * nothing, and hasBaby of 0 leaves Global.BABY_ID as it was.
     */
    private void GetBindRelatedByUsersId(String users_id, final String bady_id, String device_id) {
        YueDongHttpPost.GetBindRelatedByUsersId(users_id, bady_id, device_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                HomePage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                JSONObject o = json.getDataObject();
                                hasBaby = o.getInt("hasBaby");
                                hasDevice = o.getInt("hasDevice");

                                if (Global.isLogin && Global.ISlINKEQUIPMENT) {
                                    selectHeadView(1);
                                    initTimer();
                                } else {
                                    selectHeadView(2);
                                }

                                if (hasBaby != 0) {
                                    JSONObject babyInfo = o.getJSONObject("babyInfo");
                                    if (babyInfo != null) {
                                        Global.BABY_ID = babyInfo.getInt("id");
                                        Global.BABY_NAME = babyInfo.getString("name");
                                        Global.BABY_SEX = babyInfo.getString("sex");
                                        Global.BABY_UPDATE_TIME = babyInfo.getString("update_time");
                                        Global.BABY_USER_ID = babyInfo.getString("users_id");
                                        Global.BABY_IMG = babyInfo.getString("img");
                                        Global.BABY_FAMILY_INCOME = babyInfo.getString("family_income");
                                        Global.BABY_BIRTHDAY = babyInfo.getString("birthday");
                                        Global.BABY_IS_LINK = babyInfo.getString("is_link");
                                        Global.BABY_YEARS = babyInfo.getString("years");
                                        // The baby's device id is written first, and the device
                                        // block below may overwrite it or clear it to an empty
                                        // string. After this callback E_DEVICEID therefore follows
                                        // hasDevice.
                                        Global.E_DEVICEID = babyInfo.getString("device_id");
                                        nnAddBabyBtn.setText(Global.BABY_NAME);
                                    } else {
                                        Global.BABY_ID = 0;
                                    }
                                }

                                if (hasDevice != 0) {
                                    JSONObject Dobj = o.getJSONObject("deviceInfo");
                                    Global.E_DEVICEID = Dobj.getString("device_id");
                                    Global.E_ID = Dobj.getString("id");
                                    Global.E_NAME = Dobj.getString("name");
                                    Global.E_SEX = Dobj.getString("sex");
                                    Global.E_UPDATE_TIME = Dobj.getString("update_time");
                                    Global.E_USERS_ID = Dobj.getString("users_id");
                                    Global.E_IMG = Dobj.getString("img");
                                    Global.E_FAMILY_INCOME = Dobj.getString("family_income");
                                    Global.E_BIRTHDAY = Dobj.getString("birthday");
                                    Global.E_IS_LINK = Dobj.getString("is_link");
                                    Global.E_YEARS = Dobj.getString("years");
                                } else {
                                    Global.E_DEVICEID = "";
                                }

                                // Both headers show the default portrait when no baby is selected,
                                // and the baby image otherwise.
                                if (Global.BABY_ID == 0) {
                                    nnPortrait.setImageResource(R.mipmap.moren_baby);
                                    yyHeadPortrait.setImageResource(R.mipmap.moren_baby);
                                } else {
                                    Global.setImageViewImg(HomePage.this, nnPortrait, Global.BABY_IMG);
                                    Global.setImageViewImg(HomePage.this, yyHeadPortrait, Global.BABY_IMG);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 这两个界面根据设备的情况来显示
     * 有连接设备的界面
     * 无连接设备的界面
     *
     * @param type 1 显示有连接设备的界面，其他值显示无连接设备的界面
     */
    private void selectHeadView(int type) {
        if (type == 1) {
            yyBlock.setVisibility(View.VISIBLE);
            nnBlock.setVisibility(View.GONE);
        } else {
            nnBlock.setVisibility(View.VISIBLE);
            yyBlock.setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the dialog window to the full display. The attributes are set after show, once the
     * dialog window is in use. Both buttons only show a short popup.
     */
    private void disconnectDialog() {
        final DisconnectDialog disconnectDialog = new DisconnectDialog(this, R.style.custonDialogTheme, new DisconnectDialog.DisconnectDialogListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.popup_select_leftbtn:
                        Global.popup(HomePage.this, "你点击了否按钮");
                        break;
                    case R.id.popup_select_rightbtn:
                        Global.popup(HomePage.this, "你点击了是按钮");
                        break;
                    default:
                        break;
                }
            }
        });
        disconnectDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = disconnectDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        disconnectDialog.getWindow().setAttributes(lp);
    }

    /**
     * 检查宝宝
     *
     * @return 已选择宝宝时为 true，否则跳转到添加宝宝页面并返回 false
     */
    private boolean checkHasBaby() {
        boolean flag = true;
        if (Global.BABY_ID == 0) {
            Global.popup(HomePage.this, "您还没有宝宝,先添加一个吧!");
            Intent intent = new Intent();
            intent.setClass(HomePage.this, AddBaby.class);
            intent.putExtra("flag", 2);
            startActivity(intent);
            flag = false;
        }
        return flag;
    }

    /**
     * 检查是否登陆
     *
     * @return 已登录时为 true，否则跳转到登录页面并返回 false
     */
    private boolean checkLogin() {
        boolean flag = false;
        if (Global.isLogin) {
            flag = true;
        } else {
            Global.turnPage(HomePage.this, Login_New.class, 0);
            Global.popup(HomePage.this, "请先登陆!");
        }
        return flag;
    }

    /**
     * Unregisters the disconnect receiver and stops the dot animation timer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        destroyTimer();
    }

    /**
     * Does nothing unless a device is linked. The callback is answered off the UI thread, so the
     * view updates are posted with runOnUiThread, and a non-zero answer code leaves the display
     * unchanged.
     */
    private void getTemperature() throws IOException {
        if (Global.ISlINKEQUIPMENT) {
            ConnectHandle.getInstance(HomePage.this).GetTemperature(new belderex.jigaoer.wifilib.Callback() {
                @Override
                public void onData(final Answer answer) {
                    if (answer.code == 0) {
                        Log.d("GetTemperature:", "获取温度成功");

                        HomePage.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int t = answer.data.getInt("value");
                                yyTemperature.setText(t + "°C");
                                // Bands by whole degrees: above 27 is shown as too hot, below 20
                                // as too cold, and 20 to 27 inclusive as moderate. For example, 28
                                // is too hot, 19 too cold and 24 moderate. Each band applies one
                                // color to the value, its label, the line and the type text.
                                if (t > 27) {
                                    yyTemperature.setTextColor(Color.parseColor("#faccdc"));
                                    yyTemperatureRating.setTextColor(Color.parseColor("#faccdc"));
                                    t_line.setBackgroundColor(Color.parseColor("#faccdc"));
                                    t_type.setTextColor(Color.parseColor("#faccdc"));
                                    yyTemperatureRating.setText("太热");
                                } else if (t < 20 || t > 27) {
                                    yyTemperature.setTextColor(Color.parseColor("#ccf1fc"));
                                    yyTemperatureRating.setTextColor(Color.parseColor("#ccf1fc"));
                                    t_line.setBackgroundColor(Color.parseColor("#ccf1fc"));
                                    t_type.setTextColor(Color.parseColor("#ccf1fc"));
                                    yyTemperatureRating.setText("太冷");
                                } else {
                                    yyTemperature.setTextColor(Color.parseColor("#d3eed7"));
                                    yyTemperatureRating.setTextColor(Color.parseColor("#d3eed7"));
                                    t_line.setBackgroundColor(Color.parseColor("#d3eed7"));
                                    t_type.setTextColor(Color.parseColor("#d3eed7"));
                                    yyTemperatureRating.setText("适中");

                                }

                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * A logged-in user always gets a reload and a fresh temperature read, whatever the request or
     * result code. The capture result code redraws both portraits from Global.BABY_IMG. The
     * add-baby result code starts one more loadData.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (Global.isLogin) {
            loadData();
            try {
                getTemperature();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (Global.CAPTUREACTIVITY == resultCode) {
            Global.setImageViewImg(HomePage.this, nnPortrait, Global.BABY_IMG);
            Global.setImageViewImg(HomePage.this, yyHeadPortrait, Global.BABY_IMG);
        }

        if (Global.ADDBABY == resultCode) {
            loadData();
        }
    }

    /**
     * Starts three independent requests that may answer in any order, using the current Global
     * baby and device ids. Only the binding and baby-list responses redraw views; the third only
     * refills the dialog lists.
     */
    private void loadData() {
        GetBindRelatedByUsersId(String.valueOf(Global.USERID), String.valueOf(Global.BABY_ID), Global.E_DEVICEID);
        BabyListByUsersId();
        initBabyAndDeviceData();
    }

    /**
     * The callback is not moved to the UI thread, so the count goes through mHandler. A
     * non-success result or a parse error both send 0, which hides the badge.
     */
    private void loadNewestNum() {
        YueDongHttpPost.getNewestNum(String.valueOf(Global.BABY_ID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(String json) {
                try {
                    ServerAnswer sJson = new ServerAnswer(json);
                    int num = 0;
                    if (sJson.result == 1) {
                        num = sJson.obj.getInt("data");
                    }
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NEWEST_LOADED, num, 0));
                } catch (JSONException e) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_NEWEST_LOADED, 0, 0));
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Safe to call repeatedly; it nulls the fields so initTimer can start over.
     */
    public void destroyTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Cancels any previous animation first, so repeated binding responses do not stack timers. The
     * Handler is made on the calling thread, which is the UI thread when called from
     * GetBindRelatedByUsersId. The task posts from the Timer thread every second after a
     * one-second delay.
     */
    public void initTimer() {
        destroyTimer();
        Handler handler = new Handler() {

            private int picIndex = 0;

            public void handleMessage(Message msg) {
                if (msg.what != 1) {
                    return;
                }
                // Cycles through the three connecting images; after index 2 it wraps to 0, so
                // frames go 0, 1, 2, 0 and so on.
                if (picIndex <= 2) {
                    ((ImageView) findViewById(R.id.w_dot)).setImageResource(pics[picIndex]);
                    picIndex++;
                    if (picIndex == 3) {
                        picIndex = 0;
                    }
                }
                super.handleMessage(msg);
            }
        };
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Only SWITCHBABY is handled. Tapping the baby that is already selected just closes the list.
     * Another baby drops any live device link, copies that row's details and device id into
     * Global, and then reloads.
     */
    @Override
    public void onClickOrigin(final int position, int span, View view, String babyId) {
        switch (span) {
            case SWITCHBABY:
                HomePage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.parseInt(listData.get(position).getId()) == Global.BABY_ID) {
                            BabyListBlock.setVisibility(View.GONE);
                        } else {
                            if (Global.ISlINKEQUIPMENT) {
                                ConnectHandle.getInstance(HomePage.this).DeviceDisConnect();
                            }
                            Global.BABY_ID = Integer.parseInt(listData.get(position).getId());
                            Global.BABY_NAME = listData.get(position).getName();
                            Global.BABY_IMG = listData.get(position).getImg();
                            Global.BABY_BIRTHDAY = listData.get(position).getBirthday();
                            Global.E_DEVICEID = listData.get(position).getDevice_id();
                            BabyListBlock.setVisibility(View.GONE);
                            // Marks whether the chosen baby belongs to the logged-in user by
                            // comparing its users_id text with the current user id.
                            Global.IS_BELONG_USER = listData.get(position).getUsers_id().equals(String.valueOf(Global.USERID));
                            loadData();
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onClickChild(int section, int position, int span) {

    }

    /**
     * Replaces listData only on a success result. It then posts MSG_DATA_LOAD rather than
     * refreshing directly, so the adapter refresh, the dialog items and the list heights update
     * together on the next handler pass.
     */
    private void BabyListByUsersId() {
        YueDongHttpPost.BabyListByUsersId(String.valueOf(Global.USERID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                HomePage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                JSONArray data = json.getDataArray();
                                listData.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    BabyInfo info = new BabyInfo();
                                    JSONObject o = data.getJSONObject(i);
                                    info.setId(o.getString("id"));
                                    info.setName(o.getString("name"));
                                    info.setSex(o.getString("sex"));
                                    info.setUpdate_time(o.getString("update_time"));
                                    info.setImg(o.getString("img"));
                                    info.setFamily_income(o.getString("family_income"));
                                    info.setBirthday(o.getString("birthday"));
                                    info.setIs_link(o.getString("is_link"));
                                    info.setYears(o.getString("years"));
                                    info.setUsers_id(o.getString("users_id"));
                                    info.setBady_type(o.getString("bady_type"));
                                    info.setDevice_id(o.getString("device_id"));
                                    listData.add(info);
                                }
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers Global.E_DEVICEID with the user's account, which must be non-null here; an empty
     * id skips the request. After the server answers, a pending baby in t_BABY_ID is bound to the
     * same device, whatever that answer contained.
     */
    private void recordDevice() {

        final String users_id = String.valueOf(Global.USERID);
        final String device_id = Global.E_DEVICEID;

        if (!device_id.isEmpty()) {
            YueDongHttpPost.usersAddEquipment(users_id, device_id, new YueDongHttpPostCallback() {
                @Override
                public void callBack(String json) {
                    if (Global.t_BABY_ID != 0) {
                        final String baby_id = String.valueOf(Global.t_BABY_ID);
                        bindBabyDevice(users_id, baby_id, device_id, new BindBabyDeviceFinish() {
                            @Override
                            public void finishHandle() {

                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * On a success result it clears the pending baby id, reloads and then calls finish. A failure
     * result or a parse error skips all three, so callers must not depend on finish running.
     */
    private void bindBabyDevice(String users_id, String baby_id, String device_id, final BindBabyDeviceFinish finish) {
        YueDongHttpPost.bindBadyDevice(users_id, baby_id, device_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                HomePage.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.t_BABY_ID = 0;
                                loadData();
                                finish.finishHandle();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Continuation run after a successful bind, on the UI thread.
     */
    private interface BindBabyDeviceFinish {
        void finishHandle();
    }

    /**
     * Any key while the baby list or study panel is open closes both and returns false without
     * calling super. Otherwise the first, non-repeated back press opens the exit prompt and is
     * consumed; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (BabyListBlock.getVisibility() == View.VISIBLE
                || studyRecordBlock.getVisibility() == View.VISIBLE
                ) {
            BabyListBlock.setVisibility(View.GONE);
            studyRecordBlock.setVisibility(View.GONE);
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                &&
                (BabyListBlock.getVisibility() == View.GONE
                        || studyRecordBlock.getVisibility() == View.GONE)
                ) {
            exitPopup();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming sends the user to the home screen and then ends the process with System.exit, but
     * only on API levels above ECLAIR_MR1. Cancel just closes the dialog.
     */
    private void exitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出APP?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            System.exit(0);
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Skipped without network. On a success result it compares the server a_version with the
     * installed version name. Only when the server version compares greater does it start
     * AppUpdateUtils with the download path under Global.domainName.
     */
    private void updateApp() {
        if (hasNetWork()) {
            YueDongHttpPost.getVersion(new YueDongHttpPostCallback() {
                @Override
                public void callBack(final String backJson) {
                    HomePage.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ServerAnswer json = new ServerAnswer(backJson);
                                if (json.result == 1) {
                                    String a_version = json.getDataObject().getString("a_version");
                                    String la_version = APKVersionCodeUtils.getVerName(HomePage.this);

                                    if (APKVersionCodeUtils.compareVersion(a_version, la_version) > 0) {
                                        String path = Global.domainName + "/resource/download/app-debug.apk";
                                        new AppUpdateUtils(HomePage.this, path, a_version).update();
                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        }
    }
}
