/*
 * A numeric input whose watcher keeps only decimals with at most one fractional digit inside an
 * inclusive integer range, and pushes each accepted value to a RulerView. setRegion sets the
 * bounds the watcher reads on every change, 0 to Integer.MAX_VALUE by default. setTextWatcher
 * attaches the watcher to the field passed as self, which need not be this one.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 只能输入区间内数字（最多一位小数）的输入框，输入后带动刻度尺
 */
public class RegionNumberEditText extends EditText {
    private int max = Integer.MAX_VALUE;
    private int min = 0;

    public RegionNumberEditText(Context context) {
        super(context);
        init();
    }

    public RegionNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegionNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Takes max first, then min.
     */
    public void setRegion(int max, int min) {
        this.max = max;
        this.min = min;
    }

    /**
     * 输入超出区间或超过一位小数时退回上一次的内容；合法数字同步到刻度尺，清空时刻度尺回到默认值
     */
    public void setTextWatcher(final RegionNumberEditText self, final RulerView ruler, final float defaultValue) {
        self.addTextChangedListener(new TextWatcher() {
            private String before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if (text.length() == 0) {
                    ruler.setSelectedValue(defaultValue);
                    return;
                }
                // A lone dot is let through without a check so digits can follow it; the ruler
                // keeps its value.
                if (text.equals(".")) {
                    return;
                }
                // Digits, then optionally a dot and at most one digit: "12", "12." and "12.3"
                // pass, while ".5" and "12.34" fail.
                boolean ok = text.matches("\\d+(\\.\\d?)?");
                float value = 0;
                if (ok) {
                    value = Float.parseFloat(text);
                    ok = value >= min && value <= max;
                }
                // With min 0 and max 100, typing "150" after "15" parses to 150, fails the range
                // check and restores "15". setText runs this watcher again on the restored text,
                // and the cursor is moved to the end because setText resets it.
                if (!ok) {
                    self.setText(before);
                    self.setSelection(self.getText().length());
                    return;
                }
                ruler.setSelectedValue(value);
            }
        });
    }
}
