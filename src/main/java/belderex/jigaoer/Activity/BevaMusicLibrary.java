/*
 * Shows the music library as three tabs over a ViewPager. The ViewPager holds one recommend
 * fragment and two ChildrenSongFragment instances created with the arguments "0" and "1". Tapping
 * a tab jumps the pager to that tab's index through txtListener. Scrolling the pager recolors the
 * tabs so the page being shown is highlighted. The order in which fragments are added must match
 * the tab indices 0, 1 and 2.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.FragmentPagerAdapte;
import belderex.jigaoer.R;

public class BevaMusicLibrary extends PullListBaseFragmentyActivity implements View.OnClickListener {
    private TextView recommendTab,childrenSongTab,nurseryRhymesTab; //顶部三个按钮
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    private RecommendFragment  recommendFragment = null ;//推荐
    /**
     * Static, so this reference is shared by every instance of the activity and is replaced each
     * time initViewPager runs.
     */
    private static  ChildrenSongFragment childrenSongFragment = null;//儿歌
    private ChildrenSongFragment nurseryRhymesFragment = null ;//童谣

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beva_music_library);

        initNav();
        InitTextView();
        InitImage();
        initViewPager();
    }

    private void initNav(){
        TextView midTextView = (TextView) findViewById(R.id.nav_title);
        midTextView.setText("贝尔乐库");
        ImageView rightImageView = (ImageView) findViewById(R.id.nav_right_img_btn);
        rightImageView.setImageResource(R.mipmap.ic_launcher);
        // The left image button gets this listener too, but onClick only acts on nav_left_region,
        // so a click on the image goes to the default branch.
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }
    private void InitTextView() { //小标题点击切换页面
        recommendTab = (TextView) findViewById(R.id.recommend);
        childrenSongTab = (TextView) findViewById(R.id.children_song);
        nurseryRhymesTab = (TextView) findViewById(R.id.nursery_rhymes);

        recommendTab.setOnClickListener(new txtListener(0));
        childrenSongTab.setOnClickListener(new txtListener(1));
        nurseryRhymesTab.setOnClickListener(new txtListener(2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            default:
                break;
        }
    }

    public void InitImage(){

    }
    private void initViewPager() {  //fragments
        mViewPager = (ViewPager) this.findViewById(R.id.myViewPager);
        fragments = new ArrayList<>();

        recommendFragment = new RecommendFragment();
        // The same fragment class serves both the children's-song and the nursery-rhyme tabs. Only
        // the argument string passed to newInstance tells them apart.
        childrenSongFragment = ChildrenSongFragment.newInstance("0");
        nurseryRhymesFragment = ChildrenSongFragment.newInstance("1");

        fragments.add(recommendFragment);
        fragments.add(childrenSongFragment);
        fragments.add(nurseryRhymesFragment);

        // The adapter gets the list in insertion order, so page 0 is recommend, page 1 is
        // children's songs and page 2 is nursery rhymes, matching the txtListener indices.
        mViewPager.setAdapter(new FragmentPagerAdapte(getSupportFragmentManager(),
                fragments));
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Recoloring happens on every scroll step, not in onPageSelected. ViewPager passes
                // the index of the leftmost visible page, so while dragging from page 0 toward
                // page 1 the first tab stays highlighted until page 1 fully settles.
                setTextColor(position);
            }

            @Override
            public void onPageSelected(int position) {}

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    /**
     * Gives the tab at the given index the highlight color #41c1fb and the other two #999999. An
     * index outside 0 to 2 leaves all three unchanged.
     */
    private void setTextColor(int pager) {
        if(pager == 0) { //第0个界面
            TextView recommend=(TextView) findViewById(R.id.recommend);
            recommend.setTextColor(Color.parseColor("#41c1fb"));
            TextView children_song=(TextView) findViewById(R.id.children_song);
            children_song.setTextColor(Color.parseColor("#999999"));
            TextView nursery_rhymes=(TextView) findViewById(R.id.nursery_rhymes);
            nursery_rhymes.setTextColor(Color.parseColor("#999999"));
        }
        if(pager == 1) {
            TextView recommend=(TextView) findViewById(R.id.recommend);
            recommend.setTextColor(Color.parseColor("#999999"));
            TextView children_song=(TextView) findViewById(R.id.children_song);
            children_song.setTextColor(Color.parseColor("#41c1fb"));
            TextView nursery_rhymes=(TextView) findViewById(R.id.nursery_rhymes);
            nursery_rhymes.setTextColor(Color.parseColor("#999999"));
        }
        if(pager == 2) {
            TextView recommend=(TextView) findViewById(R.id.recommend);
            recommend.setTextColor(Color.parseColor("#999999"));
            TextView children_song=(TextView) findViewById(R.id.children_song);
            children_song.setTextColor(Color.parseColor("#999999"));
            TextView nursery_rhymes=(TextView) findViewById(R.id.nursery_rhymes);
            nursery_rhymes.setTextColor(Color.parseColor("#41c1fb"));
        }

    }

    /**
     * Each tab gets its own instance holding the fixed page index it jumps to. The index is set
     * once in the constructor.
     */
    public class txtListener implements View.OnClickListener {
        private int index = 0;

        public txtListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    };

}
