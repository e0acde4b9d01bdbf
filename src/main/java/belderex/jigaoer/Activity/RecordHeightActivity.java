/*
 * Lets the user enter a height by typing or by dragging a vertical scroll ruler, keeps the two in
 * step, and posts the value to the server on save. The ruler is built after a delay as one
 * 100-pixel row per centimetre from 0 to 119, so a scroll offset divided by rulerRate gives
 * centimetres. Typed text passes MoneyValueFilter, then the text watcher calls setDefaultValue,
 * which scrolls the ruler and updates currentValue and the label. Touching the ruler sets
 * currentValue directly, and saving sends currentValue and returns it to the caller on success.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.NumberFormat;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

public class RecordHeightActivity extends Activity implements View.OnClickListener {
    private ScrollView ruler;
    private LinearLayout rulerlayout;
    private TextView user_height_value;
    private EditText babyHeight;
    /**
     * Height string sent on save; set from typed text in setDefaultValue or from the ruler offset
     * on touch, e.g. "75.5".
     */
    private String currentValue = "0";
    private static final int DECIMAL_DIGITS = 1;
    /**
     * Only fills the label before any value exists, giving "身高:0CM".
     */
    private String height = "0";
    private Handler mHandler = new Handler();
    /**
     * Pixels of scroll per centimetre; matches the 100-pixel row height in constructRuler, so
     * scrollY 7550 reads as 75.5.
     */
    private float rulerRate = 100.0f;
    /**
     * A non-empty "defaultValue" extra is applied 500 ms later, after the 300 ms ruler build
     * posted by initViews on the same handler, so the rows exist before the ruler moves; the edit
     * box is filled only for values above zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruler);
        initViews();
        initNav();
        final String value = getIntent().getStringExtra("defaultValue");
        if (value != null && !"".equals(value)) {
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    setDefaultValue(value);
                    if(Float.parseFloat(value)>0) {
                        babyHeight.setText(value);
                        babyHeight.setSelection(babyHeight.getText().length());
                    }
                }
            }, 500);
        }
    }

    /**
     * Shows the back image and the save text; nav_left_region closes the screen and
     * right_click_region_a saves, both handled in onClick.
     */
    private void initNav() {
        findViewById(R.id.nav_left_img_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.right_click_region_a).setVisibility(View.VISIBLE);
        findViewById(R.id.right_click_region_a).setOnClickListener(this);
        findViewById(R.id.nav_title).setVisibility(View.VISIBLE);
        findViewById(R.id.nav_right_text_btn).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nav_title)).setText("记录身高");
        ((ImageView) findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.arrow_back_white2);
        ((TextView) findViewById(R.id.nav_right_text_btn)).setText("保存");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    /**
     * Scrolls the ruler back to its top, the 0 mark.
     */
    private void scroll() {
        ruler.smoothScrollTo(0, 0);
    }

    protected void initViews() {
        babyHeight = (EditText) findViewById(R.id.bady_weight);
        // The filter limits typed text to digits with one decimal place and whole values 0 to 120
        // before the watcher sees it.
        babyHeight.setFilters(new InputFilter[]{new MoneyValueFilter()});
        babyHeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped because setDefaultValue reads the last character and would
                // fail on an empty string.
                if (!s.toString().equals("")) {
                    setDefaultValue(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        user_height_value = (TextView) findViewById(R.id.user_height_value);
        user_height_value.setText(heightText(height));
        ruler = (ScrollView) findViewById(R.id.vruler);
        ruler.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Converts the scroll offset to centimetres and refreshes the label on every touch
                // event, e.g. scrollY 7550 shows "身高:75.5CM".
                double height = ruler.getScrollY() / rulerRate;
                currentValue = String.valueOf(height);
                user_height_value.setText(heightText(height));
                switch (action) {
                    // Only when the finger lifts is the formatted value written into the edit box,
                    // which sends it through the filter and the watcher.
                    case MotionEvent.ACTION_UP:
                        babyHeight.setText(heightText(height));
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the ScrollView so it still scrolls.
                return false;
            }
        });
        rulerlayout = (LinearLayout) findViewById(R.id.vruler_layout);
        // Deferred so the ScrollView has been laid out and getHeight returns its real size, which
        // sizes the padding rows.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                constructRuler();
            }
        }, 300);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.right_click_region_a:
                // Sends Global.BABY_ID and currentValue with "0" as the third argument; the
                // callback's UI work is posted to the main thread.
                YueDongHttpPost.AddBadyParameterData(String.valueOf(Global.BABY_ID), currentValue, "0", new YueDongHttpPostCallback() {
                    @Override
                    public void callBack(String json) {
                        // A reply that is not valid JSON leaves answer null, which the UI step
                        // treats as failure and shows Global.tip.
                        ServerAnswer answer = null;
                        try {
                            answer = new ServerAnswer(json);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final ServerAnswer finalAnswer = answer;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only a result of 1 counts as success; the saved string goes back
                                // to the caller as the "value" extra with result code
                                // Global.RECORDHEIGHTACTIVITY.
                                if (finalAnswer != null && finalAnswer.result == 1) {
                                    getIntent().putExtra("value", currentValue);
                                    setResult(Global.RECORDHEIGHTACTIVITY, getIntent());
                                    finish();
                                } else {
                                    Global.tip(RecordHeightActivity.this);
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    private String heightText(double height) {
        return heightText(String.valueOf(height));
    }

    /**
     * Formats with the default locale and at most one fraction digit, dropping a zero fraction,
     * e.g. "75.0" gives "身高:75CM"; non-numeric input makes parseFloat throw.
     */
    private String heightText(String height) {
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(DECIMAL_DIGITS);
        return String.format("身高:%sCM", nf.format(Float.parseFloat(height)));
    }

    /**
     * Input filter for the height box built on DigitsKeyListener with unsigned digits and a
     * decimal point allowed.
     */
    private class MoneyValueFilter extends DigitsKeyListener {
        private static final String TAG = "MoneyValueFilter";

        private int digits = DECIMAL_DIGITS;

        MoneyValueFilter() {
            super(false, true);
        }

        public MoneyValueFilter setDigits(int d) {
            digits = d;
            return this;
        }


        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // DigitsKeyListener returns null when it keeps the input as is, otherwise the stripped
            // replacement, which then becomes the source.
            CharSequence out = super.filter(source, start, end, dest, dstart, dend);

            if (out != null) {
                source = out;
                start = 0;
                end = out.length();
            }

            int len = end - start;

            // A zero-length source is a deletion and is let through unchanged.
            if (len == 0)
                return source;

            if (source.toString().equals(".") && dstart == 0)  //第一位输入“.”自动变为“0.”
                return "0.";
            else if (!source.toString().equals(".") && dest.toString().equals("0")) //已有“0”时只能输入“.”
                return "";


            int dlen = dest.length();

            // If a point already sits before the cursor, the insert is kept only while the digits
            // after it stay within digits: dest "75." plus one digit gives 3-3+1=1 and passes,
            // while typing at the end of "75.5" gives 4-3+1=2 and is rejected.
            for (int i = 0; i < dstart; i++) {
                if (dest.charAt(i) == '.') {
                    return dlen - (i + 1) + len > digits ? "" : new SpannableStringBuilder(source, start, end);
                }
            }

            // When the inserted text holds the point, the digits after it in the source plus the
            // text after dend must not exceed digits.
            for (int i = start; i < end; i++) {
                if (source.charAt(i) == '.') {
                    if ((dlen - dend) + (end - (i + 1)) > digits)
                        return "";
                    else
                        break;
                }
            }

            // Existing text followed by new text must read as a whole number from 0 to 120: "12"
            // then "5" makes 125 and is rejected, "11" then "9" makes 119 and passes; text with a
            // point fails to parse and falls through to acceptance.
            try {
                int input = Integer.parseInt(dest.toString() + source.toString());
                if (!isInRange(0, 120, input))
                    return "";
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }

            return new SpannableStringBuilder(source, start, end);
        }
    }

    /**
     * Inclusive range test that accepts the bounds in either order.
     */
    private boolean isInRange(int a, int b, int c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

    /**
     * Needs the ruler already laid out so rulerHeight is real; the half-height blank rows at both
     * ends put the top of row 0 at the ruler's vertical centre when scrollY is 0.
     */
    private void constructRuler() {
        int rulerHeight = ruler.getHeight();
        View topview = LayoutInflater.from(this).inflate(R.layout.blankvrulerunit, null);
        topview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rulerHeight / 2));
        rulerlayout.addView(topview);
        for (int i = 0; i < 120; i++) {

            View view = LayoutInflater.from(this).inflate(R.layout.vrulerunit, null);
            // Each row is 100 pixels, tying one row to one centimetre through rulerRate.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            TextView tv = (TextView) view.findViewById(R.id.vrulerunit);
            tv.setText(String.valueOf(i));
            rulerlayout.addView(view);
        }
        View bottomview = LayoutInflater.from(this).inflate(R.layout.blankvrulerunit, null);
        bottomview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rulerHeight / 2));
        rulerlayout.addView(bottomview);

    }

    /**
     * Scrolls to whole centimetres only, e.g. 75 becomes scrollY 7500.
     */
    private void changeRulerPosition(int height) {
        ruler.smoothScrollTo(0, Math.round(height * rulerRate));
    }

    /**
     * Expects non-empty text. While the text ends with '.', the ruler stays put; otherwise the
     * value is truncated before scrolling, so "75.5" moves to the 75 mark while currentValue and
     * the label keep the full text.
     */
    private void setDefaultValue(String s) {
        if (!s.substring(s.length() - 1, s.length()).equals(".")) {
            double number = Double.valueOf(s);
            int defaultValue = (int) number;
            changeRulerPosition(defaultValue);
        }
        this.currentValue = s.concat("");
        user_height_value.setText(heightText(s));
    }
}
