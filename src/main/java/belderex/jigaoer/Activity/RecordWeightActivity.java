/*
 * Lets the user pick a weight on a RulerView or type it into a RegionNumberEditText, shows the
 * ruler's value in a label, and posts that label text to the server on save. defaultValue starts
 * from the "defaultValue" extra, then follows every changed ruler value, and is returned as
 * "value" after a successful save. Leaving by the back region returns an empty "value" instead.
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

public class RecordWeightActivity extends BaseActivity implements RulerView.OnValueChangeListener, View.OnClickListener {
    RulerView rulerView;
    private TextView mTextView;
    private RegionNumberEditText babyWeight;
    /**
     * Holds the incoming default and then the latest ruler value; read when building the success
     * result.
     */
    private float defaultValue = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_weight);
        config();
        initNav();
    }

    private void config() {
        rulerView = (RulerView) findViewById(R.id.height_ruler);
        // The "defaultValue" extra must be present and numeric, since Float.valueOf throws on null
        // or non-numeric text.
        defaultValue = Float.valueOf(getIntent().getStringExtra("defaultValue"));
        rulerView.setSelectedValue(defaultValue);
        rulerView.setOnValueChangeListener(this);
        mTextView = (TextView) findViewById(R.id.text);
        mTextView.setText(String.valueOf(defaultValue));
        babyWeight = (RegionNumberEditText)findViewById(R.id.bady_weight);
        babyWeight.setTextWatcher(babyWeight,rulerView,defaultValue);
        babyWeight.setRegion(100, 0);
        // The box is filled only for values above zero, with the cursor placed at the end.
        if(defaultValue>0) {
            babyWeight.setText(String.valueOf(defaultValue));
            babyWeight.setSelection(babyWeight.getText().length());
        }
    }

    private void initNav() {
        findViewById(R.id.nav_left_img_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.nav_title).setVisibility(View.VISIBLE);
        findViewById(R.id.right_click_region_a).setOnClickListener(this);
        findViewById(R.id.nav_right_text_btn).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nav_title)).setText("记录体重");
        ((ImageView) findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.arrow_back_white2);
        ((TextView) findViewById(R.id.nav_right_text_btn)).setText("保存");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }


    @Override
    public void onChange(RulerView view, float newValue) {
        switch (view.getId()) {
            case R.id.height_ruler:
                // The label is rewritten only when the value differs from the one last stored.
                if (defaultValue - newValue != 0) {
                    defaultValue = newValue;
                    mTextView.setText(String.valueOf(newValue));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                // Back still sets a result, with an empty "value", using the same result code as a
                // save.
                getIntent().putExtra("value", "");
                setResult(Global.RECORDWEIGHTACTIVITY, getIntent());
                finish();
                break;
            case R.id.right_click_region_a:
                // Sends the label text rather than defaultValue, with "1" as the third argument;
                // the UI result is posted to the main thread.
                YueDongHttpPost.AddBadyParameterData(String.valueOf(Global.BABY_ID), mTextView.getText().toString(), "1", new YueDongHttpPostCallback() {
                    @Override
                    public void callBack(String json) {
                        // If the reply is not valid JSON the stack trace is printed and nothing
                        // else happens, so the screen stays open.
                        try {
                            final ServerAnswer answer = new ServerAnswer(json);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A result of 1 returns defaultValue as the "value" extra with
                                    // result code Global.RECORDWEIGHTACTIVITY and closes; any
                                    // other result shows Global.tip.
                                    if (answer.result == 1) {
                                        getIntent().putExtra("value", String.valueOf(defaultValue));
                                        setResult(Global.RECORDWEIGHTACTIVITY, getIntent());
                                        getIntent().getStringExtra("value");
                                        finish();
                                    } else {
                                        Global.tip(RecordWeightActivity.this);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }
}
