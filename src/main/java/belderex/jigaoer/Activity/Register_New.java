/*
 * Registration screen: the user enters a phone number, an SMS code and a password. The code
 * request runs with a 60-second resend countdown. A successful register call logs in with the same
 * phone and password, copies the user fields into Global and opens HomePage. The activity is also
 * ShareSDK's PlatformActionListener for QQ, WeChat and Weibo sign-in: onComplete reads the
 * platform user id, checkLoginBind asks the server whether that id is bound, and the result is
 * either a direct login or a hand-off of the platform profile to UnionLogin. Every network
 * callback moves to the UI thread with runOnUiThread before it touches views.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belderex.jigaoer.Http.DelayCallback;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.CustomProgressBar;
import belderex.jigaoer.customView.SwitchButton;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class Register_New extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    /**
     * Toggled by taps on check_ioc. While it is false, the register button does nothing. It starts
     * true, so registering is allowed until the user unticks the box.
     */
    private boolean agreeProtocol = true;//是否同意协议
    private EditText telphoneEdittext;
    private EditText verificationCodeEdittext;
    private EditText passwordEdittext;
    private ImageView checkIoc;
    private TextView textLine;
    private SwitchButton opencloseSwitch;
    private TextView sendVerificatioTextview;
    private TextView registerBtn;
    private ImageView qqLoginBtn;
    private ImageView wechatLoginBtn;
    private ImageView weiboLoginBtn;
    private TextView directLoginBtn;
    private TextView findPasswordBtn;

    /**
     * Latest text read from the three inputs. onClick, validate and checkAndRegister refresh these
     * just before they use them, so between those reads they can differ from what the fields show.
     */
    private String inputtelphone;
    private String inputverificationCode;
    private String inputpassword;

    private CustomProgressBar progressBar;
    /**
     * Seconds left before another code can be requested; 0 means no countdown is running.
     * CountDownTimer sets it to 60, and its runnable lowers it by one each second.
     */
    private int countDown = 0;
    private String noNetworkTip = "请切换至能连上互联网的wifi或者4G网络";

    /**
     * Shown while an already-bound third-party account is logging in. It is dismissed after the
     * delayed jump to HomePage, or when the JSON cannot be parsed.
     */
    private Dialog uploadDialog;
    /**
     * Profile from the last third-party sign-in. onComplete fills these, and checkLoginBind
     * forwards them as extras to UnionLogin when the account is not bound yet.
     */
    private String user_id;
    private String username;
    private String userIcon;
    private String platformName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        // Must run before any login_* method calls ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        initNav();
        initView();
        loadData();
    }

    /*
     * 初始化导航栏目
     */
    private void initNav() {
        TextView nav_title = (TextView) this.findViewById(R.id.nav_title);
        nav_title.setText("");

        View backBtn = this.findViewById(R.id.nav_left_img_btn);
        backBtn.setVisibility(View.VISIBLE);

        this.findViewById(R.id.nav_left_region).setOnClickListener(this);

        // An alpha of 00 makes the navigation bar fully transparent, so the screen background
        // shows through it.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));

    }

    /*
     * 初始化控件
     */
    private void initView() {
        TextView port = (TextView) findViewById(R.id.port);
        port.setOnClickListener(this);

        telphoneEdittext = (EditText) findViewById(R.id.telphone_edittext);
        verificationCodeEdittext = (EditText) findViewById(R.id.verification_code_edittext);
        passwordEdittext = (EditText) findViewById(R.id.password_edittext);
        checkIoc = (ImageView) findViewById(R.id.check_ioc);
        textLine = (TextView) findViewById(R.id.text_line);
        opencloseSwitch = (SwitchButton) findViewById(R.id.openclose_switch);

        progressBar = (CustomProgressBar) findViewById(R.id.progress);

        //三方登录时显示的对话框
        uploadDialog = new Dialog(this);

        //是否显示密码
        opencloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //是否选中开关按钮
                if (isChecked) {
                    passwordEdittext.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdittext.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        sendVerificatioTextview = (TextView) findViewById(R.id.send_verification_textview);
        registerBtn = (TextView) findViewById(R.id.register_btn);
        qqLoginBtn = (ImageView) findViewById(R.id.qq_login_btn);
        wechatLoginBtn = (ImageView) findViewById(R.id.wechat_login_btn);
        weiboLoginBtn = (ImageView) findViewById(R.id.weibo_login_btn);
        directLoginBtn = (TextView) findViewById(R.id.direct_login_btn);
        findPasswordBtn = (TextView) findViewById(R.id.find_password_btn);

        // Every view below sends its taps to onClick. Ids with no case there, such as the edit
        // texts, text_line and the switch, fall through the switch and do nothing.
        telphoneEdittext.setOnClickListener(this);
        verificationCodeEdittext.setOnClickListener(this);
        textLine.setOnClickListener(this);
        passwordEdittext.setOnClickListener(this);
        checkIoc.setOnClickListener(this);
        opencloseSwitch.setOnClickListener(this);
        sendVerificatioTextview.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        qqLoginBtn.setOnClickListener(this);
        wechatLoginBtn.setOnClickListener(this);
        weiboLoginBtn.setOnClickListener(this);
        directLoginBtn.setOnClickListener(this);
        findPasswordBtn.setOnClickListener(this);
    }

    /*
     * 加载数据
     */
    private void loadData() {

    }

    /*
     * 默认点击方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region://点击关闭Activity
                finish();
                break;
            case R.id.qq_login_btn://QQ登录
                login_qq();
                break;
            case R.id.wechat_login_btn://微信登录
                login_Wechat();
                break;
            case R.id.weibo_login_btn://微博登录
                login_Weibo();
                break;

            // Only the phone number is checked at this point; the code field is read but is not
            // needed until registration. A valid number starts CountDownTimer, which ignores the
            // tap while a countdown is still running.
            case R.id.send_verification_textview://发送验证码

                inputtelphone = telphoneEdittext.getText().toString();
                inputverificationCode = verificationCodeEdittext.getText().toString();

                boolean ismobile = isMobile(inputtelphone);
                if (ismobile) {
                    CountDownTimer();
                } else {
                    Global.popup(this, "请输入格式正确的电话号码！");
                }
                break;
            // Flips agreeProtocol and swaps the icon: confirm_222 marks the unagreed state and
            // confirm_221 the agreed one.
            case R.id.check_ioc://勾选框
                if (agreeProtocol) {
                    checkIoc.setImageResource(R.mipmap.confirm_222);
                    agreeProtocol = false;
                } else {
                    checkIoc.setImageResource(R.mipmap.confirm_221);
                    agreeProtocol = true;
                }
                break;
            case R.id.port:
                Global.turnPage(this, PorxyActivity.class, 0);
                break;
            // If the protocol box is unticked, the tap is ignored without any message.
            case R.id.register_btn://注册
                if (agreeProtocol) {
                    checkAndRegister();
                }
                break;
            // Closes this screen and returns to the activity that opened it.
            case R.id.direct_login_btn:
                finish();
                break;
            case R.id.find_password_btn://找回密码
                Global.turnPage(this,FindPassword1.class,0);
                break;

        }
    }


    /*
     *注册异步请求
     */
    public void Register(final String telphone, final String password, final String pcode) {
        // Posts the registration. The callback may run off the UI thread, so its work is posted
        // with runOnUiThread. On status "y" the user sees a success message; after Global.delay
        // the progress bar hides and Login runs with the same phone and password. Any other status
        // hides the bar and shows the server's msg. A JSONException is only printed, so the
        // progress bar stays visible.
        YueDongHttpPost.Register(telphone, password, pcode, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);

                            JSONObject object = json.obj;
                            if (object.getString("status").equals("y")) {

                                Global.popup(Register_New.this, "恭喜，你已注册成功，马上登录哦");
                                Global.delay(new DelayCallback() {
                                    @Override
                                    public void callBack() {
                                        progressBar.setVisibility(View.GONE);
                                        Login(telphone, password);
                                    }
                                });
                            } else {
                                progressBar.setVisibility(View.GONE);
                                Global.popup(Register_New.this, json.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /*
     *登录异步请求
     */
    public void Login(String telphone, final String password) {
        // Logs in. On status "y" it sets Global.isLogin, copies each user field from the
        // response's data object into Global, shows a success text and, after Global.delay, opens
        // HomePage. If a key is missing from data, a JSONException is thrown and only printed;
        // fields assigned before that key keep their new values.
        YueDongHttpPost.Login(telphone, password, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);

                            JSONObject object = json.obj;

                            if (object.getString("status").equals("y")) {

                                Global.isLogin = true;
                                JSONObject data = json.getDataObject();
                                Global.USERID = data.getInt("id");
                                Global.NICKNAME = data.getString("nickname");
                                Global.SEX = data.getString("sex");
                                Global.REALNAME = data.getString("realname");
                                Global.BIRTHDAY = data.getString("birthday");
                                Global.EMAIL = data.getString("email");
                                Global.TELEPHONE = data.getString("telphone");
                                Global.PASSWORD = data.getString("password");
                                Global.INCOME = data.getString("income");
                                Global.LAST_LOGIN_TIME = data.getString("last_login_time");
                                Global.UPDATA_TIME = data.getString("update_time");
                                Global.USER_IMG = data.getString("img");
                                Global.ADDRESS = data.getString("address");
                                Global.USERWEIXIN = data.getString("wx_uid");
                                Global.USERWEIBO = data.getString("wb_uid");
                                Global.USERQQ = data.getString("qq_uid");
                                Global.LASTBINGBABY = data.getString("bady_id");
                                Global.setBabyAndDevice(data);

                                // This code already runs on the UI thread, so the nested post only
                                // queues the success text and the delayed jump to run after the
                                // current task.
                                Register_New.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setContent("登录成功,马上进入");
                                        Global.delay(new DelayCallback() {
                                            @Override
                                            public void callBack() {
                                                progressBar.setVisibility(View.GONE);
                                                Global.turnPage(Register_New.this, HomePage.class, 0);
                                            }
                                        });
                                    }
                                });

                            } else {
                                // Failure path: the bar is hidden before the server's msg pops up,
                                // so the form can be used again.
                                Register_New.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.setVisibility(View.GONE);
                                        Global.popup(Register_New.this, json.msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /*
     * 检查手机号码、验证码和密码是否填写正确
     */
    public boolean validate() {


        // Reads all three fields fresh and stops at the first problem, in this order: empty phone,
        // bad phone format, empty code, empty password. Each problem shows one message. Example:
        // "1380013800" has only 10 digits, so it fails isMobile and only the format message
        // appears.
        inputtelphone = telphoneEdittext.getText().toString();
        inputverificationCode = verificationCodeEdittext.getText().toString();
        inputpassword = passwordEdittext.getText().toString();


        boolean ismobile = isMobile(inputtelphone);

        boolean check = true;

        // An empty phone number gets a Toast; the other failures use Global.popup.
        if (inputtelphone.equals("")) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            check = false;
        } else if (ismobile == false) {
            Global.popup(this, "您输入的手机号码格式不正确，请重新输入！");
            check = false;
        } else if (inputverificationCode.equals("")) {
            Global.popup(this, "请输入验证码");
            check = false;
        } else if (inputpassword.equals("")) {
            Global.popup(this, "请输入密码");
            check = false;
        }

        return check;
    }

    /*
     * 注册
     */
    private void checkAndRegister() {
        // The network is checked first, then validate. Only when both pass are the fields read
        // again and the phone and password run through checkCharsters. Only if both of those pass
        // does the progress bar show and Register start.
        if (hasNetWork()) {
            if (validate()) {

                progressBar.setContent("正在注册，请稍后");
                inputtelphone = telphoneEdittext.getText().toString();
                inputpassword = passwordEdittext.getText().toString();
                inputverificationCode = verificationCodeEdittext.getText().toString();

                if (checkCharsters(inputtelphone) && checkCharsters(inputpassword)) {
                    progressBar.setVisibility(View.VISIBLE);
                    Register(inputtelphone, inputpassword, inputverificationCode);
                }
            }
        } else {
            Toast.makeText(this, noNetworkTip, Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 检查特殊字符和长度
     */
    private boolean checkCharsters(String str) {
        // Returns true only when str has none of the listed ASCII or full-width punctuation and is
        // at least 6 characters long. Example: "abc12" has no symbols but a length of 5, so the
        // length message shows and false is returned. "abc@123" fails on the @ before length is
        // checked.
        boolean ispwd = false;
        // One character class: matching any single listed symbol is enough for find to succeed.
        // The full-width forms are listed separately because they are different code points from
        // their ASCII look-alikes.
        String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);
        if (m.find()) {
            Toast.makeText(this, "不允许输入特殊符号！", Toast.LENGTH_LONG).show();
        } else if (str.length() < 6) {
            Global.popup(this, "密码长度不能小于6位！");
        } else {
            ispwd = true;
        }
        return ispwd;
    }

    private boolean checkTextLength(String str, int length) {
        return true;
    }


    /*
     * 验证手机格式
     */
    public static boolean isMobile(String number) {
        //"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        String num = "[1][3-9]\\d{9}";
        //matches()方法用于检查字符串是否匹配给定的正则表达式
        if (TextUtils.isEmpty(number)) {
            // Null or empty input is rejected before matching, so matches is never called on null.
            return false;
        } else {
            // matches needs the whole string to fit the pattern. Example: "13800138000" passes,
            // "12800138000" fails on its second digit, and "138001380001" fails on length.
            return number.matches(num);
        }
    }


    /*
     * 获取验证码
     */
    private void getVerificationCode(String Telephone) {

        // Asks the server to send an SMS code. Result 1 means the code was sent; any other result
        // shows the server's msg. The only caller is CountDownTimer, so at most one request is
        // made per 60-second countdown.
        YueDongHttpPost.phoneCode(Telephone, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);

                            if (json.result == 1) {
                                Global.popup(Register_New.this, "手机验证码已经发送，请稍后留意！");
                            } else {
                                Global.popup(Register_New.this, json.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /*
     * 倒数计时时间
     */
    private void CountDownTimer() {
        // Does nothing while a countdown is running, which blocks repeat requests. Otherwise it
        // requests the code, sets the count to 60 and starts a runnable that reposts itself every
        // 1000 ms.
        if (countDown <= 0) {
            //发送获取验证码
            getVerificationCode(inputtelphone);
            countDown = 60;
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    try {
                        // Reposting before the label update keeps the ticks going even if that
                        // update throws. The else branch removes this pending repost once the
                        // count reaches 0. The label runs 60, 59 down to 1, because the
                        // post-decrement shows the value before lowering it. The next tick shows
                        // the resend text and makes text_line visible again.
                        handler.postDelayed(this, 1000);
                        if (countDown > 0) {
                            textLine.setVisibility(View.GONE);
                            sendVerificatioTextview.setText(Integer.toString(countDown--) + "秒后重新获取");
                        } else {
                            textLine.setVisibility(View.VISIBLE);
                            sendVerificatioTextview.setText("重新发送");
                            handler.removeCallbacks(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The first tick runs after 1 ms, so the "60" label appears almost at once instead of
            // a second later.
            handler.postDelayed(runnable, 1);
        }
    }

    /**
     * 使用腾讯QQ登录
     */
    public boolean login_qq() {
        // Returns true only when the network check passed and QQ authorization was started. The
        // outcome arrives later through this activity's onComplete, onError or onCancel.
        boolean isqq = false;
        if (hasNetWork()) {
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.SSOSetting(false);
            // 设置事件回调
            qq.setPlatformActionListener(this);
            // Passing null to showUser asks for the authorized account's own profile, which fills
            // the PlatformDb that onComplete reads.
            qq.showUser(null);
            isqq = true;
        } else {
            Toast.makeText(Register_New.this, noNetworkTip, Toast.LENGTH_SHORT)
                    .show();
        }
        return isqq;
    }

    /**
     * 使用微信登录
     */
    public boolean login_Wechat() {
        // Same flow as login_qq, using the WeChat platform and passing true to SSOSetting.
        boolean iswechat = false;
        if (hasNetWork()) {
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.SSOSetting(true);
            // 设置事件回调
            wechat.setPlatformActionListener(this);
            wechat.showUser(null);
            iswechat = true;
        } else {
            Toast.makeText(Register_New.this, noNetworkTip, Toast.LENGTH_SHORT)
                    .show();
        }
        return iswechat;
    }

    /**
     * 使用微博登录
     */
    public boolean login_Weibo() {
        // Same flow as login_qq, using the Sina Weibo platform.
        boolean isweibo = false;
        if (hasNetWork()) {
            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
            weibo.SSOSetting(false);
            // 设置事件回调
            weibo.setPlatformActionListener(this);
            weibo.showUser(null);
            isweibo = true;
        } else {
            Toast.makeText(Register_New.this, noNetworkTip, Toast.LENGTH_SHORT)
                    .show();
        }
        return isweibo;
    }


    /*
     * 第三方登录取消
     */
    @Override
    public void onCancel(Platform platform, int action) {
        // ShareSDK listener callbacks can arrive off the main thread, so the popup is posted to
        // the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                Global.popup(Register_New.this, "tishsfasdf");
            }
        });
    }

    /**
     * 获取用户平台信息并登陆
     */
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {

        // Saves the user's id, name and avatar into fields, then maps the platform name to the
        // server's short code: Wechat becomes wx, QQ becomes qq and SinaWeibo becomes wb. A name
        // that matches none of the three makes no server call.
        PlatformDb platDB = platform.getDb(); // 获取平台数据DB
        // 通过DB获取各种数据
        platDB.getToken();
        platDB.getUserGender();
        user_id = platDB.getUserId();
        username = platDB.getUserName();
        userIcon = platDB.getUserIcon();
        platformName = platform.getName();
        if (platformName.equals("Wechat")) {// 微信登录
            checkLoginBind("wx", user_id);// 首先通过接口检查是否绑定
        }

        if (platformName.equals("QQ")) {// QQ登录
            checkLoginBind("qq", user_id);// 首先通过接口检查是否绑定

        }

        if (platformName.equals("SinaWeibo")) {// 新浪微博登录
            checkLoginBind("wb", user_id);// 首先通过接口检查是否绑定

        }

    }

    /**
     * 检查3方登录是否绑定
     *
     * @param platform 来源；如微信，新浪，qq
     * @param uid      用户唯一Id
     */
    private void checkLoginBind(String platform,
                                String uid) {

        // Result 1 means the platform uid is already bound to an account. In that case the dialog
        // shows, Global is filled from data the same way as in Login, and after Global.delay
        // HomePage opens. Any other result starts UnionLogin with the profile saved by onComplete
        // and leaves this screen open. A JSONException dismisses the dialog.
        YueDongHttpPost.checkLoginBind(platform, uid, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);

                            if (json.result == 1) {//返回1的话，说明手机已经绑定了着三方帐号可以自动登录
                                uploadDialog.show();
                                uploadDialog.setTitle("正在三方登录");

                                Global.isLogin = true;
                                JSONObject data = json.getDataObject();
                                Global.USERID = data.getInt("id");
                                Global.NICKNAME = data.getString("nickname");
                                Global.SEX = data.getString("sex");
                                Global.REALNAME = data.getString("realname");
                                Global.BIRTHDAY = data.getString("birthday");
                                Global.EMAIL = data.getString("email");
                                Global.TELEPHONE = data.getString("telphone");
                                Global.PASSWORD = data.getString("password");
                                Global.INCOME = data.getString("income");
                                Global.LAST_LOGIN_TIME = data.getString("last_login_time");
                                Global.UPDATA_TIME = data.getString("update_time");
                                Global.USER_IMG = data.getString("img");
                                Global.ADDRESS = data.getString("address");
                                Global.USERWEIXIN = data.getString("wx_uid");
                                Global.USERWEIBO = data.getString("wb_uid");
                                Global.USERQQ = data.getString("qq_uid");
                                Global.LASTBINGBABY = data.getString("bady_id");
                                Global.setBabyAndDevice(data);


                                progressBar.setContent("登录成功,马上进入!");
                                Global.delay(new DelayCallback() {
                                    @Override
                                    public void callBack() {
                                        progressBar.setVisibility(View.GONE);
                                        uploadDialog.dismiss();
                                        Global.turnPage(Register_New.this, HomePage.class, 0);
                                    }
                                });


                            } else {
                                // Unbound account: the platform id, name, avatar and platform name
                                // are passed as extras under these exact keys, which any reader
                                // must use as written.
                                Intent intent = new Intent();
                                intent.setClass(Register_New.this, UnionLogin.class);
                                intent.putExtra("user_id", user_id);
                                intent.putExtra("username", username);
                                intent.putExtra("userIcon", userIcon);
                                intent.putExtra("platformName", platformName);

                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadDialog.dismiss();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The same install hint shows for every error, whatever the throwable was.
                Toast.makeText(Register_New.this, "你的手机似乎还没有该客户端，请安装！", Toast.LENGTH_SHORT).show();

            }
        });
        // Clears the platform's stored account after a failure, so the next attempt starts
        // authorization from scratch.
        platform.removeAccount(true);
    }

}
