/*
 * Shows how long the current baby has studied, split into brain and hearing training, and what
 * share of other babies it is ahead of. loadData tidies the stored device id and asks the server
 * for the totals, and the callback fills the text views on the UI thread. The share button in the
 * nav bar builds a link from Global.BABY_ID and opens a SharePopupWindow. This activity receives
 * that window's platform callbacks.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.sharesdk.ShareModel;
import belderex.jigaoer.sharesdk.SharePopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习时间
 */
public class StudyTime extends BaseActivity implements  View.OnClickListener, PlatformActionListener{
    private ImageView rightBtn;
    /**
     * Created on the first share and reused for every later one.
     */
    private SharePopupWindow shareWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studytime);
        initNav();
        loadData();
    }

    private void initNav(){
        TextView navTitle = (TextView) findViewById(R.id.nav_title);
        navTitle.setText("学习时间");

        findViewById(R.id.nav_left_region).setOnClickListener(this);

        rightBtn = (ImageView) findViewById(R.id.nav_right_img_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.mipmap.share_btn_white);
        findViewById(R.id.right_click_region_a).setOnClickListener(this);

    }

    private void loadData(){
        // A blank device id or the literal text "null" is reduced to "" before the request.
        if (Global.E_DEVICEID.isEmpty() || "null".equals(Global.E_DEVICEID)) {
            Global.E_DEVICEID = "";
        }
        SumMusicAuditionByDeviceId(String.valueOf(Global.BABY_ID), Global.E_DEVICEID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.nav_left_region:
                finish();

                break;

            case R.id.right_click_region_a:
                // Only the id and title are given here; share fills in the image, text and link.
                share(String.valueOf(Global.BABY_ID), "技高兒", "", "宝宝学习", "");
                break;

        }
    }
    /**
     * 获得学习时间
     * @param babyId 当前宝宝id
     * @param device_id 硬件id，接受空字符串，表示没绑定硬件
     */
    private void SumMusicAuditionByDeviceId(String babyId, String device_id){
        YueDongHttpPost.SumMusicAuditionByDeviceId( babyId, device_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Only result 1 updates the screen. Each key is read just before its
                            // setText, so a missing key stops the updates at that view.
                            // upper_percent is shown twice: for 85, over_percent shows "85" and
                            // the remark reads "已经领先了85%的技高儿宝宝".
                            if(json.result==1){
                                JSONObject data=json.getDataObject();
                                ((TextView) findViewById(R.id.study_time)) .setText("学习了"+data.getString("total_learn_time_txt"));
                                ((TextView) findViewById(R.id.brain_train_time)).setText("脑部训练" + data.getString("brain_learn_time_txt"));
                                ((TextView) findViewById(R.id.listen_train_time)).setText("听觉训练" + data.getString("ear_learn_time_txt"));
                               //技高儿宝宝数据
                                ((TextView) findViewById(R.id.over_percent)).setText(String.valueOf(data.getInt("upper_percent")));
                                ((TextView) findViewById(R.id.over_percent_remark)).setText("已经领先了"+String.valueOf(data.getInt("upper_percent")) + "%"+"的技高儿宝宝");
                            }else{
                                // Any other result only shows the generic tip, and the layout's
                                // default texts stay.
                                Global.tip(StudyTime.this);
                            }
                        }catch (JSONException e){
                            // Parse errors are only printed, so the screen keeps what it showed
                            // before.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 时间格式
     * @param prefixes
     * @param munSeconds
     * @return
     */
    private String setTimeformat(String prefixes, int munSeconds) {
        // Integer division runs first and Math.floor then returns a double. For 3725 seconds, 3725
        // / 3600 = 1 gives "1.0时", and (3725 % 3600) / 60 = 2 gives "2.0分", so the result is
        // prefix + "1.0时2.0分".
        String hour =  "" + Math.floor(munSeconds / (3600)) +"时";
        String min =  "" + Math.floor((munSeconds % 3600) / 60) +"分";
        return prefixes + hour + min;
    }
    /**
     * Replaces an empty title, image or text with a default, packs the values into a ShareModel
     * and shows the popup.
     */
    private void share(String id, String title, String src, String text, String url) {

        if (TextUtils.isEmpty(title)) {
            title = "tieeko";
        }
        if (TextUtils.isEmpty(src)) {
            src = Global.domainName + "/resource/img/ico.png";
        }

        // The link is rebuilt from id on every call, overwriting the url argument. For example, id
        // 7 gives domainName + "/app.php?c=share&a=baby_learn&bady_id=7".
        url = Global.domainName + "/app.php?c=share&a=baby_learn&bady_id="+ id;
        if(text == null || text.equals(""))
            text = "技高一筹";

        if (shareWindow == null) {
            shareWindow = new SharePopupWindow(this);
            shareWindow.setPlatformActionListener(this);

        }
        ShareModel model = new ShareModel();
        model.setImageUrl(src);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        // The model is set before the window is shown, and the window is then anchored at the
        // bottom center of parent_layout.
        shareWindow.initShareParams(model);
        shareWindow.showShareWindow();
        shareWindow.showAtLocation((View) findViewById(R.id.parent_layout), Gravity.BOTTOM| Gravity.CENTER, 0, 0);

    }


    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

    }

    /**
     * Share failures are only printed, and success or cancel does nothing.
     */
    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        System.out.println(throwable);
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }
}
