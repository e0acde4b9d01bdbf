/*
 * Lists the songs stored on the device in a pull-to-refresh list whose pull gestures are turned
 * off. onCreate sets up the nav bar and then calls loadData. On API 23 and later, loadData asks
 * for storage access, reads the songs through AudioUtils if access is already granted, and binds
 * the adapter. If access is granted later, onRequestPermissionsResult appends the songs to the
 * list the adapter already holds and posts MSG_DATA_LOAD to mHandler, which redraws the list. show
 * opens a bottom dialog with three album choices; onClick shows a toast for each choice, and any
 * click handled there also dismisses that dialog.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.LocalMusicAdapter;
import belderex.jigaoer.Model.VaccineInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.AudioUtils;
import belderex.jigaoer.ntool.Song;

public class LocalMusic extends BaseActivity implements View.OnClickListener,LocalMusicAdapter.ItemActionListener {
    /**
     * The adapter is built on this list in loadData. It is reassigned only before that point, so
     * the grant path's addAll reaches the same instance the adapter shows.
     */
    private ArrayList<Song> songsUrl = new ArrayList<>();
    private PullToRefreshListView listView;
    private LocalMusicAdapter adapter;

    private AudioUtils audioUtils;
    private Dialog dialog;
    private View inflate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_localmusic);
        initNav();
        initView();
        loadData(); //加载本地音乐列表
    }


    private void loadData() { //加载本地音乐列表
        // Runtime permission requests exist only from API 23; earlier versions grant storage
        // access at install. The request returns at once and the grant arrives later, in
        // onRequestPermissionsResult, which then reads the songs; until then the list is empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int storagePermission = ContextCompat.checkSelfPermission(LocalMusic.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(LocalMusic.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }
        }
        this.audioUtils = new AudioUtils();
        // With storage readable this replaces the field's initial list, so the adapter is bound to
        // the instance getAllSongs returned; else the adapter keeps the initial list, which the
        // grant fills.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            songsUrl = AudioUtils.getAllSongs(this);
        }
        adapter = new LocalMusicAdapter(this, songsUrl);
        listView = (PullToRefreshListView) findViewById(R.id.localmusic_listview);
        // DISABLED turns off the pull gestures; the list is filled in onCreate, or when the grant
        // arrives.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        adapter.setItemActionListener(this);
        listView.setAdapter(adapter);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 0 is the request code of loadData's storage request.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only loadData makes request 0, and only when storage was not granted, so the list is
            // still empty here and addAll cannot add any song twice.
            songsUrl.addAll(AudioUtils.getAllSongs(this));
            // Appending changes the list without the adapter knowing; MSG_DATA_LOAD makes mHandler
            // call notifyDataSetChanged so the new songs appear.
            mHandler.sendEmptyMessage(MSG_DATA_LOAD);
        }
    }

    //nav加载
    private void initNav() {
        TextView nav_title_tv = findViewById(R.id.nav_title);
        nav_title_tv.setText("本地音乐");
        // A click on the back region reaches onClick, which finishes the activity.
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() {

    }

    //初始化自定义dialog，展示dialog
    public  void  show(View v) {
        // Each call builds a new dialog and replaces the field, so onClick dismisses only the most
        // recently shown one.
        dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog, null);
        // 获取自定义布局中的控件
        add_album1 = inflate.findViewById(R.id.add_album1);
        add_album2 = inflate.findViewById(R.id.add_album2);
        add_album3 = inflate.findViewById(R.id.add_album3);

        // The three choices use this activity as listener, so their clicks come through the same
        // onClick as the nav back region.
        add_album1.setOnClickListener(this);
        add_album2.setOnClickListener(this);
        add_album3.setOnClickListener(this);
        dialog.setContentView(inflate);
        // The window settings are applied before show so the dialog opens full width at the bottom
        // instead of centred.
        Window win = dialog.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //宽度占满全屏
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; //高度自适应
        win.setAttributes(lp);
        win.setGravity(Gravity.BOTTOM); //靠下显示

        dialog.show();
    }


    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;
            case R.id.add_album1:
                Toast.makeText(LocalMusic.this, "添加到自定义专辑1", Toast.LENGTH_SHORT).show();
                break;
            case R.id.add_album2:
                Toast.makeText(LocalMusic.this, "添加到自定义专辑2", Toast.LENGTH_SHORT).show();
                break;
            case R.id.add_album3:
                Toast.makeText(LocalMusic.this, "添加到自定义专辑3", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        //选中后dialog消失
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    //ItemActionListener需要实现的方法
    @Override
    public void onClickOrigin(int position, int span, View view, VaccineInfo Info) {
    }

    @Override
    public void onClickChild(int section, int position, int span) {
    }

    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_FAIL = 146012;

    //消息机制处理信息显示
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOAD:
                    // This is the only code that makes the adapter pick up songs appended by
                    // onRequestPermissionsResult.
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    break;
                // The other three codes only show a toast built from a string resource and leave
                // the list unchanged.
                case MSG_DATA_NULL:
                    Toast.makeText(LocalMusic.this, R.string.Server_data_null, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SERVER_ERROR:
                    Toast.makeText(LocalMusic.this, R.string.Server_error, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_FAIL:
                    Toast.makeText(LocalMusic.this, R.string.Server_no_more_data, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback; a
            // plain Handler's handleMessage does nothing.
            return false;
        }
    });

    //dialog上面的控件
    private TextView add_c_list_btn;
    private TextView immediately_push_btn;
    /**
     * These are set in show, so they stay null until the dialog has been opened once.
     */
    private TextView add_album1;
    private TextView add_album2;
    private TextView add_album3;
}
