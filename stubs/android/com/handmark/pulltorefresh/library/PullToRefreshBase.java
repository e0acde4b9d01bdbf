// Stand-in for handmark's Android-PullToRefresh base view (com.handmark.pulltorefresh.library.
// PullToRefreshBase), which no registry serves. Own code written from the app's calls: a vertical
// LinearLayout of header text, refreshable view and footer text. Dragging down at the top (or up at
// the bottom) past a threshold and releasing starts a refresh and calls the listener; the app ends
// it with onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a pull only by growing the header or footer label to half the finger's travel and dropping
 * it back to zero height at once in onRefreshComplete, with fixed Chinese texts and a fixed 60 dp
 * trigger distance. The handmark view instead scrolls the whole view, shows loading layouts and
 * animates back when the refresh ends.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean showStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    private enum State {RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING}

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final TextView header, footer;
    private final int touchSlop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private float downY;
    private int pulling; // 0 none, 1 from start, -1 from end

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = label(context);
        footer = label(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(header);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footer);
    }

    private TextView label(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(0xFF888888);
        t.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        return t;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> l) {
        listener = l;
        listener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> l) {
        listener2 = l;
        listener = null;
    }

    public final void onRefreshComplete() {
        state = State.RESET;
        pulling = 0;
        setHeight(header, 0);
        setHeight(footer, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return watch(ev);
    }

    /** Notes where a gesture starts and whether it has become a pull; true once it has. */
    private boolean watch(MotionEvent ev) {
        if (mode == Mode.DISABLED || state == State.REFRESHING) return false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulling == 0) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && mode.showStart() && isReadyForPullStart()) pulling = 1;
            else if (dy < -touchSlop && mode.showEnd() && isReadyForPullEnd()) pulling = -1;
        }
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reached when no child took the gesture (e.g. an empty list), or once a pull is intercepted.
        if (!watch(ev)) {
            return ev.getAction() == MotionEvent.ACTION_DOWN && mode != Mode.DISABLED
                    && state != State.REFRESHING;
        }
        int distance = (int) Math.max(0, (ev.getY() - downY) * pulling / 2);
        TextView label = pulling == 1 ? header : footer;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                state = distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
                label.setText(state == State.RELEASE_TO_REFRESH ? "松开刷新"
                        : pulling == 1 ? "下拉刷新" : "上拉加载更多");
                setHeight(label, distance);
                return true;
            case MotionEvent.ACTION_UP:
                if (distance >= threshold) {
                    boolean fromStart = pulling == 1;
                    state = State.REFRESHING;
                    label.setText(fromStart ? "正在刷新..." : "正在加载...");
                    setHeight(label, threshold);
                    if (listener != null) listener.onRefresh(this);
                    else if (listener2 != null && fromStart) listener2.onPullDownToRefresh(this);
                    else if (listener2 != null) listener2.onPullUpToRefresh(this);
                    return true;
                }
                onRefreshComplete();
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
        }
        return true;
    }

    private static void setHeight(View v, int h) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        lp.height = h;
        v.setLayoutParams(lp);
    }
}
