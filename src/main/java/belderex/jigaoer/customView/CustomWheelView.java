/*
 * Makes a ScrollView into a wheel picker. A vertical LinearLayout holds offset blank rows, one row
 * per item and offset more blanks, each itemHeight tall, and the view is measured to show exactly
 * 2 * offset + 1 rows, so scrollY = index * itemHeight puts item index in the middle row. Changes
 * from setSeletion, row taps and the settle check after a touch all go through select, which
 * recolours the rows and tells the listener.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：上下各留 offset 个空行，中间一行是选中项。滚动停下后对齐到最近的一项，
 * 点某一项也会滚到它；选中项变化时回调 OnWheelViewListener.onSelected(下标, 文字)。
 */
public class CustomWheelView extends ScrollView {
    private LinearLayout container;
    private List<String> items = new ArrayList<String>();
    /**
     * Number of blank rows at each end; setOffset rebuilds the rows and changes the measured
     * height.
     */
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 0;
    /**
     * Set to -1 on finger-up so the first settle check always sees a change and waits another
     * round.
     */
    private int lastScrollY;
    private OnWheelViewListener onWheelViewListener;

    public CustomWheelView(Context context) {
        super(context);
        init(context);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    public void setOffset(int offset) {
        this.offset = offset;
        fill();
    }

    public void setItems(List<String> list) {
        // A copy, so later changes to the caller's list do not reach the wheel until setItems is
        // called again.
        items = new ArrayList<String>(list);
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        fill();
    }

    /** 选中第 position 项（越界时取最近的一项）。 */
    public void setSeletion(int position) {
        if (items.isEmpty()) {
            return;
        }
        // Clamped into range: with 5 items, position 8 becomes 4 and -2 becomes 0.
        final int index = Math.max(0, Math.min(position, items.size() - 1));
        select(index);
        // Posted so the scroll runs after layout; ScrollView limits scrollTo by its child's
        // height, which is not measured yet when rows have just been added.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, index * itemHeight);
            }
        });
    }

    /** 设好后立即回调一次当前选中项，使监听方拿到的值与滚轮显示的一致。 */
    public void setOnWheelViewListener(OnWheelViewListener listener) {
        onWheelViewListener = listener;
        if (listener != null && !items.isEmpty()) {
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
    }

    private void fill() {
        // Rebuilds every row; selectedIndex is left as it is, so setOffset keeps the current
        // selection.
        container.removeAllViews();
        for (int i = 0; i < offset; i++) {
            container.addView(row("", -1));
        }
        for (int i = 0; i < items.size(); i++) {
            container.addView(row(items.get(i), i));
        }
        for (int i = 0; i < offset; i++) {
            container.addView(row("", -1));
        }
        paint();
        requestLayout();
    }

    private TextView row(String text, final int index) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(18);
        tv.setText(text);
        // Only real items respond to taps; blank rows are passed -1.
        if (index >= 0) {
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    smoothScrollTo(0, index * itemHeight);
                }
            });
        }
        return tv;
    }

    private void select(int index) {
        selectedIndex = index;
        paint();
        if (onWheelViewListener != null) {
            onWheelViewListener.onSelected(index, items.get(index));
        }
    }

    private void paint() {
        // Child i shows item i - offset; blank rows give indexes below 0 or from items.size() up,
        // so they never match selectedIndex.
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(
                    i - offset == selectedIndex ? Color.parseColor("#40C1FC") : Color.parseColor("#BBBBBB"));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height forced to whole rows: offset 1 with 40 dp rows gives 120 dp, three rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Settling starts only at finger-up; a fling keeps scrolling after that, which the settle
        // loop waits out.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = -1;
            post(settle);
        }
        return super.onTouchEvent(ev);
    }

    /** 滚动停下（两次检查间 scrollY 不变）后对齐到最近的一项。 */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            // Checks every 50 ms until scrollY is the same on two checks in a row.
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                postDelayed(this, 50);
                return;
            }
            if (items.isEmpty()) {
                return;
            }
            // Rounds to the nearest row: with itemHeight 100 px and scrollY 160, 1.6 rounds to
            // item 2.
            int index = Math.min(Math.round(getScrollY() / (float) itemHeight), items.size() - 1);
            smoothScrollTo(0, index * itemHeight);
            // The snap runs every time, but the listener is called only when the item actually
            // changed.
            if (index != selectedIndex) {
                select(index);
            }
        }
    };

    /**
     * A class with an empty default rather than an interface, so callers subclass it and override
     * onSelected.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
        }
    }
}
