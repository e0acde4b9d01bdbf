/*
 * Adds two behaviours to a ListView. A FrameLayout header, added through setHeaderView and given a
 * resting height by setmHeaderHeight, grows while the list is at its top and the finger drags
 * down, and drops back on release. The view is its own scroll listener: it forwards scroll events
 * to any listener set from outside and calls onLoadMore when the last row comes into view, after
 * which isLoading blocks more calls until setLoadFinish(true).
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 头部可下拉放大的列表：头部容器作为列表的第一个头，下拉时变高，松手后恢复；滚到底部时通知加载更多
 */
public class PullToZoomListView extends ListView implements AbsListView.OnScrollListener {
    private FrameLayout mHeaderContainer;
    private int mHeaderHeight;
    /**
     * -1 means no drag start is known; a MOVE that arrives without one takes its own Y as the
     * start.
     */
    private float mLastY = -1;
    private boolean isLoading = false;
    private OnScrollListener mOuterScrollListener;
    private PullToZoomListViewListener mListener;

    public interface PullToZoomListViewListener {
        void onLoadMore();
    }

    public PullToZoomListView(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderContainer = new FrameLayout(context);
        // Calls the parent's setter because this class overrides setOnScrollListener to store
        // outside listeners instead.
        super.setOnScrollListener(this);
    }

    public ViewGroup getHeaderContainer() {
        return mHeaderContainer;
    }

    /** 把头部容器加为列表头 */
    public void setHeaderView() {
        // List headers need AbsListView params, which the height changes later also rely on;
        // params already set by the caller are kept.
        if (mHeaderContainer.getLayoutParams() == null) {
            mHeaderContainer.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        addHeaderView(mHeaderContainer);
    }

    public void setmHeaderHeight(int height) {
        mHeaderHeight = height;
        // Before setHeaderView the container has no params, so only the field is stored and the
        // container keeps wrap-content height until the first touch ends.
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    public void setLoadFinish(boolean finish) {
        // Pass true once loading is done to allow the next onLoadMore.
        isLoading = !finish;
    }

    public void setPullToZoomListViewListener(PullToZoomListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Stored and fed from onScroll and onScrollStateChanged instead of replacing this view as
        // the scroll listener, which would stop load-more detection.
        mOuterScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY < 0) mLastY = ev.getY();
                // mLastY is not updated during moves, so dy is the whole distance dragged since
                // the finger went down.
                float dy = ev.getY() - mLastY;
                // Stretches only when a resting height is known, the header row is the first
                // visible row with its top not scrolled off, and the drag is downward.
                if (mHeaderHeight > 0 && getFirstVisiblePosition() == 0 && dy > 0
                        && mHeaderContainer.getTop() >= 0) {
                    // Adds half the drag, capped at one extra header height: a 300 px header
                    // dragged 400 px becomes 500 px, and a 1000 px drag stops at 600 px.
                    setContainerHeight(mHeaderHeight + (int) Math.min(dy / 2, mHeaderHeight));
                    // Consuming the event keeps the list from scrolling while the header
                    // stretches.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // Returns to the resting height at once, with no animation.
                if (mHeaderHeight > 0) setContainerHeight(mHeaderHeight);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setContainerHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        // Skips a layout pass when the height is already right.
        if (lp != null && lp.height != height) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mOuterScrollListener != null) {
            mOuterScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Fires when the last row is visible and the list is not at its top: with 10 rows in
        // total, first visible 6 and 4 visible, 6 + 4 >= 10 triggers it, while a list whose rows
        // all fit on one screen has first visible 0 and does not.
        if (mListener != null && !isLoading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && firstVisibleItem > 0) {
            // Set before calling the listener so scroll events during the load do not call it
            // again.
            isLoading = true;
            mListener.onLoadMore();
        }
    }
}
