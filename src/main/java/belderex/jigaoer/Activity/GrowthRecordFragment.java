/*
 * Shows the current baby's growth records in a pull-to-zoom list. The list header shows the baby's
 * photo, name, sex and age, plus height, weight and head circumference, and each record can be
 * edited, deleted or shared. onCreateView inflates the layout, wires views and the adapter, then
 * loadData requests the record list for Global.BABY_ID and Global.USERID. The response is handled
 * on the UI thread of the activity kept in Global.RECORDOBJ by onAttach: it refills listData in
 * place, copies the baby fields into Global and updates the header views, then notifies the
 * adapter through mHandler. Deleting a record and infoChanged both reload the same way. Sharing
 * fills a ShareModel and shows a SharePopupWindow, and this fragment receives the platform
 * callbacks.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import belderex.jigaoer.Adapter.GrowthRecordAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.GrowthRecordInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.PicturePullListView;
import belderex.jigaoer.customView.PullToZoomListView;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.sharesdk.ShareModel;
import belderex.jigaoer.sharesdk.SharePopupWindow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthRecordFragment extends Fragment implements GrowthRecordAdapter.ItemActionListener,View.OnClickListener,
        PullToZoomListView.PullToZoomListViewListener,PlatformActionListener,IBabyInfoChanged{
    /**
     * Root view inflated in onCreateView; initView, initState and share all look up child views
     * through it, so they must only run after inflation.
     */
    private View view;
    private PicturePullListView listView;
    /**
     * The only list the adapter is built on. Reloads clear it and add into it instead of replacing
     * it, so the adapter keeps reading the same instance after notifyDataSetChanged.
     */
    private ArrayList<GrowthRecordInfo> listData=new ArrayList<GrowthRecordInfo>();
    private GrowthRecordAdapter adapter;
    private ImageView releaseBtn;
    private TextView heightValue;
    private TextView weightValue;
    private TextView headcircumferenceValue;
    private ImageView growthRecordHeadImg;
    private ImageView growthRecordBabySex;
    private TextView growthRecordBabyName;
    /**
     * Created on the first share and then reused for later shares.
     */
    private SharePopupWindow shareWindow;
    private ImageView noContentBg;
    private TextView noContentText;
    /**
     * Header layout placed in the list's header container; the age TextView is found through this
     * view when a response arrives.
     */
    private View mHeaderView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.growth_record_list, container, false);
        // ShareSDK is initialised here, before the share window can be opened from a list item.
        ShareSDK.initSDK(getActivity());
        // Order matters: initView must run before loadData, because the response writes to the
        // adapter and header views found there. setListheaderHeight also needs the header
        // container filled by initView.
        initView();
        loadData();
        initState();
        setListheaderHeight();
        return  view;
    }

    /**
     * Reads the display metrics and sets the header container's width to the full screen width in
     * pixels. The header height is set separately in initView.
     */
    private void setListheaderHeight(){
        DisplayMetrics dm=new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        listView.getHeaderContainer().getLayoutParams().width=dm.widthPixels;
    }


    private void initState(){
        // On API 19 and later the status bar is made translucent. On older versions the nav bar's
        // padding is set to zero on all four sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout nav=(RelativeLayout)view.findViewById(R.id.nav);
            nav.setPadding(0,0,0,0);
        }
    }
    public void initView() {
        // The ImageLoader singleton is configured each time the view is created, before any image
        // is shown.
        initImageLoader();
        listView=(PicturePullListView) view.findViewById(R.id.growth_record_list);
        // Inflated without a parent and then added to the list's header container on the next
        // line.
        mHeaderView=LayoutInflater.from(getContext()).inflate(R.layout.growth_record_head_layout,null);
        listView.getHeaderContainer().addView(mHeaderView);
        listView.setHeaderView();
        // A header height of 180 dp is converted to pixels with Global.dip2px before being handed
        // to the list.
        listView.setmHeaderHeight(Global.dip2px(getContext(),180));
        listView.setFocusable(true);
        listView.setPullToZoomListViewListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Once scrolling stops with the last row visible (last visible position equals
                // count minus one), the list is told loading is finished.
                if (scrollState == SCROLL_STATE_IDLE) {

                    if(view.getLastVisiblePosition() == view.getCount() - 1){
                       listView.setLoadFinish(true);

                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Called on every scroll callback, whatever the position, so the finished flag is
                // set again while scrolling.
                listView.setLoadFinish(true);

            }
        });
        adapter=new GrowthRecordAdapter(getContext(),listData);
        adapter.setItemActionListener(this);
        listView.setAdapter(adapter);
        RelativeLayout growthRecordHead=(RelativeLayout)view.findViewById(R.id.growth_record_head);
        growthRecordHeadImg=(ImageView)view.findViewById(R.id.growth_record_headimg);
        LinearLayout growthRecordName=(LinearLayout)view.findViewById(R.id.growth_record_name);
        LinearLayout heightLayout=(LinearLayout)view.findViewById(R.id.height);
        LinearLayout growthRecordHeadcircumference=(LinearLayout)view.findViewById(R.id.growth_record_headcircumference);
        LinearLayout growthRecordWeight=(LinearLayout)view.findViewById(R.id.growth_record_weight);
        ImageView musicPlayRecord=(ImageView) view.findViewById(R.id.growth_record_musicplayrecord);
        heightValue=(TextView) view.findViewById(R.id.height_value);
        weightValue=(TextView) view.findViewById(R.id.weight_value);
        headcircumferenceValue=(TextView) view.findViewById(R.id.headcircumference_value);
        growthRecordBabySex=(ImageView) view.findViewById(R.id.growth_record_baby_sex);
        growthRecordBabyName=(TextView) view.findViewById(R.id.growth_record_baby_name);
        releaseBtn=(ImageView)view.findViewById(R.id.release_btn);

        //点击跳转到宝贝信息页
        growthRecordHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on ACTION_UP. Returning false does not consume the event, so the click
                // listener registered further down still receives it.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), AddBaby.class);
                    intent.putExtra("flag",1);
                    // Opens AddBaby with flag 1 for a result, using the request code
                    // Global.GROWTHANDCARERECORDPAGE; the name area below does the same.
                    startActivityForResult(intent, Global.GROWTHANDCARERECORDPAGE);
                }
                return false;
            }
        });
        growthRecordName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(), AddBaby.class);
                    intent.putExtra("flag",1);
                    startActivityForResult(intent,Global.GROWTHANDCARERECORDPAGE);
                }
                return false;
            }
        });
        view.findViewById(R.id.qr_code).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    Intent intent=new Intent();
                    intent.setClass(getActivity(),BabyQrcode.class);
                    intent.putExtra("flag",1);
                    // The QR code page is started without a request for a result.
                    startActivity(intent);
                }
                return false;
            }
        });


        //点击进入头围、体重、身高编辑页
        growthRecordHeadcircumference.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==event.ACTION_UP){
                    // The index extra tells HeightActivity which field to edit: 3 for head
                    // circumference, 2 for weight and 1 for height.
                    turnPage(3);
                }
                return false;
            }
        });
        growthRecordWeight.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    turnPage(2);
                }
                return false;
            }
        });
        heightLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    turnPage(1);
                }
                return false;
            }
        });
       noContentBg=(ImageView)view.findViewById(R.id.no_content_bg);
       noContentText=(TextView)view.findViewById(R.id.no_content_text);

        // Of these views, onClick has cases only for release_btn and
        // growth_record_musicplayrecord. Clicks on the others match no case, so they are handled
        // only by their touch listeners.
        view.findViewById(R.id.qr_code).setOnClickListener(this);
        growthRecordName.setOnClickListener(this);
        growthRecordHead.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        growthRecordHeadcircumference.setOnClickListener(this);
        growthRecordWeight.setOnClickListener(this);
        musicPlayRecord.setOnClickListener(this);
        releaseBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Dispatches on view id; an unmatched id does nothing.
        switch (v.getId()){
            case R.id.nav_left_img_btn:
                getActivity().finish();
                break;
            case R.id.release_btn:
                Global.turnPage(getActivity(),PictureTextEditActivity.class,0);
                break;
            case R.id.growth_record_musicplayrecord:
                Global.turnPage(getActivity(),MusicPlayRecordsActivity.class,1);
                break;

        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClickOrigin(int item,int type,View view, ArrayList photo) {
        switch (type){
            case EDIT_BABY_RECORD://编辑
                Intent intent=new Intent();
                intent.setClass(getActivity(),PictureTextEditActivity.class);
                // The photo list, text and record_id are passed, and type "2" opens the page in
                // edit mode; the result comes back with request code 1.
                intent.putExtra("photo", photo);
                intent.putExtra("content", listData.get(item).getBady_record_text());
                intent.putExtra("record_id", listData.get(item).getRecord_id());
                intent.putExtra("type", "2");//跳转到编辑页面
                startActivityForResult(intent,1);
                break;
            case DEL_BABY_RECORD://删除
                // Deletion is sent by record_id. The reply is handled on the UI thread of
                // Global.RECORDOBJ.
                YueDongHttpPost.DelBabyGrowthRecord(listData.get(item).getRecord_id(), new YueDongHttpPostCallback() {
                    @Override
                    public void callBack(final String backJson) {
                        Global.RECORDOBJ.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If the fragment is detached by now, the answer is dropped.
                                if (getActivity() == null) return;
                                try {
                                    // On result 1 the whole list is reloaded from the server
                                    // rather than removing the row locally. Any other result calls
                                    // Global.tip, and a parse failure is only printed.
                                    if (new ServerAnswer(backJson).result == 1) {
                                        Global.popup(getContext(), "删除成功！");
                                        loadData();
                                    } else {
                                        Global.tip(getActivity());
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
                break;
            case SHARE_GROWTH_RECORD://分享
                GrowthRecordInfo info=listData.get(item);
                // The share image is the first piece of the comma-separated image field, so
                // "a.jpg,b.jpg" gives "a.jpg". The URL path gets the record's id (getId, not
                // record_id) appended in share.
                share(info.getId(),"我的宝宝成长记录",listData.get(item).getBady_record_img().split(",")[0],listData.get(item).getBady_record_text(),
                        "/app.php?c=share&a=baby_dynamic&id=");
                break;
        }
    }

    @Override
    public void onClickChild(int item,int type,int action) {

    }


    public void loadData() {
        // Reads Global.BABY_ID and Global.USERID at call time. A successful response may overwrite
        // BABY_ID, which then affects the next load.
        getBadyRecordList(String.valueOf(Global.BABY_ID), String.valueOf(Global.USERID));
    }

    //业务处理
    private static final int MSG_SERVER_ERROR = 146001;//服务器异常
    private static final int MSG_DATA_LOAD = 146010;//数据加载成功
    private static final int MSG_DATA_NULL = 146011;//无数据
    private static final int MSG_DATA_FAIL = 146012;//没有更多数据
    /**
     * Built by a field initialiser, so it uses the looper of the thread that constructs the
     * fragment. Sent messages run after the current UI task has finished.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SERVER_ERROR:
                    Toast.makeText(getContext(),R.string.Server_error,Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_LOAD:
                    // Makes the adapter read listData again after it has been refilled.
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_DATA_NULL:
                    Toast.makeText(getContext(),R.string.Server_data_null,Toast.LENGTH_SHORT).show();
                    listView.setLoadFinish(true);
                    break;
                case MSG_DATA_FAIL:
                    Toast.makeText(getContext(),R.string.Server_no_more_data,Toast.LENGTH_SHORT).show();
                    break;

            }
            // Returning false lets Handler fall through to its own handleMessage, which by default
            // does nothing.
            return false;
        }

    });


    @Override
    public void infoChanged() {
        // When the baby info changes, the records and header are fetched again.
        loadData();
    }

    /**
     *
     * @param bady_id
     *            宝宝id
     * @param users_id
     *            用户id
     */
    public void getBadyRecordList(String bady_id, String users_id) {
        YueDongHttpPost.actionBadyRecordList(bady_id, users_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                // The response is posted to Global.RECORDOBJ's UI thread before any views are
                // touched, which needs onAttach to have already stored the activity.
                Global.RECORDOBJ.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment is detached by now, the response is dropped.
                        if (getActivity() == null) return;
                        ServerAnswer json = null;
                        try {
                            json = new ServerAnswer(backJson);
                            // Only result 1 is processed. Any other result leaves the list and
                            // header unchanged and shows no message.
                            if (json.result == 1) {
                                // The adapter holds this same list, so it is cleared and refilled
                                // in place. The adapter is notified at the end, or in the catch
                                // below, through MSG_DATA_LOAD.
                                listData.clear();
                                JSONArray dataArr = json.getDataObject().getJSONArray("recordList");
                                for (int i = 0; i < dataArr.length(); i++) {
                                    // A missing key throws JSONException, which stops everything
                                    // after this point. Earlier changes, including a partly
                                    // refilled list, stay in place; the catch shows the list as it
                                    // is and the server error.
                                    JSONObject job = (JSONObject) dataArr.get(i);
                                    GrowthRecordInfo recordInfo = new GrowthRecordInfo();
                                    recordInfo.setId(job.getString("id"));
                                    recordInfo.setBady_id(job.getString("bady_id"));
                                    recordInfo.setCreated(job.getString("created"));
                                    recordInfo.setBady_record_text(job.getString("bady_record_text"));
                                    recordInfo.setBady_record_img(job.getString("bady_record_img"));
                                    recordInfo.setRecord_id(job.getString("record_id"));
                                    listData.add(recordInfo);//数据源
                                }

                                // With zero records the empty-state image and text are shown;
                                // otherwise they are hidden.
                                if(listData.size()==0){
                                    noContentBg.setVisibility(View.VISIBLE);
                                    noContentText.setVisibility(View.VISIBLE);
                                }else {
                                    noContentBg.setVisibility(View.GONE);
                                    noContentText.setVisibility(View.GONE);
                                }

                                // Values are picked by position: index 0 is height, 1 is weight
                                // and 2 is head circumference. Entries after index 2 are ignored.
                                // With only two entries, height and weight are updated and the
                                // head value keeps its previous text.
                                JSONArray paramArr = json.getDataObject().getJSONArray("babyParam");
                                for (int i = 0; i < paramArr.length(); i++) {
                                    if (i == 0) {
                                        Global.BABY_HEIGHT=paramArr.getJSONObject(i).getString("num");
                                        heightValue.setText(Global.BABY_HEIGHT);
                                    }
                                    if (i == 1) {
                                        Global.BABY_WEIGHT=paramArr.getJSONObject(i).getString("num");
                                        weightValue.setText(Global.BABY_WEIGHT);
                                    }
                                    if (i == 2) {
                                        Global.BABY_HEAD=paramArr.getJSONObject(i).getString("num");
                                        headcircumferenceValue.setText(Global.BABY_HEAD);
                                    }
                                }
                                JSONObject babyObj=json.getDataObject().getJSONObject("babyInfo");
                                // The server's baby id replaces Global.BABY_ID, so later loads and
                                // deletes in the app use this id.
                                Global.BABY_ID=Integer.valueOf(babyObj.getString("id"));
                                Global.BABY_IMG=babyObj.getString("img");
                                Global.BABY_SEX=babyObj.getString("sex");
                                Global.BABY_NAME=babyObj.getString("name");
                                Global.BABY_BIRTHDAY=babyObj.getString("birthday");
                                Global.BABY_FAMILY_INCOME=babyObj.getString("family_income");
                                Global.BABY_IS_LINK=babyObj.getString("is_link");
                                Global.BABY_YEARS=babyObj.getString("years");
                                Global.BABY_UPDATE_TIME=babyObj.getString("update_time");
                                Global.BABY_USER_ID=babyObj.getString("users_id");
                                // The device id is cleared on every successful load.
                                Global.BABY_DEVIDE_ID="";
                                Global.setImageViewImg(getActivity(), growthRecordHeadImg,Global.BABY_IMG);
                                // Only an exact match on the literal picks the male icon; any
                                // other value shows the female icon.
                                growthRecordBabySex.setImageResource(Global.BABY_SEX.equals("男")? R.mipmap.male:R.mipmap.female);
                                growthRecordBabyName.setText(Global.BABY_NAME);
                                TextView babyAge=(TextView)mHeaderView.findViewById(R.id.growth_record_baby_age);
                                babyAge.setText(Global.BABY_YEARS);
                                // The adapter is notified through the handler, so it happens after
                                // this runnable has returned.
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // MSG_DATA_LOAD is sent first, so whatever part of the list was
                            // refilled before the failure is shown, followed by the server error
                            // toast.
                            mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            mHandler.sendEmptyMessage(MSG_SERVER_ERROR);
                        }

                    }

                });

            }
        });
    }


    private void initImageLoader() {
        // Empty and failed URIs both show the same placeholder, and images are cached both in
        // memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.graphical)
                .showImageOnFail(R.mipmap.graphical)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // The disk cache is capped at 50 × 1024 × 1024 = 52,428,800 bytes and at 200 files, and
        // debug logging is on.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .defaultDisplayImageOptions(options)
                .writeDebugLogs()
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        // The success message is posted through getActivity(), which needs the fragment to still
        // be attached when the callback arrives.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.popup(getContext(), "您已成功的分享了一条消息！");
            }
        });


    }

    @Override
    public void onError(final Platform platform, final int action, final Throwable throwable) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // For SinaWeibo, only ACTION_USER_INFOR and ACTION_SHARE show the client-not-installed
                // message, and other Weibo errors show nothing. All other platforms get the generic
                // failure message.
                if (platform.getName().equals("SinaWeibo")) {
                    // ACTION_SHARE and ACTION_USER_INFOR are the only Weibo actions that show the
                    // not-installed message.
                    if(action==Platform.ACTION_SHARE||action==Platform.ACTION_USER_INFOR){
                        Global.popup(getContext(), "你还没有安装微博客户端，不能分享哦！");
                    }
                } else {
                    Global.popup(getContext(), "分享失败！");
                }
            }
        });

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Unlike onComplete and onError, this calls popup directly with no hop to the UI thread.
        Global.popup(getContext(), "分享已关闭！");
    }

    /**
     * Fills in defaults before sharing: a fixed title, a default icon under Global.domainName, and
     * fixed text when text is null or empty. With a non-empty id the URL becomes domainName + url
     * + id; for example, id "15" with the path passed from onClickOrigin ends in "&id=15". With no
     * id, a non-empty url is kept as given, and an empty one becomes the default share page under
     * domainName.
     */
    private void share(String id, String title, String src, String text, String url) {
        if (TextUtils.isEmpty(title)) {
            title = "tieeko";
        }
        if (TextUtils.isEmpty(src)) {
            src = Global.domainName + "/resource/img/ico.png";
        }
        if (!TextUtils.isEmpty(id)) {
            url = Global.domainName + url + id;
        } else {
            if (TextUtils.isEmpty(url)) {
                url = Global.domainName + "/app.php?c=share&a=baby_dynamic";
            }
        }
        if(text==null||text.equals("")){
            text="技高一筹";
        }
        // The window and its listener are set up only once; each later share just loads new params
        // into the same window.
        if (shareWindow == null) {
            shareWindow = new SharePopupWindow(getActivity());
            shareWindow.setPlatformActionListener(this);
        }
        ShareModel model = new ShareModel();
        model.setImageUrl(src);
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        shareWindow.initShareParams(model);
        // The params must be loaded by initShareParams before the window is shown.
        shareWindow.showShareWindow();

        // 显示窗口 (设置layout在PopupWindow中显示的位置)
        shareWindow.showAtLocation((View) view.findViewById(R.id.layout_growth_record_list), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

    }
    /**
     * Opens HeightActivity for the field given by index, using request code 1, the same code the
     * edit path uses.
     */
    private void turnPage(int index){
        Intent intent=new Intent();
        intent.setClass(getActivity(),HeightActivity.class);
        intent.putExtra("index",index);
        startActivityForResult(intent,1);
    }
    @Override
    public void onAttach(Activity activity) {
        // Global.RECORDOBJ is set before onCreateView runs, and the HTTP callbacks in loadData and
        // delete use it to reach the UI thread.
        super.onAttach(activity);
        // 此处获得activity对象
               Global.RECORDOBJ=activity;
    }
}
