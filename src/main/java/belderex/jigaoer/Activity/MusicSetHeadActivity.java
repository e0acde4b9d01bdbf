/*
 * Shows one album: its cover, title, song count, a song list page and an introduction page.
 * onCreate takes the album id from the intent and asks YueDongHttpPost.getSingleAlbum for it, and
 * the answer is parsed on the UI thread. On result 1, initViewPager creates both fragments, the
 * header views are filled from albumInfo, and every musicList entry becomes a MusicInfo handed to
 * the list fragment. The two tab labels switch pages, and scrolling recolors their underlines.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Adapter.FragmentPagerAdapte;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.MusicInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.SmallCornerImageview;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicSetHeadActivity extends FragmentActivity {
    private ViewPager mViewPager;
    /**
     * Page order matters: index 0 is the song list and index 1 the introduction, matching
     * TextListener and setUnderlineColor.
     */
    private ArrayList fragments; //存放Fragment的容器
    private TextView musicList_text; // 音乐列表
    private TextView musicList_text_underline; // 音乐列表下划线
    private TextView introduction_text; // 专辑详情
    private TextView introduction_text_underline;// 专辑详情划线
    private TextView list_Frame_title;// 列表框架标题(里面有说本专辑有多少歌曲)
    private MusicListFragment musicListFragmnet; //音乐列表Fragment
    private IntroductionFragment introductionFragment; //专辑介绍Fragment
    private SmallCornerImageview cover_large_icon;//专辑大图标
    private TextView cover_title;// 专辑标题

    /**
     * Passed to the list fragment by reference, so the fragment shows this same list object.
     */
    public  List <MusicInfo> listData=new ArrayList<>();
    public  String intro; // 专辑详情intro

    private static final String TAG = "MusicSetHeadActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_set_head);

        initNav();
        initView();
        // The activity must be started with a string extra "id"; without it, getStringExtra
        // returns null and toString throws.
        initData(getIntent().getStringExtra("id").toString());

    }

    private void initNav() {

    }

    private void initView() {
        cover_large_icon= (SmallCornerImageview) findViewById(R.id.cover_large_icon);
        cover_title= (TextView) findViewById(R.id.cover_title);
        musicList_text= (TextView) findViewById(R.id.musicList_text);
        musicList_text_underline= (TextView) findViewById(R.id.musicList_text_underline);
        introduction_text= (TextView) findViewById(R.id.introduction_text);
        introduction_text_underline= (TextView) findViewById(R.id.introduction_text_underline);
        mViewPager = (ViewPager) findViewById(R.id.musicList_viewPager);
        musicList_text.setOnClickListener(new TextListener(0));
        introduction_text.setOnClickListener(new TextListener(1));
        findViewById(R.id.listFrameLayout).setVisibility(View.VISIBLE);
        list_Frame_title= (TextView) findViewById(R.id.list_Frame_title);

        findViewById(R.id.nav_left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    private void initData(String id) {
        // The HTTP callback may arrive off the UI thread, so views and fragments are only touched
        // inside the runnable below.
        YueDongHttpPost.getSingleAlbum(id , new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                //更新ui
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {

                            try {
                                final ServerAnswer json  =new ServerAnswer(backJson);
                                // Cleared for any answer. When result is not 1, no pager is built
                                // and nothing else changes.
                                listData.clear();
                                if(json.result==1){
                                    // Runs before the parsing below because introductionFragment
                                    // and musicListFragmnet are created here; each successful load
                                    // creates a new pair.
                                    initViewPager();
                                    listData.clear();
                                    // The album data sits under data: musicList is an array of
                                    // songs and albumInfo holds cover, intro and title. A missing
                                    // key throws into the catch, which only logs, leaving the
                                    // pager built but partly filled.
                                    JSONObject obj=json.obj.getJSONObject("data");
                                    JSONArray arr= obj.getJSONArray("musicList");
                                    JSONObject albumInfo=obj.getJSONObject("albumInfo");
                                    Glide.with(MusicSetHeadActivity.this).load(albumInfo.getString("coverLarge")).into(cover_large_icon);
                                    // For a 12-song array the label reads 本专辑共12首歌.
                                    list_Frame_title.setText("本专辑共"+arr.length()+"首歌");
                                    introductionFragment.setData(albumInfo.getString("intro"));
                                    cover_title.setText(albumInfo.getString("title"));

                                    for(int i=0;i<arr.length();i++) {
                                        MusicInfo info=new MusicInfo();
                                        JSONObject o=arr.getJSONObject(i);
                                        // The song's intro field is shown as the singer.
                                        info.setSinger(o.getString("intro"));
                                        info.setSong(o.getString("title"));
                                        info.setSongIcon(o.getString("coverLarge"));
                                        info.setUrl(o.getString("url"));
                                        listData.add(info);
                                    }
                                    // If the fragment's view is not created yet, setDataList only
                                    // stores the list and onCreateView builds the adapter from it.
                                    musicListFragmnet.setDataList(listData);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }
                });
            }
        });
    }
    /**
     * Returns the same list object the parse fills.
     */
    public  List<MusicInfo> getListData(){
        return listData;
    }
    public String getIntro(){
        return intro;
    }

    /**
     * viewPager Fragment初始化
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.musicList_viewPager);
        fragments = new ArrayList<Fragment>();
        musicListFragmnet = new MusicListFragment();
        introductionFragment = new IntroductionFragment();
        fragments.add(musicListFragmnet);
        fragments.add(introductionFragment);
        // FragmentPagerAdapte receives both fragments in the order added above.
        mViewPager.setAdapter(new FragmentPagerAdapte(getSupportFragmentManager(), fragments));
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new myOnPageChangeListener());
    }

    public class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
            // onPageScrolled fires repeatedly during a drag with the page at the left edge, so the
            // underline colors follow the swipe; onPageSelected is not used.
            setUnderlineColor(position);
        }

        @Override
        public void onPageSelected(int arg0) {
        }
    }

    /**
     * 设置下划线颜色
     */
    private void setUnderlineColor(int index){
        // The selected tab's underline gets #FFFFFF and the other #40c1f0. Index values other than
        // 0 and 1 change nothing.
        if(index==0){
            musicList_text_underline.setBackgroundColor(Color.parseColor("#FFFFFF"));
            introduction_text_underline.setBackgroundColor(Color.parseColor("#40c1f0"));
        }else if(index==1){
            musicList_text_underline.setBackgroundColor(Color.parseColor("#40c1f0"));
            introduction_text_underline.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Any index other than 0 selects page 1. The pager has no pages until a successful load has run
     * initViewPager, so taps before that change nothing.
     */
    public class TextListener implements View.OnClickListener{
        private int index=0;
        public TextListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            if(index==0){
                mViewPager.setCurrentItem(0);
            }else{
                mViewPager.setCurrentItem(1);
            }

        }
    }

}
