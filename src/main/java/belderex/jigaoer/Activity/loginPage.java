/*
 * Login screen shell: it styles the navigation bar and wires the register link. Tapping the link
 * opens the registration screen. load is empty, and the mask is hidden right after setup.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class loginPage extends JiGaoErBaseActivity{

    private TextView register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentView(R.layout.layout_login_page);
        initNav();
        initView();
        load();
        hiddenMask();
    }

    private void initNav() {
        ((TextView)findViewById(R.id.nav_title)).setText("登录");
        ((TextView)findViewById(R.id.nav_title)).setTextColor(Color.parseColor("#61bfff"));
        ((ImageView)findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);
        ((ImageView)findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.return_a);
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
        // The nav bar's colours and icons are set here in code, after the layout is inflated.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#F8F8F8"));
    }

    private void initView() {
        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(this);
    }

    private void load() {

    }

    /**
     * super.onClick runs first, so clicks with no case here are left to the base activity's
     * handler. One example is nav_left_img_btn, which initNav registers.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.register:
                Global.turnPage(this,RegisterPage.class,1);
                break;
        }
    }
}
