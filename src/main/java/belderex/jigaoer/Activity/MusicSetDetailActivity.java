/*
 * Sets up a pull-to-zoom list whose header view fills three sevenths of the screen height, with an
 * adapter over ListData. The handler turns message codes into a list refresh or a toast. After a
 * refresh or a null-data answer, it calls setLoadFinish(false) on the list.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.MusicSetDetailAdapter;
import belderex.jigaoer.Model.UserInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.PicturePullListView;
import belderex.jigaoer.customView.PullToZoomListView;

public class MusicSetDetailActivity extends JiGaoErBaseActivity implements MusicSetDetailAdapter.ItemActionListener, PullToZoomListView.PullToZoomListViewListener {
    private PicturePullListView listView;
    private MusicSetDetailAdapter adapter;
    private ArrayList<UserInfo> ListData=new ArrayList<>();

    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_FAIL = 146012;
    /**
     * Built during field initialization on the thread creating the activity, so handleMessage runs
     * on the UI thread.
     */
    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {

                case MSG_SERVER_ERROR:
                    Toast.makeText(MusicSetDetailActivity.this, R.string.Server_error, Toast.LENGTH_SHORT).show();
                    break;

                case MSG_DATA_LOAD:
                    adapter.notifyDataSetChanged();
                    listView.setLoadFinish(false);
                    break;

                case MSG_DATA_NULL:
                    Toast.makeText(MusicSetDetailActivity.this, R.string.Server_data_null, Toast.LENGTH_SHORT).show();
                    listView.setLoadFinish(false);
                    break;

                case MSG_DATA_FAIL:
                    Toast.makeText(MusicSetDetailActivity.this, R.string.Server_no_more_data, Toast.LENGTH_SHORT).show();
                    break;
            }
            return false;
        }
    });
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView2 needs the layout set first, and loadData runs after the adapter exists.
        setContentView(R.layout.music_set_detail_list);


        initView2();
        loadData();
    }

    private void initNav() {
    }

    public void initView2(){
        initNav();
        listView = (PicturePullListView)findViewById(R.id.layout_music_set_detail_list);
        // The header is inflated without a parent, added to the list's header container, and only
        // then registered with setHeaderView.
        View mHeaderView = getLayoutInflater().inflate(R.layout.music_set_head_layout,null);
        listView.getHeaderContainer().addView(mHeaderView);
        listView.setHeaderView();
        listView.setPullToZoomListViewListener(this);
        adapter=new MusicSetDetailAdapter(this, ListData,0);
        // The adapter holds ListData by reference, so filling that list and sending MSG_DATA_LOAD
        // is enough to show new rows.
        listView.setAdapter(adapter);

        WindowManager wm=this.getWindowManager();
        int height=wm.getDefaultDisplay().getHeight();
        // Multiplying before dividing keeps integer precision. On a 1920-pixel-high display,
        // 3*1920/7 is 5760/7, which truncates to 822.
        listView.setmHeaderHeight(3*height/7);
    }

    @Override
    public void onLoadMore() {

    }
    public void loadData(){


    }


    @Override
    public void onClickOrigin(int position, int span, View view, String users_id) {

    }

    @Override
    public void onClickChild(int section, int position, int span) {

    }
}
