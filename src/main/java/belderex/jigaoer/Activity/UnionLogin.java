/*
 * Shows a third-party login landing screen. It reads the authorized platform's user id, nickname,
 * avatar and platform name from the launching Intent, then fills the avatar, nickname and greeting
 * views. The user then picks between binding to a new account and binding to an existing one. Both
 * choices forward the same id and platform name to the next screen, while the back region simply
 * closes this one.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class UnionLogin extends JiGaoErBaseActivity {

    private ImageView img;
    private TextView name;
    private TextView unionlogin_register;
    private TextView unionlogin_login;
    private String platformName;
    private String id;
    private String nickname;
    private String icon;
    private TextView tip_text;
    private RelativeLayout contain;

    /**
     * The call order matters: views are looked up before the extras are read, and loadData needs
     * both. Moving loadData earlier would set null text and images into the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.activity_unionlogin);
        initNav();
        initView();
        confing();
        loadData();
    }

    /**
     * The keys read here differ from the ones forwarded in onClick, where the user id travels
     * under "id" instead of "user_id".
     */
    private void confing() {
        id = getIntent().getStringExtra("user_id");//用户id
        nickname = getIntent().getStringExtra("username");//用户昵称
        icon = getIntent().getStringExtra("userIcon");//用户头像
        platformName = getIntent().getStringExtra("platformName");//授权平台名称
    }

    private void initView() {
        img = (ImageView) findViewById(R.id.img);
        tip_text = (TextView) findViewById(R.id.tip_text);
        name = (TextView) findViewById(R.id.nickname);
        contain = (RelativeLayout) findViewById(R.id.contain);
    }

    private void loadData() {
        Global.setImageViewImg(UnionLogin.this, img, icon);
        name.setText(nickname);

        // The greeting is the literal prefix, the platform name and the suffix joined as one
        // string.
        tip_text.setText("亲爱的" + platformName + "用户:");
        // The mask is hidden only once the avatar, nickname and greeting have been set.
        hiddenMask();
    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("联合登录");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        findViewById(R.id.unionlogin_login).setOnClickListener(this);
        findViewById(R.id.unionlogin_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            // The register and login branches build identical extras and differ only in the target
            // activity class.
            case R.id.unionlogin_register:
                Intent registerIntent = new Intent();
                registerIntent.setClass(this, RegisterBinding.class);
                registerIntent.putExtra("id", id);
                registerIntent.putExtra("platformName", platformName);
                startActivity(registerIntent);
                break;
            case R.id.unionlogin_login:
                Intent loginIntent = new Intent();
                loginIntent.setClass(this, LoginBinbing.class);
                loginIntent.putExtra("id", id);
                loginIntent.putExtra("platformName", platformName);
                startActivity(loginIntent);
                break;
        }
    }


}
