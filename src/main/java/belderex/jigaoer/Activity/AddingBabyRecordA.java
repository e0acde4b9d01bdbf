/*
 * Shows a baby record layout under a nav bar titled for a new record, with a launcher icon on the
 * right; the left button closes the screen.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;

public class AddingBabyRecordA extends JiGaoErBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.layout_addingbabyrecordsb);
        initNav();
        initView();
        load();
        hiddenMask();

    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("新添宝宝记录");
        ((ImageView) findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);

    }

    private void initView() {

    }

    private void load() {


    }

    @Override
    public void onClick(View v) {
        // The base handler runs first, then a tap on the left nav button finishes this screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nav_left_img_btn:
                finish();
                break;

            default:
                break;
        }
    }
}
