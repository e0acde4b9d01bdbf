/*
 * Lists music play records for the current baby and device, grouped by day. load asks
 * YueDongHttpPost.MusicAudition for the records. Its callback parses the answer on the UI thread
 * into ListData, which the adapter shares, then posts MSG_DATA_LOAD so handleMessage refreshes the
 * list and the empty-data tip. A row action reported by the adapter opens a full-screen
 * MusicPlayDialog whose buttons only show toasts.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import belderex.jigaoer.Adapter.MusicPlayRecordsAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.one_album_info;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.MusicPlayDialog;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class MusicPlayRecordsActivity extends PullListBaseActivity implements MusicPlayRecordsAdapter.ItemActionListener, Handler.Callback{
    private MusicPlayRecordsAdapter adapter;
    /**
     * Each entry is a two-item ArrayList: index 0 is the day's date string and index 1 an
     * ArrayList of one_album_info for that day.
     */
    private  ArrayList<ArrayList> ListData=new ArrayList<ArrayList>();
    private static final int MSG_SERVER_ERROR = 146001;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_DATA_NULL = 146011;
    private static final int MSG_DATA_FAIL = 146012;
    /**
     * Created in initView2 with this activity as the callback, so initView2 must run before load
     * posts any message.
     */
    private Handler mHandler;
    private TextView tipNoData;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_play_records_list);

        initNav();
        // Order matters: the layout is set before views are looked up, and initView2 creates the
        // adapter and handler that load's callback uses.
        initView2();
        load();
    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("音乐播放记录");
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    public void initView2(){
        // listView is inherited from PullListBaseActivity rather than declared here.
        listView = (PullToRefreshListView)findViewById(R.id.layout_MusicPlayRecords_list);
        adapter=new MusicPlayRecordsAdapter(this, ListData);
        listView.setAdapter(adapter);
        adapter.setItemActionListener(this);
        mHandler=new Handler(this);
        tipNoData=(TextView) findViewById(R.id.tip_no_data);
    }

    public void load(){
        String baby_id= String.valueOf(Global.BABY_ID);
        // An empty or literal "null" device id is normalized to an empty string before the
        // request.
        if (Global.E_DEVICEID.isEmpty() || "null".equals(Global.E_DEVICEID)) {
            Global.E_DEVICEID = "";
        }
        String device_id= Global.E_DEVICEID;
        // The callback may arrive off the UI thread, so parsing is posted with runOnUiThread.
        // ListData is shared with the adapter and changes only there.
        YueDongHttpPost.MusicAudition( baby_id,  device_id,new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String json) {
                //更新ui
                runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        try {
                            final ServerAnswer answer = new ServerAnswer(json);
                            // Only result 1 is handled. Any other result sends no message, leaving
                            // the list and the tip unchanged.
                            if(answer.result==1){
                                // Cleared first so a repeated load replaces the records instead of
                                // appending.
                                ListData.clear();
                                JSONArray arr=answer.getDataArray();
                                for(int i=0;i<arr.length();i++){
                                    JSONObject info=arr.getJSONObject(i);
                                    ArrayList dayRecord=new ArrayList();
                                    // A missing key makes getString throw. The catch then reports
                                    // MSG_SERVER_ERROR, and ListData may keep the days parsed so
                                    // far without the adapter being notified.
                                    dayRecord.add(info.getString("date"));

                                    JSONArray list=info.getJSONArray("list");
                                    ArrayList<one_album_info> dataArr=new ArrayList<one_album_info>();
                                    for(int k=0;k<list.length();k++){
                                        JSONObject o=list.getJSONObject(k);
                                        one_album_info one=new one_album_info();
                                        one.setTitle(o.getString("title"));
                                        one.setUpdate_time(o.getString("update_time"));
                                        one.setOpen_time(o.getString("open_time"));
                                        one.setTime_txt(o.getString("time_txt"));
                                        one.setTime(o.getString("time"));
                                        one.setDate(o.getString("date"));
                                        // The server's category field is stored as the music type.
                                        one.setMusic_type(o.getString("category"));
                                        dataArr.add(one);

                                    }
                                    dayRecord.add(dataArr);
                                    ListData.add(dayRecord);
                                }
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            mHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    //底部
    public void MusicPlayDialog(){
      MusicPlayDialog musicplaydialog = new MusicPlayDialog(this, R.style.custonDialogTheme, new MusicPlayDialog.MusicPlayDialogListener() {
          public void onClick(View v) {
              switch (v.getId()) {
                  //你点击了音乐添加列表引发的需求
                  case R.id.popup_select_leftbtn:
                      Toast.makeText(MusicPlayRecordsActivity.this,"你点击了添加到列表按钮",Toast.LENGTH_SHORT).show();
                      break;
                  //你点击了音乐立即播放所引发的需求
                  case R.id.popup_select_rightbtn:
                      Toast.makeText(MusicPlayRecordsActivity.this,"你点击了直接播放按钮",Toast.LENGTH_SHORT).show();
                      // The right-button case has no break and falls into default, which only
                      // breaks.
                      default:break;
              }
          }
          });
        // Attributes are set after show; the dialog is sized to the display's full width and
        // height.
        musicplaydialog.show();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = musicplaydialog.getWindow().getAttributes();
        lp.width = display.getWidth(); //重新设置对话框的宽度
        lp.height = display.getHeight();
        musicplaydialog.getWindow().setAttributes(lp);
   }


    @Override
    public void onClickOrigin(int position, int span, View view) {
        // Only CLICK_ADDMUSICPLAYLIST opens the dialog. Position and view are not used, and other
        // spans do nothing.
        switch (span) {
            /**
             * 底部选择弹框
             */
            case CLICK_ADDMUSICPLAYLIST:
             MusicPlayDialog();

                 break;
        }
    }

    @Override
    public void onClickChild(int section, int position, int span) {

    }


    @Override
    public void onClick(View v) {
        // The superclass sees the click first; both navigation buttons then close the activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;


            case R.id.nav_right_text_btn:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {

            case MSG_SERVER_ERROR:
                Toast.makeText(this, R.string.Server_error, Toast.LENGTH_SHORT).show();
                break;

            case MSG_DATA_NULL:
                Toast.makeText(this, R.string.Server_data_null, Toast.LENGTH_SHORT).show();
                listView.onRefreshComplete();
                break;

            case MSG_DATA_FAIL:
                Toast.makeText(this, R.string.Server_no_more_data, Toast.LENGTH_SHORT).show();
                break;

            // Notifies the adapter, then shows the tip only when the parse produced no days, e.g.
            // a successful answer with an empty array.
            case MSG_DATA_LOAD:
                adapter.notifyDataSetChanged();
                //加载提示控制
                if (ListData.size() > 0) {
                    tipNoData.setVisibility(View.GONE);
                } else {
                    tipNoData.setVisibility(View.VISIBLE);
                }
        }
        // Returning false lets Handler's own handleMessage run as well, which does nothing for a
        // plain Handler.
        return false;
    }
}
