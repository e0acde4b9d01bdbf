/*
 * Hosts three pages (news, reminders, early education) in a ViewPager, with a cursor image that
 * slides between the tab labels and a dot on the reminder tab. Clicking a tab label pages the
 * ViewPager. Selecting a page animates the cursor between offsets computed from the tab widths,
 * which are only read once the window has focus. At creation the activity asks the server for a
 * newest count for Global.BABY_ID, and the callback posts the count to mHandler, which shows the
 * dot for a positive count. Opening the reminder page hides the dot. A VACCINEDETAIL result
 * reloads the reminder fragment.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.FragmentPagerAdapte;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

public class Parentingkits extends PullListBaseFragmentyActivity
implements View.OnClickListener {
    private Parentingkits self = this;

    private ViewPager mViewPager;
    private List<Fragment> fragments;

    private TextView newsTab;
    private TextView remindTab;
    private TextView earlyEducationTab;

    private oneFragment fragmentNews;
    private twoFragment fragmentRemaid;
    private ThreeFragment fragmentEarlySchool;


    /**
     * offset and bmpW are static, so every instance shares them, and each InitImage call
     * overwrites them.
     */
    private static int offset = 0;
    private static int bmpW;
    private ImageView image;
    private int currIndex = 0;

    private int leftW = 0;
    private int centerW = 0;
    private int rightW = 0;

    private RelativeLayout relativeLayout;
    private float itemOffset = (float) 0.0;
    private View remindDot;

    private static final int MSG_NEWEST_LOADED = 1203;
    private static final int MSG_NEWEST_READ = 1204;

    /**
     * The handler is built on the thread that constructs the activity, so remindDot changes
     * requested by the network callback run on that thread's looper.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEWEST_LOADED:
                    // arg1 carries the count: 3 shows the dot, and 0 hides it. A failed or
                    // unparsable response also arrives as 0.
                    if (msg.arg1 > 0) {
                        remindDot.setVisibility(View.VISIBLE);
                    }
                    else {
                        remindDot.setVisibility(View.GONE);
                    }
                    break;
                case MSG_NEWEST_READ:
                    remindDot.setVisibility(View.GONE);
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_parentingkit);
        initNav();
        initViewPager();
        InitTextView();
        InitImage();

        // Converts 30dp to pixels (60 px at density 2.0); this is the gap between tabs used by
        // getPosition and getMoveLeft.
        itemOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, self.getResources().getDisplayMetrics());


        // The request starts after InitTextView has found remindDot, which the handler touches
        // when the answer arrives.
        loadNewestNum();
    }

    private void initNav(){
        ((TextView)findViewById(R.id.nav_title)).setText("育儿与早教");
        ((ImageView)findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void InitTextView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.items);

        newsTab = (TextView)findViewById(R.id.news) ;
        remindTab = (TextView)findViewById(R.id.remaid) ;
        earlyEducationTab = (TextView)findViewById(R.id.early_education_school) ;

        // Each index matches the page order added in initViewPager: 0 news, 1 reminders, 2 early
        // education.
        newsTab.setOnClickListener(new txtListener(0));
        remindTab.setOnClickListener(new txtListener(1));
        earlyEducationTab.setOnClickListener(new txtListener(2));

        remindDot = findViewById(R.id.remind_dot);
    }

    private class txtListener implements View.OnClickListener{
        private int index = 0;

        public txtListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_img_btn:
            case R.id.nav_left_region: {
                finish();
                break;
            }
            default:break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            // Tab widths are still zero before layout, so they are read here; this runs again on
            // every focus gain and resets the cursor's translation.
            leftW = newsTab.getWidth();
            centerW = remindTab.getWidth();
            rightW= earlyEducationTab.getWidth();
            // With leftW 200, centerW 200 and itemOffset 60, the cursor is shifted by
            // -(60+100+100) = -260 px.
            image.setTranslationX((getMoveLeft()));
        }
    }
    public void InitImage() {
        image = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)
                .getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // The bitmap is centred within half the screen: screenW 1080 and bmpW 144 give (540-144)/2
        // = 198.
        offset = (screenW / 2 - bmpW)/2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        image.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initViewPager() {
        mViewPager = (ViewPager)findViewById(R.id.myViewPager);
        fragments = new ArrayList<>();

        fragmentNews =new oneFragment();
        fragmentRemaid =new twoFragment();
        fragmentEarlySchool=new ThreeFragment();

        fragments.add(fragmentNews);
        fragments.add(fragmentRemaid);
        fragments.add(fragmentEarlySchool);

        // The order of the fragments list fixes the page indices that txtListener and
        // onPageSelected rely on.
        mViewPager.setAdapter(new FragmentPagerAdapte(getSupportFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        currIndex = 0;
        mViewPager.addOnPageChangeListener(new myOnPageChangeListener());
    }



    private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {// 表示滑动时，offset 偏移百分比，offsetPixels偏移像素值
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int index) {// 表示选择的fragment下标
            // The animation runs from the current tab's position to the new tab's position, and
            // currIndex is updated so the next animation starts where this one ended. setFillAfter
            // keeps the cursor at the end point. Going from page 0 to page 1 with widths of 200
            // and a 60 px gap moves it from 0 to 260.
            Animation animation = new TranslateAnimation(getPosition(currIndex), getPosition(index), 0, 0);
            currIndex = index;
            animation.setFillAfter(true);
            animation.setDuration(500);
            image.startAnimation(animation);

            if (index == 1) {
                mHandler.sendEmptyMessage(MSG_NEWEST_READ);
            }
        }
    }

    private float getMoveLeft(){
        // leftW / 2 and centerW / 2 use integer division, so odd widths lose half a pixel.
        float left = -(itemOffset + leftW / 2 + centerW / 2);
        return left;
    }

    /**
     * Indexes outside 0–2 yield 0. Index 2 adds both gaps and the full centre width; with
     * 200/200/200 and 60 it gives 100+60+200+60+100 = 520.
     */
    private float getPosition(int index){
        float move = 0;
        if (index == 0) {
            move=0;
        }
        if (index == 1) {
            move=leftW/2+itemOffset + centerW/2;
        }
        if (index == 2) {
            move=leftW/2+itemOffset + centerW + itemOffset + rightW/2;
        }

        return move;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any child activity that returns VACCINEDETAIL
        // triggers a reload of the reminder page, whatever the request code.
        if (resultCode == Global.VACCINEDETAIL) {
            fragmentRemaid.onLoadMore();
        }
    }

    private void loadNewestNum() {
        // The callback only posts messages and never touches views itself, so the dot is updated
        // on mHandler's thread.
        YueDongHttpPost.getNewestNum(String.valueOf(Global.BABY_ID),
                new YueDongHttpPostCallback() {
                    @Override
                    public void callBack(String json) {
                        try {
                            ServerAnswer sJson = new ServerAnswer(json);
                            int num = 0;
                            // Any result other than 1 leaves num at 0, so the dot is hidden.
                            if (sJson.result == 1) {
                                num = sJson.obj.getInt("data");
                            }
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_NEWEST_LOADED, num, 0));
                        } catch (JSONException e) {
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_NEWEST_LOADED, 0, 0));
                            e.printStackTrace();
                        }
                    }
                });
    }
}
