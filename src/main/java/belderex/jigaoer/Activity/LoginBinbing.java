/*
 * Signs a user in with phone number and password, then links an external platform account to that
 * login; the account id and platform name come in as intent extras. A tap on the login button runs
 * validate, then Checkusername, whose reply triggers Login. A successful Login copies the server's
 * user data into static fields of Global, then calls LoginBind with a two-letter platform code,
 * which opens HomePage on success. Every network reply arrives through a YueDongHttpPostCallback
 * and is handled inside runOnUiThread. uploadDialog is shown by Login and dismissed by LoginBind
 * or by Login's failure branch.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.SwitchButton;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBinbing extends BaseActivity implements android.view.View.OnClickListener{
    private EditText editphone,editpwd;
    /**
     * External account id, sent to LoginBind as the uid; it is read once in config and never
     * changes afterwards.
     */
    private String id;
    /**
     * Compared in Login against three exact strings to pick the platform code; any other value
     * sends no bind request.
     */
    private String platformName;
    /**
     * Created once in initView, shown only after a successful Login and dismissed by LoginBind or
     * the Login failure branch.
     */
    private Dialog uploadDialog;
    private SwitchButton opencloseSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initNav and initView, because their findViewById calls
        // search this content view.
        setContentView(R.layout.activity_loginbinbing);
        config();
        initNav();
        initView();
    }

    private void config(){
        id = getIntent().getStringExtra("id");
        platformName = getIntent().getStringExtra("platformName");
    }

    private void initNav(){
        // The eight-digit colour puts alpha first, so 00 makes the nav bar fully transparent.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        ((TextView) findViewById(R.id.nav_title)).setText("登录绑定");
    }

    private void initView(){
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "正在登录,请稍后！");
        editphone = (EditText)findViewById(R.id.loginbinding_editphone) ;
        editpwd = (EditText)findViewById(R.id.loginbinding_editpwd) ;
        findViewById(R.id.loginbinding_findpassword).setOnClickListener(this);
        findViewById(R.id.loginbinding_loginbtn).setOnClickListener(this);
        opencloseSwitch = (SwitchButton)findViewById(R.id.openclose_switch);
        // Checked shows the password as plain text; unchecked masks it again. Only the display
        // changes, not the field's text.
        opencloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    editpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    editpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_region:
                finish();
                break;

            case R.id.loginbinding_loginbtn:
                // Checkusername passes only the phone. Its callback reads both fields again when
                // the reply arrives, so any edits made during the request are the ones sent to
                // Login.
                if (validate()){
                    Checkusername(editphone.getText().toString());
                }

                break;
            case R.id.loginbinding_findpassword:
                Global.turnPage(this, FindPassword1.class, 1);
                break;
        }
    }

    /**
     * The checks run in order and only the first failure shows a toast, so an empty phone never
     * reaches the format check. It returns true only when the phone matches isMobile and the
     * password is non-empty.
     */
    public boolean validate(){
        boolean judge;
        boolean status=false;
        String inputtelphone = editphone.getText().toString();
        String inputpassword = editpwd.getText().toString();
        judge=isMobile(inputtelphone);
        if (inputtelphone.equals("")){
            Toast.makeText(LoginBinbing.this,"请输入手机号码",Toast.LENGTH_SHORT).show();
        }else if(!judge){
            Toast.makeText(LoginBinbing.this,"您输入的手机号码格式不正确，请重新输入！",Toast.LENGTH_SHORT).show();
        }else if(inputpassword.equals("")){
            Toast.makeText(LoginBinbing.this,"请输入密码",Toast.LENGTH_SHORT).show();
        }else{
            status=true;
        }
        return status;
    }

    /**
     * The pattern needs 1, then a digit from 3 to 9, then nine more digits: exactly 11 characters,
     * since matches() tests the whole string. "13812345678" passes; "12812345678" fails on the
     * second digit; "1381234567" fails at ten digits. A null or empty input returns false before
     * the regex runs.
     */
    public static boolean isMobile(String number) {
        String num = "[1][3-9]\\d{9}";
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(num);
        }
    }

    private void checkVerificationCode(final String telphone,String verificationCode){
        // A result of 1 opens FindPassword3; any other result shows a popup and stays on this
        // page.
        YueDongHttpPost.checkVerificationCode(telphone, verificationCode, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                LoginBinbing.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final ServerAnswer json = new ServerAnswer(backJson);

                            if(json.result==1){
                                Intent intent = new Intent();
                                intent.setClass(LoginBinbing.this, FindPassword3.class);
                                startActivity(intent);
                            }else{
                                Global.popup(LoginBinbing.this, "验证码与号码不对应，请重输");
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; no page is opened and no message
                            // is shown.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void Checkusername(final String  phoneNumber){
        // The reply is handled on the UI thread, where the edit fields can be read safely before
        // Login is called.
        YueDongHttpPost.Checkusername(phoneNumber, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                LoginBinbing.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The answer is only parsed; login proceeds whatever the check returned
                            new ServerAnswer(backJson);
                            Login(editphone.getText().toString(),editpwd.getText().toString());
                        } catch (JSONException e) {
                            // If parsing fails, Login is never called, so the dialog is not shown
                            // and the user gets no feedback.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private void LoginBind(final String uid, final String platform){
        // Sends Global.USERID as a string, so this must run after Login has assigned it from the
        // server data.
        YueDongHttpPost.LoginBind(String.valueOf(Global.USERID), platform, uid, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                LoginBinbing.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Success is result 1. The dialog is dismissed before turnPage leaves
                            // for HomePage.
                            if(json.result==1){
                                uploadDialog.setTitle("技高儿&微信绑定成功");
                                uploadDialog.dismiss();
                                //绑定成功后，进入首页
                                Global.turnPage(LoginBinbing.this, HomePage.class, 0);
                            }else{
                                uploadDialog.dismiss();
                                // On failure the dialog closes and the server's msg is shown; the
                                // user stays here and can retry.
                                Global.popup(LoginBinbing.this, json.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void Login(String telphone,String password){
        // Unlike the other handlers, success here is read from the raw status field, which must
        // equal "y", not from result.
        YueDongHttpPost.Login(telphone,password, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                LoginBinbing.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final ServerAnswer json = new ServerAnswer(backJson);
                            if(json.obj.getString("status").equals("y")){
                                // The dialog appears only on success, and before the fields are
                                // copied, so it stays up through the bind request.
                                uploadDialog.show();
                                Global.isLogin = true;
                                // Every getString and getInt throws JSONException if its key is
                                // missing. The handler then stops after the fields already
                                // assigned and never calls LoginBind.
                                JSONObject jsonData = json.getDataObject();

                                Global.USERID=jsonData.getInt("id");
                                Global.NICKNAME=jsonData.getString("nickname");
                                Global.SEX=jsonData.getString("sex");
                                Global.REALNAME=jsonData.getString("realname");
                                Global.BIRTHDAY=jsonData.getString("birthday");
                                Global.EMAIL=jsonData.getString("email");
                                Global.TELEPHONE=jsonData.getString("telphone");
                                Global.PASSWORD=jsonData.getString("password");
                                Global.INCOME=jsonData.getString("income");
                                Global.LAST_LOGIN_TIME=jsonData.getString("last_login_time");
                                Global.UPDATA_TIME=jsonData.getString("update_time");
                                Global.USER_IMG=jsonData.getString("img");
                                Global.ADDRESS=jsonData.getString("address");
                                Global.USERWEIXIN = jsonData.getString("wx_uid");
                                Global.USERWEIBO = jsonData.getString("wb_uid");
                                Global.USERQQ = jsonData.getString("qq_uid");

                                Global.LASTBINGBABY = jsonData.getString("bady_id");
                                // Called after LASTBINGBABY is set, with the same data object.
                                Global.setBabyAndDevice(jsonData);

                                // The handler already runs on the UI thread, and
                                // Activity.runOnUiThread runs the Runnable at once in that case,
                                // so this body executes right away.
                                LoginBinbing.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadDialog.setTitle("正在绑定"+platformName+"账号");
                                        // The three independent ifs map the exact platform names
                                        // to the codes wx, qq and wb. Matching is case-sensitive,
                                        // so "wechat" matches none.
                                        if(platformName.equals("Wechat")){
                                            LoginBind(id, "wx");
                                        }
                                        if(platformName.equals("QQ")){
                                            LoginBind(id, "qq");
                                        }
                                        if(platformName.equals("SinaWeibo")){
                                            LoginBind(id, "wb");
                                        }
                                    }
                                });
                            }else{
                                // A status other than "y" closes the dialog and shows the server's
                                // msg, leaving every Global field unchanged.
                                LoginBinbing.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadDialog.dismiss();
                                        Global.popup(LoginBinbing.this, json.msg);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // Parse errors here are only logged, so the dialog may stay in
                            // whatever state it was in.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

}
