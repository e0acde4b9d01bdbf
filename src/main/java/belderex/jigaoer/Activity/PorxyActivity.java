/*
 * Shows the user agreement layout with a fixed title; the only wired control is the nav back
 * region, which finishes the page and returns to whatever opened it.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belderex.jigaoer.R;

/**
 * 用户协议页面（注册页“用户协议”链接打开）。
 */
public class PorxyActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_porxy);
        ((TextView) findViewById(R.id.nav_title)).setText("用户协议");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.nav_left_region) {
            finish();
        }
    }
}
