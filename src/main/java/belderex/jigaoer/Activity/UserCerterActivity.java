/*
 * Shows the signed-in user's profile and settings, and drives four flows from it: editing fields
 * through ChangeInfoActivity, picking, cropping and uploading an avatar, binding or unbinding QQ,
 * WeChat and Weibo through ShareSDK and the server, and checking app and device versions so it can
 * start an app download or a device upgrade. The Global static fields are shared state: they fill
 * the views, and an empty bind field decides whether a tap binds or unbinds. Device linking and
 * device upgrade share the timer, cTime and dialog fields. Results from worker threads come back
 * through runOnUiThread or the two Handlers before any view is touched.
 */
package belderex.jigaoer.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.SimpleLoadingDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Http.uploadCallBack;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.ntool.APKVersionCodeUtils;
import belderex.jigaoer.ntool.AppUpdateUtils;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All view clicks and all ShareSDK authorization results for QQ, WeChat and Weibo come to this one
 * object, so onClick and the three PlatformActionListener methods are the entry points for every
 * flow.
 */
public class UserCerterActivity extends BaseActivity implements View.OnClickListener ,PlatformActionListener{
    private LinearLayout bind_qq_l, bind_weibo_l, bind_chart_l, modify_ps_l;
    private LinearLayout imgBlock, name_l, address_l, email_l, telephone_l, bind_email_l;
    private ImageView img;
    private TextView out_login_btnl;
    private TextView name_t, address_t, email_t, telephone_t;
    private TextView bind_email_t, bind_qq_t, bind_weixin_t, bind_weibo_t;
    /**
     * Loading dialog shared by the three bind flows. A bind tap shows it, onCancel, onError and a
     * failed LoginBind hide it, and a successful bind dismisses it.
     */
    private Dialog uploadDialog;

    //第三方参数 start
    private String  user_id;
    private String username;
    private String userIcon;
    private String platformName;
    //第三方参数 end
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ShareSDK is initialised before any bind tap can call ShareSDK.getPlatform. initView runs
        // before loadData and initData because both of those write into the views that initView
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uer_certer);
        ShareSDK.initSDK(this);
        initNav();
        initView();
        loadData();
        initData();
    }

    /**
     * Gives the top bar its title and routes the left nav region to onClick, which returns a
     * result and finishes.
     */
    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("设置中心");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() {
        // Built once and reused for every bind attempt, so show and hide act on the same instance.
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "正在登录,请稍后！");
        img = findViewById(R.id.img);
        imgBlock = findViewById(R.id.img_block);
        name_l = findViewById(R.id.name_l);
        address_l = findViewById(R.id.address_l);
        email_l = findViewById(R.id.email_l);
        telephone_l = findViewById(R.id.telephone_l);
        bind_email_l = findViewById(R.id.bind_email_l);
        bind_qq_l = findViewById(R.id.bind_qq_l);
        bind_chart_l = findViewById(R.id.bind_chart_l);
        bind_weibo_l = findViewById(R.id.bind_weibo_l);
        modify_ps_l = findViewById(R.id.modify_ps_l);
        out_login_btnl = findViewById(R.id.out_login_btn);
        bind_email_t = findViewById(R.id.bind_email_t);
        bind_qq_t = findViewById(R.id.bind_qq_t);
        bind_weixin_t = findViewById(R.id.bind_weixin_t);
        bind_weibo_t = findViewById(R.id.bind_weibo_t);
        name_t = findViewById(R.id.name_t);
        address_t = findViewById(R.id.address_t);
        email_t = findViewById(R.id.email_t);
        telephone_t = findViewById(R.id.telephone_t);
        // The version views are declared further down with the version fields, but they must be
        // found here before initData calls updateUpgradeView.
        app_upgrade_icon = findViewById(R.id.app_upgrade_icon);
        device_upgrade_icon = findViewById(R.id.device_upgrade_icon);
        device_version = findViewById(R.id.device_version);
        app_version = findViewById(R.id.app_version);

        img.setOnClickListener(this);
        name_l.setOnClickListener(this);
        address_l.setOnClickListener(this);
        email_l.setOnClickListener(this);
        telephone_l.setOnClickListener(this);
        bind_email_l.setOnClickListener(this);
        bind_qq_l.setOnClickListener(this);
        bind_chart_l.setOnClickListener(this);
        bind_weibo_l.setOnClickListener(this);
        modify_ps_l.setOnClickListener(this);
        out_login_btnl.setOnClickListener(this);
        imgBlock.setOnClickListener(this);

        findViewById(R.id.device_upgrade_btn).setOnClickListener(this);
        findViewById(R.id.app_upgrade_btn).setOnClickListener(this);

        // These show the raw bind values for a moment only, because loadData runs straight after
        // onCreate calls initView and replaces them with shortened text.
        bind_qq_t.setText(Global.USERQQ);
        bind_weixin_t.setText(Global.USERWEIXIN);
        bind_weibo_t.setText(Global.USERWEIBO);
        bind_email_t.setText(Global.USEREMAIL);
    }

    /**
     * Copies the Global profile into the views. The bind flows call it again after they change a
     * Global bind field, so the rows show the new bound or unbound state.
     */
    private void loadData() {
        Global.setImageViewImg(this, img, Global.USER_IMG);
        name_t.setText(Global.NICKNAME);
        address_t.setText(Global.ADDRESS);
        email_t.setText(Global.EMAIL);
        telephone_t.setText(Global.TELEPHONE);

        // A non-empty value is cut to its first 10 characters, and Math.min keeps shorter values
        // whole. For example, "abcdefghijkl" shows as "abcdefghij" and "1234" stays "1234". An
        // empty value passes through unchanged. The email row takes its text from Global.EMAIL, so
        // the USEREMAIL text set in initView is replaced.
        bind_email_t.setText(!Global.EMAIL.equals("") ? Global.EMAIL.substring(0, Math.min(10, Global.EMAIL.length())) : Global.EMAIL);
        bind_qq_t.setText(!Global.USERQQ.equals("") ? Global.USERQQ.substring(0, Math.min(10, Global.USERQQ.length())) : Global.USERQQ);
        bind_weibo_t.setText(!Global.USERWEIBO.equals("") ? Global.USERWEIBO.substring(0, Math.min(10, Global.USERWEIBO.length())) : Global.USERWEIBO);
        bind_weixin_t.setText(!Global.USERWEIXIN.equals("") ? Global.USERWEIXIN.substring(0, Math.min(10, Global.USERWEIXIN.length())) : Global.USERWEIXIN);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The back key sets the result code without an intent, and super still handles the key as
        // a normal back press. The nav button below sets the same code but also passes back the
        // starting intent.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            setResult(Global.USERCENTERACTIVITY);
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                setResult(Global.USERCENTERACTIVITY, getIntent());
                finish();
                break;

            case R.id.out_login_btn:
                // Opens the login screen and tags where the user came from. This activity is not
                // finished here and stays in the back stack.
                Intent outIntent = new Intent(this, Login_New.class);
                outIntent.putExtra("from", "UserCerterActivity");
                startActivity(outIntent);
                break;
            case R.id.img_block:
                // Both the avatar image and its row open the same picker. Its results come back to
                // onActivityResult, where the gallery and camera request codes lead to crop.
                Global.SelectCategory(this);
                break;
            case R.id.img:
                Global.SelectCategory(this);
                break;
            case R.id.name_l:
                // Each editable field opens ChangeInfoActivity with its current text and an index:
                // 1 for name, 2 for address, 3 for email. All three use request code 1.
                // onActivityResult ignores the request code and tells the fields apart by the
                // returned result code and index.
                Intent intent = new Intent();
                intent.setClass(this, ChangeInfoActivity.class);
                intent.putExtra("value", ((TextView) findViewById(R.id.name_t)).getText().toString());
                intent.putExtra("index", 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.address_l:
                Intent intent1 = new Intent();
                intent1.putExtra("value", ((TextView) findViewById(R.id.address_t)).getText().toString());
                intent1.setClass(this, ChangeInfoActivity.class);
                intent1.putExtra("index", 2);
                startActivityForResult(intent1, 1);
                break;
            case R.id.email_l:
                Intent intent2 = new Intent();
                intent2.putExtra("value", ((TextView) findViewById(R.id.email_t)).getText().toString());
                intent2.setClass(this, ChangeInfoActivity.class);
                intent2.putExtra("index", 3);
                startActivityForResult(intent2, 1);
                break;
            case R.id.telephone_l:
                Global.popup(this, "若您有需要修改绑定电话号码，请联系技高儿服务中心！");
                break;
            case R.id.bind_email_l:
                Global.popup(this, "即将开放！");
                break;
            case R.id.bind_qq_l:
                // An empty Global.USERQQ means not bound, so a tap starts ShareSDK authorization.
                // Otherwise the user is asked to confirm unbinding. The codes "qq", "wx" and "wb"
                // are the platform codes that LoginBind and UnbindPlatform send to the server.
                if (Global.USERQQ.equals("")) {
                    uploadDialog.show();
                    Global.popup(this, "正在绑定QQ，请稍后！");
                    login_qq();
                } else {
                    confirmUnbind("您确认要解开“QQ”绑定？", "qq");
                }

                break;
            case R.id.bind_chart_l:
                if (Global.USERWEIXIN.equals("")) {
                    uploadDialog.show();
                    Global.popup(this, "正在绑定微信，请稍后！");
                    login_Wechat();
                } else {
                    confirmUnbind("您确认要解开\"微信\"绑定？", "wx");
                }

                break;
            case R.id.bind_weibo_l:
                if (Global.USERWEIBO.equals("")) {
                    uploadDialog.show();
                    Global.popup(this, "正在绑定微博，请稍后！");
                    login_Weibo();
                } else {
                    confirmUnbind("您确认要解开“微博”绑定？", "wb");
                }
                break;
            case R.id.modify_ps_l:
                Global.turnPage(this, modifyPassword.class, 0);
                break;
            case R.id.device_upgrade_btn:
                // A device upgrade needs a linked device. Without one, the prompt's cancel handler
                // starts linkDevice, and the return leaves onClick before any version check.
                if (!Global.ISlINKEQUIPMENT) {
                    networkTipDialog = new NetworkTipDialog(this, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                        @Override
                        public void NetworkTipDialogEnsureHandle() {
                        }

                        @Override
                        public void NetworkTipDialogCancelHandle() {
                            linkDevice();
                        }
                    });
                    networkTipDialog.setTitle("连接提示");
                    networkTipDialog.setMsg("设备未连接，请先连接设备！");
                    networkTipDialog.setBtn1Title("取消");
                    networkTipDialog.setBtn2Title("连接设备>>");
                    networkTipDialog.show();
                    return;
                }
                // hasNewHard is false until both the server and device versions have arrived. A
                // tap made before initData's callbacks finish therefore shows the already-latest
                // message.
                if(hasNewHard()){
                    networkTipDialog = new NetworkTipDialog(this, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                        @Override
                        public void NetworkTipDialogEnsureHandle() {

                        }

                        @Override
                        public void NetworkTipDialogCancelHandle() {
                            upgradeDevice();
                        }
                    });
                    networkTipDialog.setTitle("升级提示");
                    networkTipDialog.setMsg("检测到有新的设备版本，是否确认升级设备?");
                    networkTipDialog.setBtn1Title("取消");
                    networkTipDialog.setBtn2Title("确认");
                    networkTipDialog.show();
                }else{
                    tipDialog("升级提示","当前设备版本为最新版本，无需升级！","知道了>>");
                }
                break;
            case R.id.app_upgrade_btn:
                // Like the device case, this reports "no newer version" while a_version is still
                // null, before the server reply arrives.
                if(hasNewApp()){
                    upgradeApp();
                }else{
                    tipDialog("升级提示","当前App版本为最新版本，无需升级！","知道了>>");
                }
                break;
            default:
                break;
        }
    }

    /**
     * a_version, h_version and md5 come from the server's version reply, and md5 is later sent to
     * the device with the upgrade command. lh_version is the version the linked device reports.
     */
    private String a_version;
    private String h_version;
    private String md5;
    private String lh_version;
    private TextView app_upgrade_icon;
    private TextView device_upgrade_icon;
    private TextView app_version;
    private TextView device_version;

    /**
     * Version data comes from two independent async sources, the server and the linked device.
     * Each one calls updateUpgradeView when it arrives, so the view reflects whichever has
     * answered so far. The method runs again after a successful link or device upgrade to refresh
     * both.
     */
    private void initData() {
        //请求服务器更新信息
        YueDongHttpPost.getVersion(new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                UserCerterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Only result 1 stores the versions. Any other result leaves the
                            // previous values, which may still be null, so the upgrade badges stay
                            // hidden.
                            if (json.result == 1) {
                                JSONObject data = json.getDataObject();
                                a_version = data.getString("a_version");
                                h_version = data.getString("h_version");
                                md5 = data.getString("md5");
                                updateUpgradeView();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        //设备信息
        if(Global.ISlINKEQUIPMENT){
            // The device is asked for its version only while it is linked. Otherwise the view is
            // refreshed at once, and the device row shows the placeholder text.
            ConnectHandle.getInstance(this).getDeviceVersion(new belderex.jigaoer.wifilib.Callback() {
                @Override
                public void onData(Answer an) {
                    lh_version = an.data.getString("value");
                    updateUpgradeView();
                }
            });
        }else{
            updateUpgradeView();
        }
    }

    /**
     * The refresh is posted with runOnUiThread because callers include the device callback as well
     * as UI-thread code. When called on the UI thread it simply runs immediately.
     */
    private void updateUpgradeView(){
        UserCerterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (hasNewApp()) {
                    app_upgrade_icon.setVisibility(View.VISIBLE);
                } else {
                    app_upgrade_icon.setVisibility(View.GONE);
                }

                if (hasNewHard()) {
                    device_upgrade_icon.setVisibility(View.VISIBLE);
                } else {
                    device_upgrade_icon.setVisibility(View.GONE);
                }
                // The installed version is read fresh each time and shown with a V prefix, so
                // "1.2.0" shows as "V1.2.0".
                String la_version = APKVersionCodeUtils.getVerName(UserCerterActivity.this);
                app_version.setText("V" + la_version);
                // The placeholder is stored in lh_version itself, not only shown, so later reads
                // of lh_version see that text instead of null.
                if (lh_version == null) {
                    lh_version = "连接设备查看";
                }
                device_version.setText("V" + lh_version);
            }
        });
    }

    private Boolean hasNewApp(){
        String la_version = APKVersionCodeUtils.getVerName(UserCerterActivity.this);
        if(a_version==null){
            return false;
        }
        // Versions are compared part by part as numbers. Only a server version strictly after the
        // installed one counts as newer: "1.10" against "1.9" gives true, and equal versions give
        // false. With no server reply yet, a_version is null and the answer is false.
        return APKVersionCodeUtils.compareVersion(a_version, la_version)> 0 ? true : false;
    }

    private Boolean hasNewHard(){
        if(!Global.ISlINKEQUIPMENT) return false;
        if(h_version==null){
            return false;
        }
        if(lh_version==null){
            return false;
        }
        // This uses the same comparison as hasNewApp. It is false unless a device is linked
        // and both the server version and the device version are known.
        return APKVersionCodeUtils.compareVersion(h_version, lh_version)> 0 ? true : false;
    }

    /**
     * The version comparison is repeated before downloading. The download path is
     * Global.domainName plus a fixed resource path, and it is handed with the server version to
     * AppUpdateUtils.update.
     */
    private void upgradeApp(){
        String la_version = APKVersionCodeUtils.getVerName(UserCerterActivity.this);
        if(APKVersionCodeUtils.compareVersion(a_version, la_version)> 0){
            String path = Global.domainName + "/resource/download/app-debug.apk";
            new AppUpdateUtils(this, path,a_version).update();
        }
    }

    /**
     * Shows a loading dialog, starts a one-second watchdog that reports failure once cuTime passes
     * maxTime, and sends the upgrade command with the server md5. When the device accepts with
     * code 0, a background thread waits, then reconnects through cConnectHandle and posts 0 on
     * success or 1 on failure to handle.
     */
    private void upgradeDevice() {
        this.showDialog("设备升级中，大概需要60秒左右，请耐心等待...");
        upgradeTimer = new Timer();
        upgradeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // cuTime starts at 0 and is checked before it is incremented. With maxTime 60, the
                // check first passes on the tick where cuTime is 61, about 61 seconds after
                // scheduling, and then sends the failure message.
                if (cuTime > maxTime) {
                    handle.sendEmptyMessage(1);
                }
                cuTime++;
            }
        }, 0, 1000);
        ConnectHandle.getInstance(this).SendDeveiceUpdate(md5, new belderex.jigaoer.wifilib.Callback() {
            @Override
            public void onData(Answer an) {
                // A non-zero code starts no reconnect, so only the watchdog ends the dialog, after
                // about 61 seconds.
                if (an.code == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The wait runs off the UI thread while the watchdog keeps
                                // counting. Starting from LOCAL, the reconnect can take up to
                                // about 26 more seconds, so about 25 + 26 = 51 seconds, which is
                                // within the 61-second watchdog.
                                Thread.sleep(25000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            cConnectHandle(new ConnectCall() {
                                @Override
                                public void callback() {
                                    handle.sendEmptyMessage(0);
                                }
                            }, new ConnectCall() {
                                @Override
                                public void callback() {
                                    handle.sendEmptyMessage(1);
                                }
                            });
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Created as a field during activity construction, so its messages are handled on the main
     * thread. Both outcomes stop the watchdog, reset cuTime for the next upgrade and close the
     * dialog. What 0 also reruns initData so the new device version is shown.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                upgradeTimer.cancel();
                cuTime = 0;
                closeDialog();
                Toast.makeText(UserCerterActivity.this, "设备升级失败，请重新升级!", Toast.LENGTH_SHORT).show();
            }

            if (msg.what == 0) {
                upgradeTimer.cancel();
                cuTime = 0;
                closeDialog();
                Toast.makeText(UserCerterActivity.this, "设备升级成功!", Toast.LENGTH_SHORT).show();
                initData();
            }
        }
    };

    //连接设备 start
    private Dialog dialog;
    private int cTime = 0, cuTime = 0;
    private int maxTime = 60;
    private int cMaxTime = 12;
    private Timer timer, upgradeTimer;

    private void showDialog(String s) {
        // If a dialog is already open, the call does nothing, and the first dialog's text stays on
        // screen.
        if (dialog == null) {
            dialog = SimpleLoadingDialog.createLoadingDialog(this, s);
            dialog.show();
        }
    }

    private void closeDialog() {
        // Clearing the field lets the next showDialog build a new dialog with its own message.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Starts a one-second connect watchdog unless one is already running, picks LOCAL when
     * NetWorkUtils reports type 1 and REMOTE for any other type, and tries to connect. Success
     * comes through connectDevice's listener. Failure comes only from the watchdog.
     */
    private void linkDevice() {
        this.showDialog("正在连接...");
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The check passes when cTime reaches 13, about 13 seconds in. From LOCAL, it
                    // switches to REMOTE, resets the counter and tries again. After about 13 more
                    // seconds without a connection, it stops the timer and posts 10000.
                    if (cTime > cMaxTime) {
                        if (Global.deviceConnectType.equals("LOCAL")) {
                            cTime = 0;
                            Global.deviceConnectType = "REMOTE";
                            connectDevice();
                        } else {
                            cTime = 0;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            mmHandle.sendEmptyMessage(10000);
                        }
                    }
                    cTime++;
                }
            }, 0, 1000);
        }

        if (NetWorkUtils.getAPNType(this) == 1) {
            Global.deviceConnectType = "LOCAL";
        } else {
            Global.deviceConnectType = "REMOTE";
        }
        connectDevice();
    }

    /**
     * 10001 means connected: the dialog closes and initData fetches the device version. 10000
     * means the connect attempt timed out: a prompt offers the Wi-Fi settings screen or a new
     * linkDevice attempt.
     */
    private Handler mmHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    closeDialog();
                    initData();
                    break;
                case 10000:
                    closeDialog();
                    networkTipDialog = new NetworkTipDialog(UserCerterActivity.this, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                        @Override
                        public void NetworkTipDialogEnsureHandle() {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }

                        @Override
                        public void NetworkTipDialogCancelHandle() {
                            linkDevice();
                        }
                    });
                    networkTipDialog.setTitle("提示信息");
                    networkTipDialog.setMsg("请检查当前网络是否良好或网络是否已被手机自动切换。");
                    networkTipDialog.setBtn1Title("检查网络");
                    networkTipDialog.setBtn2Title("重新连接>>");
                    networkTipDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener has only a success path. On connect it stops the shared watchdog and resets
     * cTime so a later attempt starts counting from zero.
     */
    private void connectDevice() {
        ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                cTime = 0;
                mmHandle.sendEmptyMessage(10001);
            }
        });
    }

    /**
     * Follows the same LOCAL-then-REMOTE timing as linkDevice but reports through the caller's
     * callbacks instead of mmHandle. The callbacks run on the timer or connect thread, which is
     * why the upgrade flow posts to handle from them.
     */
    private void cConnectHandle(final ConnectCall suc, final ConnectCall ful) {
        // If a watchdog from linkDevice is already running, no new one starts, and that timer
        // keeps posting to mmHandle rather than calling these callbacks.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > cMaxTime) {
                        if (Global.deviceConnectType.equals("LOCAL")) {
                            cTime = 0;
                            Global.deviceConnectType = "REMOTE";
                            ConnectHandle.getInstance(UserCerterActivity.this).DeviceConnect(new ConnectHandle.OnConnectListener() {
                                @Override
                                public void onConnected(DeveiceInfo info) {
                                    if (timer != null) {
                                        timer.cancel();
                                        timer = null;
                                    }
                                    cTime = 0;
                                    suc.callback();
                                }
                            });
                        } else {
                            cTime = 0;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            ful.callback();
                        }
                    }
                    cTime++;
                }
            }, 0, 1000);
        }

        if (NetWorkUtils.getAPNType(this) == 1) {
            Global.deviceConnectType = "LOCAL";
        } else {
            Global.deviceConnectType = "REMOTE";
        }
        ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                cTime = 0;
                suc.callback();
            }
        });
    }

    /**
     * Parameterless callback used by cConnectHandle to report success or failure.
     */
    private interface ConnectCall {
        void callback();
    }

    //连接设备 end

    //裁减图片 start
    public void crop() {
        // Uses the system crop action on the file at Global.current_image_url, which the gallery
        // or camera result must have set beforehand.
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Global.current_image_url);
        //Android 7.0 及以上需通过 FileProvider 获取文件 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(UserCerterActivity.this, "belderex.jigaoer.takephoto.fileprovider", file);
            intent.setDataAndType(uri, "image/*");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Requests a square 1:1 crop scaled to 250x250 JPEG and returned in the result intent.
        // onActivityResult reads it back from the "data" extra.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Global.IMAGE_CAMARA_ACTIVITY_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A gallery pick is turned into a real file path and stored globally for crop. A null
        // intent, such as when the pick is cancelled, skips cropping.
        if (requestCode == Global.IMAGE_PHOTO_ACTIVITY) {
            if (data != null) {
                Global.current_image_url = Global.getRealFilePath(this, data.getData());
                crop();
            }
        } else if (requestCode == Global.IMAGE_CAMARA_ACTIVITY_CUT) {
            // The cropped bitmap is written to MediaStore only to get a file path to upload. If
            // the crop is cancelled and data is null, the resulting exception is caught and
            // nothing is uploaded.
            try {
                Bitmap bitmap = data.getParcelableExtra("data");
                Uri selectedImg = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null));
                String userImg_url = Global.getRealFilePath(this, selectedImg);
                Global.upLoadImg(this, userImg_url, new uploadCallBack() {
                    @Override
                    public void callback(final ArrayList arrayList) {
                        UserCerterActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The first and last characters of the first upload result's
                                // string form are removed. For example, a value shown as
                                // "\"u/1.png\"" becomes u/1.png. Global.USER_IMG is set before the
                                // server confirms, and updateUserImg sets it again on success.
                                Global.USER_IMG = arrayList.get(0).toString().substring(1, arrayList.get(0).toString().length() - 1);
                                updateUserImg((arrayList.get(0).toString().substring(1, arrayList.get(0).toString().length() - 1)));
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // This check is separate from the chain above. A camera result crops only if a path was
        // already stored in Global.current_image_url.
        if (requestCode == Global.IMAGE_CAMARA_ACTIVITY && !Global.current_image_url.equals("")) {
            crop();
        }
        // ChangeInfoActivity reports through the result code, not the request code, and returns
        // "content" and "index". The index picks which field to update, from 1 to 4, and any other
        // index changes nothing.
        if (resultCode == Global.CHANGEINFOACTIVITY) {
            String content = data.getStringExtra("content");
            if (data.getIntExtra("index", 0) == 1) {
                ((TextView) findViewById(R.id.name_t)).setText(content);
            }
            if (data.getIntExtra("index", 0) == 2) {
                ((TextView) findViewById(R.id.address_t)).setText(content);
            }
            if (data.getIntExtra("index", 0) == 3) {
                ((TextView) findViewById(R.id.email_t)).setText(content);
            }

            if (data.getIntExtra("index", 0) == 4) {
                ((TextView) findViewById(R.id.telephone_t)).setText(content);
            }
        }
    }

    /**
     * Sends the user id and the uploaded image path to the server. Only result 1 updates
     * Global.USER_IMG, reloads the avatar view and tells the user.
     */
    private void updateUserImg(final String image) {
        YueDongHttpPost.updateUserImg(String.valueOf(Global.USERID), image, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                UserCerterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.USER_IMG = image;
                                Global.setImageViewImg(UserCerterActivity.this, UserCerterActivity.this.img, image);
                                Global.popup(UserCerterActivity.this, "头像上传成功！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    //裁减图片 end

    //三方绑定
    public boolean login_qq() {
        // showUser(null) starts authorization and a user-info request. The outcome arrives later
        // in onComplete, onError or onCancel, and the return value is always true.
        Platform plat = ShareSDK.getPlatform(QQ.NAME);
        plat.SSOSetting(false);
        plat.setPlatformActionListener(this);
        plat.showUser(null);
        return true;
    }

    public boolean login_Wechat() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        plat.SSOSetting(true);
        plat.setPlatformActionListener(this);
        plat.showUser(null);
        return true;
    }

    public boolean login_Weibo() {
        Platform plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        plat.SSOSetting(true);
        plat.setPlatformActionListener(this);
        plat.showUser(null);
        return true;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // 在Android界面上显示通知，注意要在UI主线程，或者用Handler也可以
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.popup(UserCerterActivity.this, "取消登录");
                uploadDialog.hide();
            }
        });
    }

    @Override
    public void onComplete(Platform plat, int arg1, HashMap<String, Object> res) {
        // Captures the platform user id, name and icon into the fields. The platform name is then
        // matched against literal names to pick the server code. A name matching none of the three
        // literals starts no server call, and the dialog stays open.
        PlatformDb platDB = plat.getDb();
        platDB.getToken();
        platDB.getUserGender();
        user_id=platDB.getUserId();
        username=platDB.getUserName();
        userIcon=platDB.getUserIcon();
        this.platformName=plat.getName();
        if(platformName.equals("Wechat")){
            LoginBind(user_id,"wx");
        }
        if(platformName.equals("QQ")){
            LoginBind(user_id,"qq");
        }
        if(platformName.equals("SinaWeibo")){
            LoginBind(user_id,"wb");
        }

    }

    @Override
    public void onError(Platform plat, int action, Throwable throwable) {
        UserCerterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Actions 8 and 9 are the ones treated as "client not installed". Every error hides
                // the shared loading dialog and clears the stored authorization for this platform.
                if(action==Platform.ACTION_USER_INFOR||action==Platform.ACTION_SHARE){
                    Toast.makeText(UserCerterActivity.this,"你的手机似乎还没有该客户端，请安装！",Toast.LENGTH_SHORT).show();
                }
                UserCerterActivity.this.uploadDialog.hide();
            }
        });
        plat.removeAccount(true);
    }

    /**
     * Sends the user id, platform code and platform uid to the server. On result 1, it sets the
     * matching Global bind field, then after a one-second pause shows the success message, reloads
     * the views and dismisses the dialog. Any other result, or a JSON error, hides the dialog.
     */
    private void LoginBind(String uid,String platform){
        YueDongHttpPost.LoginBind(String.valueOf(Global.USERID), platform, uid, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                UserCerterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                // This branch chooses by the platformName field set in onComplete.
                                // The delayed block below sets the field again, choosing by the
                                // platform code passed in.
                                if(platformName.equals("Wechat")){
                                    Global.USERWEIXIN=uid;
                                }
                                if(platformName.equals("QQ")){
                                    Global.USERQQ=uid;
                                }
                                if(platformName.equals("SinaWeibo")){
                                    Global.USERWEIBO=uid;
                                }
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        try {
                                            // The sleep runs on a new thread so the UI thread is
                                            // not blocked. Work after it is posted back with
                                            // runOnUiThread because it touches views.
                                            Thread.sleep(1000);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(platform.equals("qq")){
                                                        Global.USERQQ=uid;
                                                        UserCerterActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Global.popup(UserCerterActivity.this,"绑定成功，该QQ与手机号可同样作为您的账号登录");
                                                            }
                                                        });
                                                    }
                                                    if(platform.equals("wx")){
                                                        Global.USERWEIXIN=uid;
                                                        UserCerterActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Global.popup(UserCerterActivity.this,"绑定成功，该微信与手机号可同样作为您的账号登录");
                                                            }
                                                        });
                                                    }
                                                   if(platform.equals("wb")){
                                                       Global.USERWEIBO=uid;
                                                       UserCerterActivity.this.runOnUiThread(new Runnable() {
                                                           @Override
                                                           public void run() {
                                                               Global.popup(UserCerterActivity.this,"绑定成功，该微博与手机号可同样作为您的账号登录");
                                                           }
                                                       });
                                                   }
                                                    loadData();
                                                    uploadDialog.dismiss();
                                                }
                                            });
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.start();
                            } else {
                                uploadDialog.hide();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadDialog.hide();
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks, with title as the question, to confirm unbinding the given platform code.
     */
    public void confirmUnbind(String title ,final String platform) {
        // Only the positive button acts. It sends the unbind request, and the negative button just
        // closes the dialog.
        new AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnbindPlatform(platform);
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Sends the platform code to the server. On result 1, it clears the matching Global bind
     * field, removes the stored ShareSDK authorization if it is still valid, and reloads the views
     * so the row switches back to binding mode.
     */
    private void UnbindPlatform(final String platform) {
        YueDongHttpPost.UnbindPlatform(platform, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                UserCerterActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Platform pf=null;
                                if(platform.equals("qq")) {
                                    pf = ShareSDK.getPlatform(QQ.NAME);
                                    Global.USERQQ = "";
                                }
                                if(platform.equals("wb")) {
                                    pf = ShareSDK.getPlatform(SinaWeibo.NAME);
                                    Global.USERWEIBO = "";
                                }
                                if(platform.equals("wx")) {
                                    pf = ShareSDK.getPlatform(Wechat.NAME);
                                    Global.USERWEIXIN = "";
                                }
                                if (pf.isAuthValid()) {
                                    pf.removeAccount(true);
                                }
                                loadData();
                                uploadDialog.dismiss();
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
