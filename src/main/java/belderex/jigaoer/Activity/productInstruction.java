/*
 * Product instruction tab of a bottom navigation bar. It highlights its own tab's icon and text,
 * opens the PDF or video screens from its two buttons, and switches tabs through the three bar
 * entries. Tab switches require login first, redirecting to Login_New with a prompt otherwise.
 * They also skip the switch when the target activity is already the running one.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class productInstruction extends Activity implements View.OnClickListener{

    private LinearLayout llhomepageIndex;
    private LinearLayout llhomepageMy;
    private LinearLayout instruction;
    private ImageView ivhomepageIndex;
    private ImageView ivhomepageMy;
    private ImageView productIoc;
    private TextView tvhomepageIndex;
    private TextView tvhomepageMy;
    private TextView productText;
    /**
     * Package prefix joined with a class name to form the full name compared against
     * Global.getRunningActivityName, e.g. "belderex.jigaoer.Activity.HomePage".
     */
    private String flagTest="belderex.jigaoer.Activity.";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_instruction);
        findViewById(R.id.instructions_btn).setOnClickListener(this);
        findViewById(R.id.video_btn).setOnClickListener(this);
        llhomepageIndex= (LinearLayout) findViewById(R.id.homepage_index);
        llhomepageMy=(LinearLayout) findViewById(R.id.homepage_my);
        instruction=(LinearLayout) findViewById(R.id.instruction);
        ivhomepageIndex= (ImageView)findViewById(R.id.homepage_imgindex);
        ivhomepageMy= (ImageView) findViewById(R.id.homepage_my_imgmy);
        productIoc= (ImageView) findViewById(R.id.product_ioc);
        tvhomepageIndex= (TextView) findViewById(R.id.homepage_index_textindex);
        tvhomepageMy= (TextView) findViewById(R.id.homepage_my_textmy);
        productText= (TextView) findViewById(R.id.product_text);
        llhomepageIndex.setOnClickListener(this);
        llhomepageMy.setOnClickListener(this);
        instruction.setOnClickListener(this);
        // This screen marks its own tab as selected in code, using the "on" icon and the highlight
        // colour.
        productIoc.setImageResource(R.mipmap.shuoming_on);
        productText.setTextColor(Color.parseColor("#41C1FB"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.instructions_btn:
                Global.turnPage(this, ProductPdfActivity.class, 0);
                break;
            case R.id.video_btn:
                Global.turnPage(this, ProductVideoActivity.class, 0);
                break;
            case R.id.homepage_index:
                // checkLogin runs before the name test because of short-circuit evaluation. A
                // logged-out user is therefore sent to login even when tapping the current tab.
                if(checkLogin() && !Global.getRunningActivityName(this).equals(flagTest +"HomePage"))
                    Global.turnPage(this, HomePage.class, 0);
                break;
            case R.id.instruction:
                // While this screen is running, the name equals
                // "belderex.jigaoer.Activity.productInstruction", so tapping its own tab does
                // nothing when logged in.
                if(checkLogin() && !Global.getRunningActivityName(this).equals(flagTest +"productInstruction"))
                    Global.turnPage(this, productInstruction.class, 0);
                break;
            case R.id.homepage_my:
                if(checkLogin() && !Global.getRunningActivityName(this).equals(flagTest +"PersonalCenter"))
                    Global.turnPage(this, PersonalCenter.class, 0);
                break;
        }
    }

    /**
     * Returns true only when Global.isLogin is set. Otherwise it opens the login screen and shows
     * a prompt as side effects.
     */
    private boolean checkLogin() {
        boolean ret = false;
        if (!Global.isLogin) {
            Global.turnPage(this, Login_New.class, 0);
            Global.popup(this, "请先登陆!");
        } else ret = true;
        return ret;
    }
}
