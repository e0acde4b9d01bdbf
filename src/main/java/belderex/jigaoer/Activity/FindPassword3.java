/*
 * Final step of password recovery: it validates a new password typed twice and sends it, together
 * with the phone number from the "phone" extra, to the reset request. On a result of 1 it shows a
 * success popup and opens Login_New with isCanback set to false. Any other result shows the
 * server's message.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

//找回密码第三步：输入新密码
public class FindPassword3 extends BaseActivity implements View.OnClickListener {
    private EditText edit1;
    private EditText edit2;
    private String pwd1;
    private String pwd2;
    /**
     * Stays null if the intent carries no "phone" extra; it is passed unchanged to
     * resetPassword().
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword3);
        initNav();
        initView();
    }

    /**
     * 初始化顶部导航条
     */
    public void initNav(){

        ((TextView)findViewById(R.id.nav_title)).setText("找回密码");
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() {

        findViewById(R.id.findpassword3_next).setOnClickListener(this);
        if (getIntent().getStringExtra("phone") != null) {   //获取其他页面的传值
            phone = getIntent().getStringExtra("phone");
        }

    }

    /**
     * 核对输入的密码是否有效
     */
    private boolean inputCorrent(){
        edit1 = (EditText) findViewById(R.id.findpassword3_editpwd1);
        edit2 = (EditText) findViewById(R.id.findpassword3_editpwd2);
        // Read into fields so onClick can pass pwd1 to resetPassword() once validation succeeds.
        pwd1 = edit1.getText().toString();
        pwd2 = edit2.getText().toString();
        boolean result=false;
        // Rules are checked in order and only the first failure is shown, e.g. "abc12" fails the
        // length rule, while "abc123" with "abc124" fails the match rule.
        if (pwd1.equals("")){
            Global.popup(FindPassword3.this,"请输入密码");
        }
        else if (pwd1.length() < 6){
            Global.popup(FindPassword3.this,"密码长度不能少于6位");
        }
        else if (!pwd1.equals(pwd2)){
            Global.popup(FindPassword3.this,"您输入的两次密码不一致，请重新输入");
        } else result=true;
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.findpassword3_next:
                if (inputCorrent()){
                    // Reached only when both entries are equal and at least 6 characters long.
                    resetPassword(pwd1,phone);
                }
                break;
        }
    }

    /**
     * 重置密码函数
     * @param newPassword 新密码
     * @param phone 手机号码
     */
    private void resetPassword(String newPassword, String phone){
        YueDongHttpPost.Reset(newPassword,phone,new YueDongHttpPostCallback(){
            @Override
            public void callBack(final String backJson) {
                FindPassword3.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Handled on the UI thread so popups and the activity start happen
                            // there; a JSONException is only printed and the user stays on this
                            // screen.
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1){
                                Global.popup(FindPassword3.this,"重置密码成功！");
                                Intent it = new Intent();
                                it.setClass(FindPassword3.this,Login_New.class);
                                it.putExtra("isCanback",false);
                                startActivity(it);
                            }
                            else {
                                Global.popup(FindPassword3.this,json.msg);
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
