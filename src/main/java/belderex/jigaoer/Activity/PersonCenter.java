/*
 * Personal center screen: it sets the nav title and icon, sends back-button clicks to this
 * activity, and shows a pull-to-refresh list backed by listData through BabylistAdapter with
 * pulling turned off. It then calls load and hiddenMask.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.BabylistAdapter;
import belderex.jigaoer.R;

public class PersonCenter extends JiGaoErBaseActivity {

    private PullToRefreshListView babyList;
    private BabylistAdapter adapter;
    private ArrayList listData = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.layout_personpenter);
        initNav();
        initView();
        load();
        hiddenMask();
    }

    private void initNav(){
        ((TextView)findViewById(R.id.nav_title)).setText("个人中心");
        ((ImageView)findViewById(R.id.nav_right_img_btn2)).setImageResource(R.mipmap.ic_launcher);
        // Passing this requires JiGaoErBaseActivity to implement View.OnClickListener, and the
        // click is handled there.
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
    }

    private void initView(){
        babyList = (PullToRefreshListView)findViewById(R.id.baby_list);

        adapter = new BabylistAdapter(this, listData);
        babyList.setAdapter(adapter);
        // Mode.DISABLED turns off both the pull-down and pull-up gestures, so the list behaves
        // like a plain list.
        babyList.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    private void load(){

    }
}
