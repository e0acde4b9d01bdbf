/*
 * Takes the first step of password recovery. The typed number is checked against the mainland
 * mobile pattern in isMobile, then sent to the server through Checkusername. The screen moves on
 * to FindPassword2, carrying the number as the "number" extra, only when the reply has result 1
 * and status "n". Any other reply shows the not-registered popup.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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

public class FindPassword1 extends BaseActivity implements View.OnClickListener {
    public String phoneNumber;
    private JSONObject obj;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpassword1);
        initNav();
        initView();
    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("找回密码");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
    }

    private void initView(){
        TextView findpassword1_next = (TextView) findViewById(R.id.findpassword1_next);
        findpassword1_next.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.findpassword1_next:
                EditText findpassword1_editText = (EditText) findViewById(R.id.findpassword1_edittext);//获得输入框对象
                String number = findpassword1_editText.getText().toString();

                //判断手机号是否正确
                if (isMobile(number) == true) {
                    setnumber();
                } else {
                    Toast.makeText(FindPassword1.this, "您输入的手机号码格式不正确，请重新输入！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    public void setnumber() {
        EditText findpassword1_editText = (EditText) findViewById(R.id.findpassword1_edittext);//获得输入框对象
        phoneNumber = findpassword1_editText.getText().toString();

        // The number is read from the field again here, so the stored and the sent value are the
        // text at the time of this call.
        Checkusername(phoneNumber);
    }

    /**
     * Accepts exactly 11 digits: a 1, then 3 to 9, matched against the whole string.
     * "13812345678" and "14712345678" pass; "12812345678" and " 13812345678" fail. null and empty return false.
     */
    public static boolean isMobile(String number) {
        String num = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3至9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(number)) return false;
        else return number.matches(num);

    }
    private void Checkusername(final String phoneNumber)
    {
        YueDongHttpPost.Checkusername(phoneNumber, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                FindPassword1.this.runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // The reply is parsed a second time as a plain object because the
                            // status field is read directly from the JSON.
                            obj = new JSONObject(backJson);
                            // If the status key is missing, getString throws, the catch only logs
                            // it, and the user sees neither the next page nor the popup.
                            if (json.result == 1 && obj.getString("status").equals("n")) {
                                Intent intent = new Intent(FindPassword1.this, FindPassword2.class);
                                Bundle bundle = new Bundle();
                                //  把想传递的值放入到bundle中
                                bundle.putString("number", phoneNumber);
                                //  把内容放入到intent中
                                intent.putExtras(bundle);
                                //  跳转到下一步页面
                                startActivity(intent);
                            } else {
                                Global.popup(FindPassword1.this, "您输入的手机号码未注册");
                            }
                        } catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
