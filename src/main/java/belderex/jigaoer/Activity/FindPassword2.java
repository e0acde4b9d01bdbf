/*
 * Second step of password recovery: it shows a masked phone number, requests an SMS verification
 * code as soon as the screen opens, and runs a 60-second countdown before another code can be
 * requested. The phone number comes from the intent extra "number" and is used both for the code
 * request and as the "phone" extra passed on. A typed code goes through check() and then
 * checkPhoneCode(). Its reply is handled on the UI thread and opens FindPassword3 when the status
 * is "y". The countdown state lives in countdown and is driven by one Runnable that reposts itself
 * on the shared handler.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码第二步：输入收到的验证码
public class FindPassword2 extends BaseActivity implements View.OnClickListener {

    private int seconds = 1;
    private TextView findpassword2Countdowntime;
    /**
     * Seconds left before a new code may be requested; 0 or less means no countdown is running and
     * a new request is allowed.
     */
    private int countdown = 0;
    /**
     * Created on the main thread, so the countdown Runnable posted to it updates the TextView on
     * the UI thread.
     */
    private Handler handler = new Handler();
    private String verificationCode;
    String number;
    /**
     * Holds the msg of a successful code-request response.
     */
    String verification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword2);
        initNav();
        // Must run after initView(), which sets findpassword2Countdowntime and number that
        // CountDownTimer() reads; the first code request is sent here.
        initView();
        CountDownTimer();
    }

    /**
     * 初始化顶部导航条
     */
    public void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("找回密码");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
    }

    private boolean check() {
        boolean result = false;
        EditText editInput = (EditText) findViewById(R.id.findpassword2_input);
        // Kept in a field so onClick can pass the same value to checkPhoneCode(); only the exact
        // empty string is rejected.
        verificationCode = editInput.getText().toString();
        if (verificationCode.equals("")) {
            Toast.makeText(FindPassword2.this, "请输入验证码！", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

    private void initView() {
        ((TextView) findViewById(R.id.findpassword2_nickname)).setText(getNickName());      //暂时写死昵称

        findpassword2Countdowntime = ((TextView) findViewById(R.id.findpassword2_countdowntime));//给重新获取验证码添加倒计时效果
        findpassword2Countdowntime.setOnClickListener(this);

        TextView findpasswordNext = ((TextView) findViewById(R.id.findpassword2_next));
        findpasswordNext.setOnClickListener(this);
        TextView phoneNumber = (TextView) findViewById(R.id.findpassword2_phonenumber);

        // 获取传值实现手机号部分隐藏
        number = this.getIntent().getExtras().getString("number");
        // Keeps the first 4 characters and everything from index 8 on, e.g. 13812345678 becomes
        // 1381****678.
        String number_text = number.substring(0, 4) + "****" + number.substring(8);
        phoneNumber.setText(number_text + "的手机上");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.findpassword2_countdowntime:
                // The view stays disabled while a countdown runs, so a tap can only get here after
                // the countdown reached 0 and re-enabled it.
                CountDownTimer();
                break;

            case R.id.findpassword2_next:
                if (check()) {
                    checkPhoneCode(verificationCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return 用户昵称
     */
    private String getNickName() {
        return "昵称：示例用户";
    }

    /**
     * 验证码倒计时
     */
    private void CountDownTimer() {
        // Disabled first so repeated taps cannot start a second request while the countdown is
        // active.
        findpassword2Countdowntime.setEnabled(false);
        if (countdown <= 0) {
            getVerificationCode(number);
            // Tick trace: the first tick shows 60 and leaves 59, the sixtieth shows 1 and leaves
            // 0, and the sixty-first shows the resend text and re-enables the view.
            countdown = 60;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // handler自带方法实现定时器
                        handler.postDelayed(this, 1000);
                        if (countdown > 0) {
                            findpassword2Countdowntime.setText(Integer.toString(countdown--)
                                    + "秒后重新获取");
                        } else {
                            findpassword2Countdowntime.setText("重新发送");
                            findpassword2Countdowntime.setEnabled(true);
                            handler.removeCallbacks(this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };
            // A 1 ms delay makes the first tick, showing 60, appear almost at once instead of
            // after a full second.
            handler.postDelayed(runnable, 1); //实现倒计时效果
        }
    }

    /**
     * 获取验证码
     *
     * @param Telephone 手机号码
     */
    private void getVerificationCode(String Telephone) {
        YueDongHttpPost.phoneCode(Telephone, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                FindPassword2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // A result of 1 means success; any other value shows the server's msg
                            // to the user.
                            if (json.result == 1) {
                                verification = json.msg;
                            } else {
                                Global.popup(FindPassword2.this, json.msg);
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
     * 核对验证码
     *
     * @param verificationCode 验证码
     */
    private boolean checkPhoneCode(String verificationCode) {
        // Only the typed code is sent; the reply is JSON whose "status" field is "y" when the code
        // is accepted.
        YueDongHttpPost.checkPhoneCode(verificationCode, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                FindPassword2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(backJson);
                            // getString throws JSONException if status is absent; it is caught
                            // below, so the user stays on this screen.
                            String status = json.getString("status");
                            if (status.equals("y")) {
                                Intent it = new Intent();
                                it.setClass(FindPassword2.this, FindPassword3.class);
                                // FindPassword3 reads this "phone" extra and sends it with the new
                                // password.
                                it.putExtra("phone", number);
                                startActivity(it);

                            } else {
                                Global.popup(FindPassword2.this,"验证码错误，请重新填写！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // Returns true as soon as the request is sent, before any reply; the outcome is known only
        // inside the callback.
        return true;
    }
}
