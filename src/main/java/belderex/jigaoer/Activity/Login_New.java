/*
 * Phone-number and password sign-in screen, with optional QQ, WeChat and Weibo sign-in through
 * ShareSDK. A password login validates both fields, shows a loading dialog, and starts a
 * one-second timer that reports failure after about eleven seconds; it then sends the credentials
 * with YueDongHttpPost.Login. A successful reply copies the user profile into static Global
 * fields, tags the device in JPush, saves or clears the remembered credentials, and opens
 * HomePage. A third-party login asks the SDK for the user, then asks the server whether that
 * platform id is bound: if it is, the user is signed in the same way; if not, the identity is
 * handed to UnionLogin. Remembered credentials live in the private "config" SharedPreferences,
 * which checkPwd opens in onCreate before any save can run.
 */
package belderex.jigaoer.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.LoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.UserInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.CustomProgressBar;
import belderex.jigaoer.customView.SwitchButton;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 手机登录
 */
public class Login_New extends BaseActivity implements View.OnClickListener,
        PlatformActionListener {

    private boolean isExit = false;
    private boolean isCanback = true;
    private ArrayList<UserInfo> ListData = new ArrayList<UserInfo>();
    private Dialog dialog;
    /**
     * True while the login dialog should stay open. showDialog sets it and closeDialog clears it.
     * The timeout task reports failure only while it is still true, so a reply that has already
     * closed the dialog suppresses the timeout tip.
     */
    private Boolean isShwo = true;
    /**
     * Reused by the offline dialog in tryLogin and by the toast in each of the three third-party
     * login methods.
     */
    private String noNetworkTip = "请切换至能连上互联网的wifi或者4G网络";
    private TextView findPasswordTextview;

    /**
     * Assigned in checkPwd during onCreate. setRemberCount writes through it, so it is only usable
     * after checkPwd has run.
     */
    private SharedPreferences sp;

    private EditText telphoneEdittext;
    private EditText passwordEdittext;

    private SwitchButton opencloseSwitch;
    private CustomProgressBar progressBar;

    private CheckBox remeberPasswordCheckBox;
    private TextView loginBtn;

    private ImageView qqLoginBtn;
    private ImageView wechatLoginBtn;
    private ImageView weiboLoginBtn;
    private TextView experienceimmediatelyTextview;

    private TextView registerTextview;

    private TextView languageTextview;

    /**
     * Filled by validate. remeberPwd reads them again later, so the remembered values are whatever
     * was validated last, or null if validate never ran.
     */
    private String inputtelphone;
    private String inputpassword;
    private static final int MSG_DATA_LOAD = 146010;
    /**
     * Handler codes: failure closes the dialog and shows a tip, while success only closes it.
     * checkLoginBind sends the success code as soon as any bind reply arrives.
     */
    private static final int MSG_LOGIN_FAIL = 10000;
    private static final int MSG_LOGIN_SUCCESS = 10001;

    private String from = "";
    /**
     * Third-party identity captured in onComplete. It is passed to UnionLogin as intent extras
     * when the server reports that the id is not bound.
     */
    private String user_id;
    private String username;
    private String userIcon;
    private String platformName;
    private Dialog uploadDialog;
    private TipDialog squareDialog;

    private LinearLayout rememberBlock;
    /**
     * Tick counter for the login timeout, one tick per second. With maxTime 10, the tick that sees
     * cTime 11 fires the failure, about eleven seconds after Login starts. A reply or the timeout
     * resets it to 0.
     */
    private int cTime = 0;
    private int maxTime = 10;

    /**
     * Built on the activity's thread, so handleMessage runs on the UI thread. That lets the Timer
     * thread trigger dialog changes safely through sendEmptyMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOGIN_FAIL) {
                closeDialog();
                tipDialog("登录提示", "登录失败，请检查网络是否良好或用户名密码是否正确?", "知道了>>");
            }
            if (msg.what == MSG_LOGIN_SUCCESS) {
                closeDialog();
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_login_new);
        // from stays "" when the extra is absent, so the contains checks in aFinish never see
        // null.
        String tfrom = getIntent().getStringExtra("from");
        if (tfrom != null) {
            from = tfrom;
        }
        //    初始化SDK分享组件
        ShareSDK.initSDK(this);

        initNav();
        initView();
        loadData();
        checkPwd();
    }

    @Override
    protected void initNetworkTipDialog() {

    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        // Fully transparent background, so the nav bar shows the layout behind it.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
    }

    private void initView() {
        // Shown by checkLoginBind while a bound third-party account is being signed in.
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "正在登录,请稍后！");
        if (getIntent().getStringExtra("isCanback") == "true")
            isCanback = true;

        telphoneEdittext = (EditText) findViewById(R.id.telphone_edittext);
        passwordEdittext = (EditText) findViewById(R.id.password_edittext);

        opencloseSwitch = (SwitchButton) findViewById(R.id.openclose_switch);
        opencloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean
                    isChecked) {
                // Checked shows the password as plain text; unchecked masks it again.
                if (isChecked) {
                    passwordEdittext.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    passwordEdittext.setTransformationMethod
                            (PasswordTransformationMethod.getInstance
                                    ());
                }
            }
        });
        progressBar = (CustomProgressBar) findViewById(R.id.progress);


        remeberPasswordCheckBox = (CheckBox) findViewById(R.id.remeber_password_checkbox);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        rememberBlock= (LinearLayout) findViewById(R.id.remember_block);
        // The whole remember row is clickable; onClick toggles the checkbox for it.
        rememberBlock.setOnClickListener(this);
        qqLoginBtn = (ImageView) findViewById(R.id.qq_login_btn);
        wechatLoginBtn = (ImageView) findViewById(R.id.wechat_login_btn);
        weiboLoginBtn = (ImageView) findViewById(R.id.weibo_login_btn);
        experienceimmediatelyTextview = (TextView) findViewById(R.id.experienceimmediately_textview);
        experienceimmediatelyTextview.setOnClickListener(this);
        registerTextview = (TextView) findViewById(R.id.register_textview);
        languageTextview = (TextView) findViewById(R.id.language_textview);
        findPasswordTextview = (TextView) findViewById(R.id.find_password_textview);

        opencloseSwitch.setOnClickListener(this);
        remeberPasswordCheckBox.setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        qqLoginBtn.setOnClickListener(this);
        wechatLoginBtn.setOnClickListener(this);
        weiboLoginBtn.setOnClickListener(this);
        experienceimmediatelyTextview.setOnClickListener(this);
        registerTextview.setOnClickListener(this);
        languageTextview.setOnClickListener(this);
        findPasswordTextview.setOnClickListener(this);
    }

    /**
     * checkPwd:检查sp存储是否有密码并自动填充
     */
    private void checkPwd() {
        // Fills the fields only when the saved flag is true. An absent key reads as null.
        sp = getSharedPreferences("config", MODE_PRIVATE);
        if (sp.getBoolean("checkboxBoolean", false)) {
//			取值赋值;
            telphoneEdittext.setText(sp.getString("TELPHONE", null));
            passwordEdittext.setText(sp.getString("PASSWORD", null));
            remeberPasswordCheckBox.setChecked(true);
        }
    }

    /**
     * remeberPwd:检查控件记住密码是否被选中(checked) 是否更新sp内容
     */
    private void remeberPwd() {
//		进入存储判断;
        if (remeberPasswordCheckBox.isChecked()) {
            // Stores the phone and password captured by the last validate call.
            setRemberCount(inputtelphone, inputpassword, true);
        } else {
            // Unchecking erases any stored phone and password by writing null and clearing the
            // flag.
            setRemberCount(null, null, false);
        }
    }

    /**
     * setRemberCount:存储记住密码的值
     */
    private void setRemberCount(String telephone, String password, boolean isselect) {
//		通过editor对象保存取值;
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("TELPHONE", telephone);
        editor.putString("PASSWORD", password);
        editor.putBoolean("checkboxBoolean", isselect);
        // commit writes synchronously, so the values are stored before the next screen opens.
        editor.commit();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                // The nav back arrow takes the same exit path as the hardware back key.
                aFinish();
                break;
            case R.id.remember_block:
                if (remeberPasswordCheckBox.isChecked()  ){
                    remeberPasswordCheckBox.setChecked(false);
                } else {
                    remeberPasswordCheckBox.setChecked(true);
                }

                break;
            case R.id.login_btn:
                tryLogin();
                break;
            case R.id.qq_login_btn:
                login_qq();
                break;
            case R.id.wechat_login_btn:
                login_Wechat();
                break;
            case R.id.weibo_login_btn:
                login_Weibo();
                break;
            case R.id.experienceimmediately_textview:
                offLineHandle();
                break;
            case R.id.register_textview:
                Global.turnPage(Login_New.this, Register_New.class, 1);
                break;
            case R.id.find_password_textview:
                Global.turnPage(Login_New.this, FindPassword1.class, 1);
                break;
        }
    }

    /**
     * 离线时点击体验
     */
    private void offLineHandle() {
        // Marks offline entry globally before opening ConnectWiFi2; no sign-in happens on this
        // path.
        Global.enterType = "OFFLINE";
        Intent intent = new Intent(Login_New.this, ConnectWiFi2.class);
        startActivity(intent);


    }

    /**
     * Reads both fields into inputtelphone and inputpassword, and returns true only when neither
     * is empty. The phone is checked first, so with both fields empty only the phone toast
     * appears. Input is not trimmed, so a single space counts as filled.
     */
    public boolean validate() {
        boolean valid = false;
//		先获取输入字符串;
        inputtelphone = telphoneEdittext.getText().toString();
        inputpassword = passwordEdittext.getText().toString();
//		判断输入是否为空
        if (inputtelphone.equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (inputpassword.equals("")) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Uses sequence number 0 for the JPush tag request.
     */
    private void pushSet(int usersId) {
        pushSet(usersId, 0);
    }

    private void pushSet(int usersId, int index) {
        //调用JPush API设置标签
        Set<String> tags = new HashSet<String>();
        tags.add(String.valueOf(usersId));
        Set<String> result = JPushInterface.filterValidTags(tags);
        JPushInterface.setTags(Login_New.this, index, result);
    }

    public void Login(final String telphone, final String password) {
        showDialog("登录中...");
//        超时机制
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Trace: the run at second k sees cTime equal to k, so the first run to pass the
                // check is k = 11.
                if (cTime > maxTime) {
                    timer.cancel();
                    cTime = 0;
                    if (isShwo) {
                        handler.sendEmptyMessage(MSG_LOGIN_FAIL);
                    }
                }
                cTime++;

            }
        }, 0, 1000);

        YueDongHttpPost.Login(telphone, password, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                // The HTTP callback may arrive off the UI thread, so all parsing and view work is
                // moved onto it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);

                            // A status of "y" means the server accepted the credentials. Any other
                            // status shows the server's msg in a popup.
                            if (json.obj.getString("status").equals("y")) {
                                Global.isLogin = true;
                                JSONObject jsonData = json
                                        .getDataObject();
                                Global.USERID = jsonData.getInt("id");
                                Global.NICKNAME = jsonData.getString("nickname");
                                Global.SEX = jsonData.getString("sex");
                                Global.REALNAME = jsonData.getString("realname");
                                Global.BIRTHDAY = jsonData.getString("birthday");
                                Global.EMAIL = jsonData.getString("email");
                                Global.TELEPHONE = jsonData.getString("telphone");
                                Global.PASSWORD = jsonData.getString("password");
                                Global.INCOME = jsonData.getString("income");
                                Global.LAST_LOGIN_TIME = jsonData.getString
                                        ("last_login_time");
                                Global.UPDATA_TIME = jsonData.getString("update_time");
//                                用户头像
                                Global.USER_IMG = jsonData.getString("img");
                                Global.ADDRESS = jsonData.getString("address");
                                Global.USERWEIXIN = jsonData.getString("wx_uid");
                                Global.USERWEIBO = jsonData.getString("wb_uid");
                                Global.USERQQ = jsonData.getString("qq_uid");
                                Global.LASTBINGBABY = jsonData.getString("bady_id");


                                // An empty bady_id maps to baby 0; for example, "12" parses to 12.
                                if (jsonData.getString("bady_id").isEmpty()) {
                                    Global.BABY_ID = 0;
                                } else {
                                    Global.BABY_ID = Integer.parseInt(jsonData
                                            .getString("bady_id"));
                                }

                                Global.E_DEVICEID = jsonData.getString
                                        ("device_id");
                                // True when the device owner id equals the user's own id or is
                                // empty. For example, user 5 with "5" or "" gives true, and with
                                // "7" gives false.
                                Global.IS_BELONG_USER = jsonData.getString("belong_user_id").equals
                                        (String.valueOf(Global.USERID)) || jsonData.getString
                                        ("belong_user_id").equals("") ? true : false;


                                //调用JPush API设置标签
                                pushSet(Global.USERID);

                                remeberPwd();
                                // The timer is cancelled before leaving, so no late failure tip
                                // appears.
                                timer.cancel();
                                cTime = 0;
                                closeDialog();
                                Global.turnPage(Login_New.this, HomePage.class, 0);
                            } else {
                                timer.cancel();
                                cTime = 0;
                                closeDialog();
                                progressBar.setVisibility(View.GONE);
                                Global.popup(Login_New.this, json.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void loadData() {
    }

    /**
     * With no network, it offers a jump to Wi-Fi settings. Otherwise it logs in only when validate
     * passes, and it passes the values validate just stored.
     */
    private void tryLogin() {
        squareDialog = new TipDialog(this);
        if (!hasNetWork()) {
            squareDialog = new TipDialog(this, new TipDialog.TipDialogClickHandle() {
                @Override
                public void TipDialogCHandle() {
                    // The dialog button opens the system Wi-Fi settings so the user can switch
                    // networks.
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            });
            squareDialog.setTitle("提示信息");
            squareDialog.setMsg(noNetworkTip);
            squareDialog.setBtnTitle("去切换>>");
            squareDialog.show();
        } else {
            if (validate()) {
                Login(inputtelphone, inputpassword);
            }
        }

    }

    /***********************************************************
     ************************* 第三方登录************************
     ***********************************************************/

    public boolean login_qq() {
        // Returns true only when the request was started. The outcome arrives later through
        // onComplete, onError or onCancel on this activity.
        boolean success = false;
        if (!hasNetWork()) {
            Toast.makeText(this, noNetworkTip, Toast.LENGTH_SHORT).show();
        } else {
            Platform platform = ShareSDK.getPlatform(QQ.NAME);
            platform.SSOSetting(false);

            platform.setPlatformActionListener(this);
            // Asks the platform for the signed-in user's profile; a success lands in onComplete.
            platform.showUser(null);
            success = true;

        }
        return success;
    }

    public boolean login_Wechat() {
        boolean success = false;
        if (!hasNetWork()) {
            Toast.makeText(this, noNetworkTip, Toast.LENGTH_SHORT).show();
        } else {
            Platform platform = ShareSDK.getPlatform(Wechat.NAME);
            platform.SSOSetting(true);

            platform.setPlatformActionListener(this);
            platform.showUser(null);
            success = true;
        }
        return success;
    }

    public boolean login_Weibo() {
        boolean success = false;
        if (!hasNetWork()) {
            Toast.makeText(this, noNetworkTip, Toast.LENGTH_SHORT).show();
        } else {
            Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            platform.SSOSetting(false);

            platform.setPlatformActionListener(this);
            platform.showUser(null);
            success = true;
        }
        return success;

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Cancelling a third-party login has no visible effect.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        PlatformDb platDB = platform.getDb();//获取平台数据DB

        //通过DB获取各种数据
        platDB.getToken();
        platDB.getUserGender();
        // Identity kept in fields because checkLoginBind may forward it to UnionLogin.
        user_id = platDB.getUserId();
        username = platDB.getUserName();
        userIcon = platDB.getUserIcon();

        platformName = platform.getName();

        // Maps the SDK's platform name to the server's short code: Wechat to wx, QQ to qq,
        // SinaWeibo to wb. Any other name does nothing.
        if (platformName.equals("Wechat")) checkLoginBind("wx", user_id);

        if (platformName.equals("QQ")) checkLoginBind("qq", user_id);

        if (platformName.equals("SinaWeibo")) checkLoginBind("wb", user_id);
    }

    @Override
    public void onError(Platform plat, final int action, Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The toast appears only for user-info or share actions and includes the action
                // code. The account removal below runs for every error.
                if (action == Platform.ACTION_USER_INFOR || action == Platform.ACTION_SHARE) {
                    Toast.makeText(Login_New.this, "你的手机似乎还没有该客户端，请安装！" + action, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Drops the platform's stored account data so that the next attempt starts again.
        plat.removeAccount(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes only to aFinish; super is skipped, so the default back action does not also
        // run. Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            aFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Asks the server whether the platform uid is bound to an account. result 1 signs in with the
     * returned profile; any other result opens UnionLogin with the captured identity.
     */
    private void checkLoginBind(String platform, String uid) {
        YueDongHttpPost.checkLoginBind(platform, uid, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                Login_New.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes any open loading dialog as soon as any reply arrives, whatever
                        // its result.
                        handler.sendEmptyMessage(MSG_LOGIN_SUCCESS);

                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {

                                uploadDialog.show();
                                uploadDialog.setTitle("正在三方登录");
                                Global.isLogin = true;
                                JSONObject jsonData = json
                                        .getDataObject();
                                Global.USERID = jsonData.getInt("id");
                                Global.NICKNAME = jsonData.getString("nickname");
                                Global.SEX = jsonData.getString("sex");
                                Global.REALNAME = jsonData.getString("realname");
                                Global.BIRTHDAY = jsonData.getString("birthday");
                                Global.EMAIL = jsonData.getString("email");
                                Global.TELEPHONE = jsonData.getString("telphone");
                                Global.PASSWORD = jsonData.getString("password");
                                Global.INCOME = jsonData.getString("income");
                                Global.LAST_LOGIN_TIME = jsonData.getString
                                        ("last_login_time");
                                Global.UPDATA_TIME = jsonData.getString("update_time");
//                                用户头像
                                Global.USER_IMG = jsonData.getString("img");
                                Global.ADDRESS = jsonData.getString("address");
                                Global.USERWEIXIN = jsonData.getString("wx_uid");
                                Global.USERWEIBO = jsonData.getString("wb_uid");
                                Global.USERQQ = jsonData.getString("qq_uid");
                                Global.LASTBINGBABY = jsonData.getString("bady_id");
                                // Baby and device fields are set by Global.setBabyAndDevice from
                                // the same data, rather than inline as in Login.
                                Global.setBabyAndDevice(jsonData);

                                progressBar.setContent("登录成功,马上进入!");

                                //调用JPush API设置标签
                                pushSet(Global.USERID);


                                // Saves from inputtelphone and inputpassword, which only validate
                                // fills; this path does not set them.
                                remeberPwd();

                                Global.turnPage(Login_New.this, HomePage.class, 0);
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(Login_New.this, UnionLogin.class);
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("username", username);
                                intent.putExtra("userIcon", userIcon);
                                intent.putExtra("platformName", platformName);
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply only dismisses the third-party loading dialog, and
                            // the user stays on this screen.
                            uploadDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    public void onDestroy() {
        super.onDestroy();

        // Pairs with initSDK in onCreate.
        ShareSDK.stopSDK();
    }

    private void showDialog(String msg) {
        isShwo = true;
        // Only one loading dialog exists at a time. Repeated calls just re-arm isShwo for the
        // timeout task.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, msg);
            dialog.show();
        }
    }

    private void closeDialog() {
        isShwo = false;
        if (dialog != null) {
            dialog.dismiss();
            // The reference is cleared so the next showDialog builds a fresh dialog.
            dialog = null;
        }
    }

    private void aFinish() {
        // Opened from SplashActivity or UserCerterActivity, the screen asks before quitting the
        // app. From anywhere else it simply finishes.
        if (from.contains("SplashActivity") || from.contains("UserCerterActivity")) {
            exitPopup();
        } else {
            finish();
        }
    }

    private void exitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出APP?");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // Only above ECLAIR_MR1 does confirming go home and end the process; on
                        // older versions confirming does nothing.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
//					    返回桌面;
                            Intent startMain = new Intent(Intent.ACTION_MAIN);
                            startMain.addCategory(Intent.CATEGORY_HOME);
                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startMain);
                            // The process ends right after the home screen is requested, so no
                            // later lifecycle callbacks of this activity can be relied on.
                            System.exit(0);
                        }
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });
        builder.show();
    }

}
