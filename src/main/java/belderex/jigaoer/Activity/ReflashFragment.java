/*
 * Base fragment that configures a PullToRefreshListView found in a given view: type 0 disables
 * pulling, 1 allows pulling from the start, 2 allows both directions, and any other value keeps
 * the view's current mode. It clears the item selector, installs a refresh listener whose two
 * handlers only print to standard output, and returns the view it was given.
 */
package belderex.jigaoer.Activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ReflashFragment extends Fragment {

    public View initReflashView(View view,int ListId,int type)
    {
        PullToRefreshListView listView =(PullToRefreshListView)view.findViewById(ListId);
        if(type==0)
        {
            listView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        if(type==1)
        {
            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
        if(type==2)
        {
            listView.setMode(PullToRefreshBase.Mode.BOTH);
        }

        //禁止ListView item的点击背景
        listView.getRefreshableView().setSelector(android.R.color.transparent);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("1");
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("2");
            }
        });
        return view;
    }



}
