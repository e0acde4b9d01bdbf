/*
 * Decides at startup whether to log in automatically or send the user to the login screen. Without
 * a usable network it opens Login_New at once. Otherwise it starts a 2-second timer as a fallback
 * and, in parallel, posts the stored phone number and password to the login service. A successful
 * reply copies the user's profile into Global fields and opens HomePage, while a refused reply or
 * unparseable JSON opens Login_New. The timer task, the reply callback and the handler share
 * tickCount and timer, and the callback cancels the timer so the fallback stops once a reply
 * arrives.
 */
package belderex.jigaoer.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.ntool.WifiTool;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity{

    private SharedPreferences sp;
    /**
     * Counts timer ticks. It is reset to 0 when the fallback fires or when a login reply arrives.
     */
    private int tickCount = 0;
    private Timer timer;
    /**
     * The Handler is created while the activity is being built, so it runs on the main thread. The
     * timer thread posts what == 1 here instead of starting the login page itself.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                toLogin();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // With no network there is no login request and no timer, and the user goes straight to
        // the login page.
        if (!hasNetWork()){
            toLogin();
        }else{
            //开启定时器
            timer = new Timer();
            // The task runs at once and then every 2000 ms. After the runs at 0, 2, 4, 6, 8 and 10
            // s, tickCount reaches 6, so the run at about 12 s cancels the timer and posts the
            // message. If no credentials are stored, no reply ever comes, and this fallback is
            // what leaves the splash screen.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (tickCount >= 6){
                        //约12秒内未完成自动登录则进入登录页
                        tickCount = 0;
                        timer.cancel();
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                    tickCount++;
                }
            }, 0, 2000);

            //网络正常，自动登录
            autoLogin();
        }

    }

    /**
     * Returns false when the current Wi-Fi SSID contains "tikoee-", even if that network is
     * connected, or when NetWorkUtils reports no connection. Only a true result lets onCreate try
     * auto-login.
     */
    private Boolean hasNetWork(){
        if (WifiTool.getWifiSSID(this).contains("tikoee-")){
            return false;
        }
        if (!NetWorkUtils.isNetworkConnected(this)){
            return false;
        }
        return true;
    }

    /**
     * Marks the session as online in Global.enterType and adds the extra from=SplashActivity
     * before starting Login_New. The splash activity itself is not finished here.
     */
    private void toLogin(){
        Global.enterType = "ONLINE";
        Intent intent = new Intent(this, Login_New.class);
        intent.putExtra("from", "SplashActivity");
        startActivity(intent);
    }

    private void autoLogin()
    {
        // Credentials come from the private "config" preferences, and a missing key reads as an
        // empty string.
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        String telphone = sp.getString("TELPHONE","");
        String password = sp.getString("PASSWORD","");
        // Both values must be non-empty to attempt login. Otherwise nothing is sent, and the timer
        // fallback opens the login page after about 12 s.
        if(!telphone.equals("") && !password.equals("")){
            //已登录
            YueDongHttpPost.Login(telphone, password, new YueDongHttpPostCallback() {
                @Override
                public void callBack(final String backJson) {
                    // The reply arrives through the callback, and the handling moves to the UI
                    // thread because it starts activities and touches the timer state shared with
                    // onCreate.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Stops the fallback first, so a reply with any status is not
                                // followed by a second login screen from the timer.
                                tickCount = 0;
                                timer.cancel();
                                ServerAnswer json = new ServerAnswer(backJson);
                                // Only status "y" counts as success. Any other status sends the
                                // user to Login_New.
                                if (json.obj.getString("status").equals("y")) {
                                    //账号可以使用
                                    Global.isLogin = true;
                                    JSONObject objUserData = json.getDataObject();
                                    Global.USERID = objUserData.getInt("id");
                                    Global.NICKNAME = objUserData.getString("nickname");
                                    Global.SEX = objUserData.getString("sex");
                                    Global.REALNAME = objUserData.getString("realname");
                                    Global.BIRTHDAY = objUserData.getString("birthday");
                                    Global.EMAIL = objUserData.getString("email");
                                    Global.TELEPHONE = objUserData.getString("telphone");
                                    Global.PASSWORD = objUserData.getString("password");
                                    Global.INCOME = objUserData.getString("income");
                                    Global.LAST_LOGIN_TIME = objUserData.getString("last_login_time");
                                    Global.UPDATA_TIME = objUserData.getString("update_time");
                                    Global.USER_IMG = objUserData.getString("img");
                                    Global.ADDRESS = objUserData.getString("address");
                                    Global.USERWEIXIN = objUserData.getString("wx_uid");
                                    Global.USERWEIBO = objUserData.getString("wb_uid");
                                    Global.USERQQ = objUserData.getString("qq_uid");
                                    Global.LASTBINGBABY = objUserData.getString("bady_id");
                                    // An empty bady_id maps to BABY_ID 0. Any other value is
                                    // parsed as an integer, so "15" gives 15.
                                    if (objUserData.getString("bady_id").isEmpty()){
                                        Global.BABY_ID = 0;
                                    }else{
                                        Global.BABY_ID = Integer.parseInt(objUserData.getString("bady_id"));
                                    }
                                    Global.E_DEVICEID = objUserData.getString("device_id");
                                    // The user counts as the owner when belong_user_id is empty or
                                    // equals its own id as text. For example, USERID 42 with "42"
                                    // gives true, and with "7" gives false.
                                    if (objUserData.getString("belong_user_id").equals(String.valueOf(Global.USERID))  || objUserData.getString("belong_user_id").equals("")) {
                                        Global.IS_BELONG_USER = true;
                                    } else {
                                        Global.IS_BELONG_USER = false;
                                    }
                                    Global.turnPage(SplashActivity.this, HomePage.class, 0);

                                }else{

                                    toLogin();

                                }
                            }catch (JSONException e){
                                // A missing field or malformed reply still ends on the login page
                                // rather than leaving the splash screen open.
                                e.printStackTrace();
                                toLogin();
                            }

                        }
                    });
                }
            });
        }
    }
}
