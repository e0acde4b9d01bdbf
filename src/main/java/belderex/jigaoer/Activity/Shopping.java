/*
 * Shopping tab of the bottom navigation bar. initView highlights the shopping tab and makes this
 * activity the click listener for all three tabs. onClick goes to the home page or the personal
 * center through Global.turnPage. It does so only for a logged-in user, and only when that screen
 * is not already the running activity. A tap by a user who is not logged in opens the login screen
 * instead.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;

public class Shopping extends BaseActivity implements View.OnClickListener{
    private TextView tvhomepageIndex, tvhomepageMy, tvhomepageShopping;
    private ImageView ivhomepageIndex, ivhomepageMy, ivhomepageShopping;
    private LinearLayout llhomepageIndex,llhomepageMy, llhomepageShopping;
    /**
     * Package prefix joined with a class name to compare against Global.getRunningActivityName,
     * e.g. "belderex.jigaoer.Activity.HomePage".
     */
    private String flagTest = "belderex.jigaoer.Activity.";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping);
        initView();
    }
    private void initView(){
        llhomepageIndex = (LinearLayout) findViewById(R.id.homepage_index);
        llhomepageMy = (LinearLayout) findViewById(R.id.homepage_my);
        ivhomepageIndex = (ImageView) findViewById(R.id.homepage_imgindex);
        ivhomepageMy = (ImageView) findViewById(R.id.homepage_my_imgmy);
        tvhomepageIndex = (TextView) findViewById(R.id.homepage_index_textindex);
        tvhomepageMy = (TextView) findViewById(R.id.homepage_my_textmy);
        llhomepageShopping = (LinearLayout) findViewById(R.id.homepage_shopping);
        ivhomepageShopping = (ImageView) findViewById(R.id.homepage_shopping_imgshopping);
        tvhomepageShopping = (TextView) findViewById(R.id.homepage_shopping_textshopping);

        llhomepageIndex.setOnClickListener(this);
        llhomepageMy.setOnClickListener(this);
        llhomepageShopping.setOnClickListener(this);

        // The shopping icon and text are put in their active state because this screen is the
        // shopping tab.
        ivhomepageShopping.setImageResource(R.mipmap.gwc_on);
        tvhomepageShopping.setTextColor(Color.parseColor("#41C1FB"));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.homepage_index:
                // The short-circuit && runs checkLogin first, so a user who is not logged in goes
                // to login even when the home page is already running.
                if(checkLogin()&&!Global.getRunningActivityName(this).equals(flagTest+"HomePage")){
                    Global.turnPage(this,HomePage.class,0);
                }
                break;
            case R.id.homepage_my:
                if(checkLogin()&&!Global.getRunningActivityName(this).equals(flagTest+"PersonalCenter")){
                    Global.turnPage(this,PersonalCenter.class,0);
                }
                break;
            // Taps on the shopping tab land here and do nothing, since this screen is already
            // shown.
            default:
                break;
        }

    }
    //判断是否登录
    private boolean checkLogin(){
        boolean result=false;
        // When not logged in, this opens Login_New and shows a prompt. It returns false, so the
        // caller skips its navigation.
        if (!Global.isLogin)
        {
            Global.turnPage(this, Login_New.class, 0);
            Global.popup(this, "请先登录!");
        }
        else {
            result=true;
        }
        return result;
    }
}
