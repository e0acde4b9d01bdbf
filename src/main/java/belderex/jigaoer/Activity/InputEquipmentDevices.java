/*
 * Screen for entering a device number before moving on. onCreate adds its layout to the base
 * activity's content area and wires the back and next buttons to this activity's onClick. It then
 * hides the loading mask after one second. Back closes the screen, and next opens LinkWifi through
 * Global.turnPage.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class InputEquipmentDevices extends JiGaoErBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds this screen's layout before initNav and initView look up views by id, so those
        // views are already in the tree.
        setBaseContentView(R.layout.layout_inputequipmentdevices);
        initNav();
        initView();
        load();
        hiddenMask();
    }

    private void initNav() {
        ((TextView)findViewById(R.id.nav_title)).setText("输入设备号");
        // The #00000000 colour has zero alpha, so the bar's background is fully transparent.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        ((ImageView)findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);
        // Sends the back button's clicks to onClick, where they end the activity.
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
    }

    private void initView(){
        findViewById(R.id.inputequimentdevices_next).setOnClickListener(this);
    }

    private void load(){

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.nav_left_region:
            case R.id.nav_left_img_btn:
                finish();
                break;
            case R.id.inputequimentdevices_next:
                //下一步
                Global.turnPage(this,LinkWifi.class,1);
            default:break;
        }
    }
}
