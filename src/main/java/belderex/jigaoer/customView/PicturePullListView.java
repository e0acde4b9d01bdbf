/*
 * Pull-to-zoom list that keeps loaded data as pages, flattens them into one item list and reports
 * an estimated vertical scroll offset to an optional listener on every scroll. Callers set page,
 * pass each loaded page to addDataToList and show the returned flat list; getNextPage gives the
 * page to request next. When its height is wrap_content, it is measured against a near-unbounded
 * AT_MOST height so it can grow with its rows.
 */
package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

public class PicturePullListView extends PullToZoomListView {
    private OnScrollChangeListener onScrollChangeListener;
    /**
     * The 1-based page that the next addDataToList call fills.
     */
    public int page = 1;
    /**
     * One list per loaded page, with page n at index n-1.
     */
    public ArrayList<List> datas = new ArrayList<List>();

    public PicturePullListView(Context context) {
        super(context);
    }

    public PicturePullListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public PicturePullListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpec;
        if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // MeasureSpec keeps the mode in the top two bits, so the size is shifted right by two
            // to fit the size field.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        } else {
            heightSpec = heightMeasureSpec;
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    public List addDataToList(List data) {
        // Empty data leaves stored pages untouched and just returns the current flat list.
        // Otherwise it appends when fewer than page lists are stored and overwrites slot page-1 if
        // not. With page 1, a first call adds and a repeat call replaces.
        if (data.size() > 0) {
            if (datas.size() < page) {
                datas.add(data);
            } else {
                datas.set(page - 1, data);
            }
        }
        // Concatenates all pages in order into a new list on each call.
        List itemSource = new ArrayList();
        for (int i = 0; i < datas.size(); i++) {
            for (int y = 0; y < datas.get(i).size(); y++) {
                itemSource.add(datas.get(i).get(y));
            }
        }
        return itemSource;
    }

    public interface OnScrollChangeListener {
        void onScrollChange(PullToZoomListView zoomListView,
                            int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener onScrollChangeListener) {
        this.onScrollChangeListener = onScrollChangeListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (this.onScrollChangeListener != null) {
            // The new and old vertical offsets are the same estimate, and both horizontal values
            // are 0.
            this.onScrollChangeListener.onScrollChange(this, 0, getListViewScrollY(), 0, getListViewScrollY());
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each event is also passed to the parent's onTouchEvent before the intercept decision.
        super.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }

    public int getNextPage() {
        // One more than the number of stored pages.
        return this.datas.size() + 1;
    }

    public int getListViewScrollY() {
        // Estimates the offset from the first visible row and treats all rows as that row's
        // height. At position 2 with row height 100, top -30 and list height 800, this gives 30 +
        // 200 + 800 = 1030. The list height is added only once the first row is off screen.
        View c = getChildAt(0);
        if (c == null) {
            return 0;
        } else {
            int firstVisiblePosition = getFirstVisiblePosition();
            int top = c.getTop();
            return -top + firstVisiblePosition * c.getHeight() + (firstVisiblePosition >= 1 ? getHeight() : 0);
        }
    }

    //监听滚动状态
    int initHeightY;
    /**
     * initHeightY holds the offset when a drag starts, and afterSrcollHeightY the offset when
     * scrolling stops.
     */
    int afterSrcollHeightY;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                //静止状态
                System.out.println("第一种状态");
                afterSrcollHeightY = getListViewScrollY();
                getListViewScrollY();
                if ((initHeightY - afterSrcollHeightY) < 50) {

                }
                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                //手指拖动滚动，记录起始位置
                initHeightY = getListViewScrollY();
                System.out.println("第三种状态");
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                //惯性滑动
                System.out.println("第二种状态");
                break;
        }
    }
}
