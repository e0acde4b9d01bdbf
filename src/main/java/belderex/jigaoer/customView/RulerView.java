/*
 * A horizontal tick ruler that holds one value, in tenths, between minValue and maxValue. Dragging
 * turns finger movement into whole tick steps and passes them to setSelectedValue. That method
 * clamps, rounds, redraws and notifies the listener, and outside callers such as
 * RegionNumberEditText use it too. onDraw lays the ticks out around the current value, so the
 * value always sits under the fixed centre line.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 横向刻度尺：0到100，每格0.1，左右拖动改变选中值，中间红线为当前值
 */
public class RulerView extends View {
    private float minValue = 0f;
    private float maxValue = 100f;
    private float selectedValue = 0f;
    private float lineSpace;
    private float lastX;
    private OnValueChangeListener listener;
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnValueChangeListener {
        void onChange(RulerView view, float value);
    }

    public RulerView(Context context) {
        this(context, null);
    }

    public RulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RulerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Pixel distance between tenth ticks; dragging and drawing both use it, so a step of the
        // finger matches a tick on screen.
        lineSpace = 8 * density;
        linePaint.setColor(Color.parseColor("#999999"));
        linePaint.setStrokeWidth(density);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        indicatorPaint.setColor(Color.parseColor("#FF5A5A"));
        indicatorPaint.setStrokeWidth(2 * density);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** 设置选中值（限制在范围内，保留一位小数），并通知监听者 */
    public void setSelectedValue(float value) {
        value = Math.max(minValue, Math.min(maxValue, value));
        // Rounds to one decimal: 12.36 gives Math.round(123.6) = 124, so 12.4. The listener is
        // called even when the value did not change.
        selectedValue = Math.round(value * 10) / 10f;
        invalidate();
        if (listener != null) {
            listener.onChange(this, selectedValue);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                // Dragging right lowers the value, so the scale follows the finger. Steps are cut
                // toward zero and lastX moves only by whole steps, so the leftover distance
                // carries over: with 16px spacing a 40px move gives 2 steps (value minus 0.2) and
                // keeps 8px.
                int steps = (int) (dx / lineSpace);
                if (steps != 0) {
                    lastX += steps * lineSpace;
                    setSelectedValue(selectedValue - steps * 0.1f);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float center = w / 2f;
        int selectedTenth = Math.round(selectedValue * 10);
        // Enough ticks to pass each edge: a width of 720 with spacing 16 gives half 23, so i runs
        // from -23 to 23.
        int half = (int) (center / lineSpace) + 1;
        for (int i = -half; i <= half; i++) {
            int tenth = selectedTenth + i;
            if (tenth < minValue * 10 || tenth > maxValue * 10) continue;
            float x = center + i * lineSpace;
            // Whole numbers get the longest tick and a label, halves a middle one, other tenths
            // the shortest.
            float len = tenth % 10 == 0 ? h / 2f : (tenth % 5 == 0 ? h / 3f : h / 5f);
            canvas.drawLine(x, 0, x, len, linePaint);
            if (tenth % 10 == 0) {
                canvas.drawText(String.valueOf(tenth / 10), x, h - 6, textPaint);
            }
        }
        canvas.drawLine(center, 0, center, h * 0.6f, indicatorPaint);
    }
}
