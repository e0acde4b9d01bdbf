/*
 * Builds a dimming overlay in code: a vertical, centred LinearLayout on a translucent dark
 * background with a spinner above a line of text that setContent fills.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 半透明的等待层：转圈加一行提示文字（setContent）。
 */
public class CustomProgressBar extends LinearLayout {
    private TextView content;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#88000000"));
        // Clickable so taps on the overlay are consumed instead of reaching views underneath.
        setClickable(true);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        content = new TextView(context);
        content.setTextColor(Color.WHITE);
        content.setTextSize(15);
        // 20 raw pixels, not scaled by screen density.
        content.setPadding(0, 20, 0, 0);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String text) {
        content.setText(text);
    }
}
