/*
 * Password reset screen: the user types the new password twice, inputCorrent validates the pair,
 * and UpdatePsw sends it to the server together with Global.USERID. The server reply is parsed on
 * the UI thread. Result 1 shows the success popup, whose button hides the popup and closes the
 * screen. Any other result shows the server's message.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.PopupSuccess;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

public class modifyPassword extends BaseActivity implements View.OnClickListener{

    private PopupSuccess popupSuccess;
    private EditText edit1;
    private EditText edit2;
    private String phone;
    private TextView commitBtn;
    private String pwd1;
    private String pwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initNav();
        initView();
    }

    public void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("找回密码");
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() {
        // The phone extra is stored only when the Intent carries it; otherwise the field stays
        // null.
        if(getIntent().getStringExtra("phone")!=null) {
            phone = getIntent().getStringExtra("phone");
        }
        commitBtn = (TextView) findViewById(R.id.commit_btn);
        commitBtn.setOnClickListener(this);
        popupSuccess = (PopupSuccess) findViewById(R.id.popupView);
        popupSuccess.setContent("密码修改成功");
        popupSuccess.setBtnText("我知道了");
        popupSuccess.clickEvent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupSuccess.setVisibility(View.GONE);
                finish();
            }
        });
    }
    /**
     * Checks run in a fixed order and stop at the first failure with a popup: either field empty,
     * then either field shorter than 6 characters, then a mismatch. For example, "abc123" and
     * "abc124" pass the first two checks and fail on the mismatch.
     */
    private boolean inputCorrent(){
        // The fields are looked up on each call. edit2 is only assigned once this method has run,
        // and onClick relies on that before reading it.
        edit1=(EditText)findViewById(R.id.password1);
        edit2=(EditText)findViewById(R.id.password2);
        pwd1=edit1.getText().toString();
        pwd2=edit2.getText().toString();
        if(pwd1.equals("")||pwd2.equals("")){
            Global.popup(this,"密码不能为空!");
            return false;
        } else {
            if(pwd1.length()<6 || pwd2.length()<6){
                Global.popup(this,"新密码应为6位或6位以上的普通字符,请重试!");
                return false;
            }else {
                if(!pwd1.equals(pwd2)){
                Global.popup(this,"两次新密码输入不一致,请确认!");
                return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit_btn:
                if(inputCorrent()){
                    // The second field is sent because validation has already proven it equal to
                    // the first.
                    UpdatePsw(edit2.getText().toString());
                }
                break;
            case R.id.nav_left_region:
                finish();
                break;
        }

    }
    private void UpdatePsw(String content) {
        // The user id is sent as its decimal string form.
        YueDongHttpPost.UpdatePsw(String.valueOf(Global.USERID), content,new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {

                // The callback posts its work with runOnUiThread because it touches views and
                // shows popups, which must happen on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                popupSuccess.setVisibility(View.VISIBLE);
                            } else{
                                Global.popup(modifyPassword.this, json.msg);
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
