/*
 * Records the baby's head circumference. A ruler and a number field, both started from the
 * defaultValue extra, set the value, and Save sends it for Global.BABY_ID. The ruler callback
 * keeps defaultValue as the current reading, so it holds the starting value only until the ruler
 * moves. When the server answers with result 1, the value goes back to the caller under the extra
 * value with result code Global.RECORDHEADCIRCUMFERENCEACTIVITY, and any other result shows
 * Global.tip.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.RegionNumberEditText;
import belderex.jigaoer.customView.RulerView;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

public class RecordHeadCircumferenceActivity extends BaseActivity implements RulerView.OnValueChangeListener,View.OnClickListener{
    private float defaultValue=0f;
    RulerView rulerView;
    private TextView mTextView;
    private RegionNumberEditText babyHeadCircumference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_head_circumference);
        config();
        initNav();
    }
    private void config(){
        // The launching intent must carry defaultValue as a numeric string. Float.valueOf throws
        // NullPointerException when the extra is missing and NumberFormatException when it is not
        // a number.
        defaultValue = Float.valueOf(getIntent().getStringExtra("defaultValue"));
        rulerView=(RulerView)findViewById(R.id.height_ruler);
        rulerView.setOnValueChangeListener(this);
        rulerView.setSelectedValue(defaultValue);
        mTextView = (TextView)findViewById(R.id.text);
        mTextView.setText(String.valueOf(defaultValue));
        babyHeadCircumference = (RegionNumberEditText) findViewById(R.id.baby_head_circumference);
        babyHeadCircumference.setRegion(100,0);
        babyHeadCircumference.setTextWatcher(babyHeadCircumference,rulerView,defaultValue);
        // A value of 0 leaves the field empty instead of showing 0.0. Otherwise the cursor is
        // placed after the text.
        if(defaultValue>0){
            babyHeadCircumference.setText(String.valueOf(defaultValue));
            babyHeadCircumference.setSelection(babyHeadCircumference.getText().length());
        }

    }
    private void initNav(){
        //左箭头
        findViewById(R.id.nav_left_img_btn).setVisibility(View.VISIBLE);
        //右字
        findViewById(R.id.right_click_region_a).setOnClickListener(this);
        findViewById(R.id.nav_right_text_btn).setVisibility(View.VISIBLE);
        //标题
        findViewById(R.id.nav_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.nav_title)).setText("记录头围");
        //左箭头图
        ((ImageView)findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.arrow_back_white2);
        //设置标题栏右边按钮文字
        ((TextView)findViewById(R.id.nav_right_text_btn)).setText("保存");
        findViewById(R.id.nav_left_region).setOnClickListener(this);

    }

    @Override
    public void onChange(RulerView view, float value) {
        switch(view.getId()){
            case R.id.height_ruler:
                // Updates only on a real change. For example, 42.0 to 42.5 gives a difference of
                // -0.5 and rewrites the label, while the same value again is ignored.
                if(defaultValue-value!=0) {
                    defaultValue = value;
                    mTextView.setText(String.valueOf(value));
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.right_click_region_a:
                // The third argument is the fixed code "2" sent with this record. defaultValue is
                // read when the request is built, so it carries the latest ruler reading.
                YueDongHttpPost.AddBadyParameterData(String.valueOf(Global.BABY_ID), String.valueOf(defaultValue), "2" , new YueDongHttpPostCallback(){
                    @Override
                    public void callBack(String result) {
                        try {
                            final ServerAnswer answer = new ServerAnswer(result);
                            // The result is handled through runOnUiThread, so finish, setResult
                            // and the tip run on the UI thread whichever thread the callback uses.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (answer.result == 1) {
                                        // The launch intent is reused as the result, so the caller
                                        // gets its own extras back plus value.
                                        getIntent().putExtra("value",String.valueOf(defaultValue));
                                        RecordHeadCircumferenceActivity.this.setResult(Global.RECORDHEADCIRCUMFERENCEACTIVITY, getIntent());
                                        finish();
                                    }else{
                                        Global.tip(RecordHeadCircumferenceActivity.this);
                                    }
                                }
                            });

                        }catch (JSONException e){
                            // A reply that cannot be parsed is only logged, and the screen stays
                            // open with no tip.
                            e.printStackTrace();
                        }
                    }
                });
            default:
                break;
        }
    }
}
