/*
 * Adds paged pull-to-refresh list handling to JiGaoErBaseActivity. initRefreshViewById sets a list
 * up for pulling in both directions. Pulling down resets page to 1, and pulling up sets it to one
 * past the pages already stored; both then call loadData. A subclass overrides loadData to fetch
 * that page and passes the result to addDataToList. addDataToList keeps one list per page in datas
 * and returns them joined in page order.
 */
package belderex.jigaoer.Activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉/上拉刷新列表页的基类：JiGaoErBaseActivity（点击、遮罩、进度框、网络提示）加上
 * PullListBaseFragmentyActivity 那套分页列表成员。
 */
public abstract class PullListBaseActivity extends JiGaoErBaseActivity {

    public PullToRefreshListView listView;
    /**
     * 1-based; addDataToList stores this page in slot page-1 of datas.
     */
    public int page = 1;
    /**
     * 列表数据（按页存放）
     */
    public ArrayList<List> datas = new ArrayList<>();

    public PullToRefreshListView initRefreshViewById(int viewID) {
        PullToRefreshListView mExpandList = (PullToRefreshListView) findViewById(viewID);

        //修改显示模式
        mExpandList.setMode(PullToRefreshBase.Mode.BOTH);
        //去除Item的点击背景
        mExpandList.getRefreshableView().setSelector(android.R.color.transparent);
        // OnRefreshListener2 gives separate callbacks for the two pull directions.
        mExpandList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                page = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // The next page comes from the number of stored pages, not from page+1. An empty
                // page is never stored, so the next pull up asks for the same page again.
                page = getNextPage();
                loadData();
            }
        });
        this.listView = mExpandList;
        return mExpandList;
    }

    /**
     * 第 page 页的数据存入 datas，返回全部页拼成的列表。
     */
    public List addDataToList(List data) {
        // An empty result leaves datas unchanged, but the joined list is still returned.
        if (data.size() > 0) {
            // Appends when page is past the end, otherwise replaces that page. With two pages
            // stored, page 3 appends and page 1 replaces the first. A pull down replaces only page
            // 1 and leaves later pages in place.
            if (this.datas.size() < page) {
                this.datas.add(data);
            } else {
                this.datas.set(page - 1, data);
            }
        }
        // A new list is built on each call; pages of 10 and 4 items give 14 items.
        List itemSource = new ArrayList();
        for (int i = 0; i < this.datas.size(); i++) {
            itemSource.addAll(this.datas.get(i));
        }
        return itemSource;
    }

    /**
     * 子类重写以加载第 page 页；默认只结束刷新状态。
     */
    public void loadData() {
        // The default only ends the refresh animation. An override has to end it too, by itself or
        // through super, once its data is handled, or the list keeps showing the refreshing state.
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    private int getNextPage() {
        return this.datas.size() + 1;
    }
}
