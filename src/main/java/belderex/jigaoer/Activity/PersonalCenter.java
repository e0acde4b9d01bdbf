/*
 * Shows the signed-in user's profile screen: avatar, nickname, contact rows and a list of babies
 * fetched from the server, where each baby can be opened, given a QR code, or bound to or unbound
 * from a device. Server calls go through YueDongHttpPost; their callbacks move to the UI thread,
 * change the arrayList that the adapter renders, then post MSG_DATA_LOAD to mHandler to redraw the
 * list. Changing the avatar runs as a chain: a gallery or camera result goes to crop(), the
 * cropped bitmap is saved to MediaStore and uploaded, and updateUserImg then stores the new
 * address. Much of the shared state lives in Global (user id, baby ids, image path, login flag)
 * and is both read and written here.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import belderex.jigaoer.Adapter.PersonalCenterAdapter;
import belderex.jigaoer.Dialog.BindAlertDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Http.uploadCallBack;
import belderex.jigaoer.Model.AllBabyInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.CustomDialog;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.wifilib.ConnectHandle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenter extends BaseActivity implements View.OnClickListener,PersonalCenterAdapter.ItemActionListener,AdapterView.OnItemClickListener {
    private View navRightBtn;
    /**
     * Message codes handled by mHandler; they only need to be distinct from each other within this
     * handler.
     */
    private static final int MSG_UNBIND_SUCCESS=112000;
    private static final int MSG_UNBIND_FAIL=112001;
    private static final int MSG_DATA_LOAD=146010;
    /**
     * The same list instance is handed to the adapter in initView, so any change made here shows
     * up after adapter.notifyDataSetChanged().
     */
    private ArrayList<AllBabyInfo> arrayList=new ArrayList<AllBabyInfo>();
    private PersonalCenterAdapter adapter;
    private LinearLayout instruction;
    /**
     * Prefix joined with a simple class name so it can be compared with
     * Global.getRunningActivityName, e.g. "belderex.jigaoer.Activity." + "HomePage".
     */
    private String flagTest="belderex.jigaoer.Activity.";
    private TextView pcMyaddress,pcMyemail,pcMyphone;
    private Context context = this;
    private CustomDialog CDialog;
    private ImageView userImg;
    private BindAlertDialog bindDialog;
    private Dialog uploadDialog;
    private TextView productText,tvhomepageIndex,tvhomepageMy;
    private ImageView productIoc,ivhomepageIndex,ivhomepageMy;
    private LinearLayout llhomepageIndex,llhomepageMy;
    /**
     * Ids of the baby chosen for unbinding; set in onClickOrigin and read later by the
     * confirm-button listeners of bindDialog.
     */
    private String usersId,babyId;

    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Returning false lets the Handler's own handleMessage run as well; the base Handler
            // does nothing there.
            switch (message.what){
                case MSG_UNBIND_SUCCESS:
                    Toast.makeText(PersonalCenter.this,"成功解除绑定",Toast.LENGTH_SHORT).show();
                    int index=-1;
                    // Looks for the entry whose id equals arg1 in decimal form, e.g. arg1 7
                    // matches the id "7".
                    for (int i=0;i<arrayList.size();i++){
                        if (arrayList.get(i).getId().equals(String.valueOf(message.arg1))){
                            index=i;
                            break;
                        }
                    }
                    // If no entry matches, the whole list is fetched again from the server;
                    // otherwise only that entry's device id is cleared and the list is redrawn.
                    if (index==-1)
                        loadData();
                    else{
                        arrayList.get(index).setDevice_id(null);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_UNBIND_FAIL:
                    Toast.makeText(PersonalCenter.this,"解除绑定失败",Toast.LENGTH_SHORT).show();
                    break;
                case MSG_DATA_LOAD:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalcenter);
        // initNav and initView must run before loadData, because loadData uses userImg and its
        // callbacks use the adapter, and both are created in these two methods.
        initNav();
        initView();
        loadData();
    }

    /**
     * 加载基础数据
     */
    private void loadData(){
        // Starts the asynchronous list fetch; the avatar and nickname below are filled at once
        // from the values already cached in Global.
        babyListByUsersId();

        Global.setImageViewImg(this, userImg, Global.USER_IMG);
        TextView userName = (TextView) findViewById(R.id.user_name);
        userName.setText(Global.NICKNAME);
    }

    private void initNav(){
        TextView navTitleTxt = (TextView) findViewById(R.id.nav_title);
        // The title is left blank; the right click region A shows a settings icon and opens the
        // user page.
        navTitleTxt.setText("");

        navRightBtn = findViewById(R.id.right_click_region_a);
        navRightBtn.setVisibility(View.VISIBLE);
        navRightBtn.setOnClickListener(this);
        ImageView navRightSetting = (ImageView) findViewById(R.id.nav_right_img_btn);
        navRightSetting.setVisibility(View.VISIBLE);
        navRightSetting.setImageResource(R.mipmap.settings);

        View navLeftBtn = findViewById(R.id.nav_left_img_btn);
        navLeftBtn.setVisibility(View.GONE);

        View rightClickRegionB = findViewById(R.id.right_click_region_b);
        rightClickRegionB.setVisibility(View.VISIBLE);

        pcMyaddress=(TextView)findViewById(R.id.personalcenter_myaddress);
        pcMyemail=(TextView)findViewById(R.id.personalcenter_myemail);
        pcMyphone=(TextView)findViewById(R.id.personalcenter_myphone);
        pcMyaddress.setOnClickListener(this);
        pcMyemail.setOnClickListener(this);
        pcMyphone.setOnClickListener(this);
        findViewById(R.id.nav_left_text_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id that was given this listener in initNav or initView.
        switch (v.getId()){
            case R.id.nav_left_region:
                setResult(Global.PERSONALCENTER,getIntent());
                finish();
                break;
            case R.id.nav_left_text_btn:
                Global.turnPage(this, Service.class, 1);
                break;
            case R.id.right_click_region_a:
                //个人用户的信息
                Intent intent=new Intent();
                intent.setClass(this, UserCerterActivity.class);
                // Request code 1; the answer is handled in onActivityResult through its result
                // code, USERCENTERACTIVITY, which reloads the data.
                startActivityForResult(intent, 1);
                break;
            case R.id.user_img:
                Global.SelectCategory(this);
                break;

            case R.id.personalcenter_myaddress:
                // The three contact rows share one CustomDialog, built on first use; the last
                // argument, 1, 2 or 3, tells the dialog which of address, email or phone it shows.
                if (CDialog == null) {
                    customDialog();
                    CDialog.setDialogContent("我的地址", Global.ADDRESS, this, 1);
                } else {
                    CDialog.setDialogContent("我的地址",Global.ADDRESS, this, 1);
                }
                CDialog.show();
                break;
            case R.id.personalcenter_myemail:
                if (CDialog == null) {
                    customDialog();
                    CDialog.setDialogContent("我的邮箱", Global.EMAIL, this, 2);
                } else {
                    CDialog.setDialogContent("我的邮箱",Global.EMAIL, this, 2);
                }
                CDialog.show();
                break;
            case R.id.personalcenter_myphone:
                if (CDialog == null) {
                    customDialog();
                    CDialog.setDialogContent("我的电话", Global.TELEPHONE, this, 3);
                } else {
                    CDialog.setDialogContent("我的电话",Global.TELEPHONE, this, 3);
                }
                CDialog.show();
                break;
            case R.id.homepage_index:
                // Each bottom-bar button needs a login and skips navigation when the target page
                // is already running; tapping "my" on this screen therefore does nothing, because
                // the running name ends in PersonalCenter.
                if (checkLogin()) {
                    if (!Global.getRunningActivityName(this).equals(flagTest+"HomePage")) {
                        Global.turnPage(this, HomePage.class, 0);
                    }
                }
                break;
            case R.id.instruction:
                if (checkLogin()) {
                    if (!Global.getRunningActivityName(this).equals(flagTest+"productInstruction")) {
                        Global.turnPage(this, productInstruction.class, 0);

                    }}
                break;
            case R.id.homepage_my:
                if (checkLogin()) {
                    if (!Global.getRunningActivityName(this).equals(flagTest+"PersonalCenter")) {
                        Global.turnPage(this, PersonalCenter.class, 0);
                    }
                }
                break;
            default:
                break;
        }
    }
    //底部栏
    private void initView() {
        // The upload dialog is built here once and kept in a field.
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "上传中，请稍后...");
        llhomepageIndex= (LinearLayout) findViewById(R.id.homepage_index);
        llhomepageMy= (LinearLayout) findViewById(R.id.homepage_my);
        instruction= (LinearLayout) findViewById(R.id.instruction);
        ivhomepageIndex= (ImageView)findViewById(R.id.homepage_imgindex);
        ivhomepageMy= (ImageView)findViewById(R.id.homepage_my_imgmy);
        productIoc= (ImageView)findViewById(R.id.product_ioc);
        tvhomepageIndex= (TextView)findViewById(R.id.homepage_index_textindex);
        tvhomepageMy= (TextView)findViewById(R.id.homepage_my_textmy);
        productText= (TextView)findViewById(R.id.product_text);
        llhomepageIndex.setOnClickListener(this);
        llhomepageMy.setOnClickListener(this);
        instruction.setOnClickListener(this);
        // Marks the "my" tab as the active one in the bottom bar.
        ivhomepageMy.setImageResource(R.mipmap.wo_on);
        tvhomepageMy.setTextColor(Color.parseColor("#41C1FB"));

        ListView listView=(ListView)findViewById(R.id.list);
        adapter=new PersonalCenterAdapter(this,arrayList);
        listView.setAdapter(adapter);
        adapter.setItemActionListener(this);
        listView.setOnItemClickListener(this);

        userImg = (ImageView) findViewById(R.id.user_img);
        userImg.setOnClickListener(this);
        // By default, confirming the bind dialog calls deleteBabyDevice; onClickOrigin replaces
        // this listener with one that calls unbindBaby each time an unbind starts.
        bindDialog = new BindAlertDialog(this);
        bindDialog.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDialog.dismiss();
            }
        });
        bindDialog.setOnEnsureClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBabyDevice(usersId,babyId);
            }
        });
    }
    /**
     * Builds the shared dialog and shows it before sizing its window to the full display; onClick
     * then sets its content and calls show again.
     */
    public void customDialog() {
        CDialog = new CustomDialog(this, R.style.custonDialogTheme,
                new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // The edit button opens GrowthRecordFragment through an Intent and
                            // shows a toast.
                            case R.id.popup_address_edit:
                                //完善信息
                                Intent intent = new Intent();
                                intent.setClass(context, GrowthRecordFragment.class);
                                context.startActivity(intent);
                                Toast.makeText(PersonalCenter.this, "你点击了编辑按钮", Toast.LENGTH_SHORT).show();
                                break;

                            default:
                                break;
                        }
                    }
                });
        CDialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = CDialog.getWindow().getAttributes();
        // Width and height are taken from the default display, so the dialog window covers the
        // whole screen.
        lp.width = display.getWidth();
        lp.height = display.getHeight();
        CDialog.getWindow().setAttributes(lp);

    }

    /**
     * 查询用户绑定关系
     */
    public void babyListByUsersId(){
        // Asks the server for the babies linked to Global.USERID; the reply is parsed on the UI
        // thread because it changes the list the adapter reads.
        YueDongHttpPost.babyListByUsersId(String.valueOf(Global.USERID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ServerAnswer json=new ServerAnswer(backJson);
                            // Only result 1 changes the list; any other result leaves the current
                            // entries in place.
                            if (json.result==1){
                                JSONArray data=json.getDataArray();
                                // Cleared before refilling so that a reload replaces entries
                                // instead of adding duplicates.
                                arrayList.clear();
                                for (int i=0;i<data.length();i++){
                                    // getString throws JSONException when a key is absent; the
                                    // loop then stops with only the earlier entries added, and no
                                    // refresh message is sent.
                                    JSONObject o=data.getJSONObject(i);
                                    AllBabyInfo info=new AllBabyInfo();
                                    info.setId(o.getString("id"));
                                    info.setName(o.getString("name"));
                                    info.setSex(o.getString("sex"));
                                    info.setUpdate_time(o.getString("update_time"));
                                    info.setImg(o.getString("img"));
                                    info.setFamily_income(o.getString("family_income"));
                                    info.setBirthday(o.getString("birthday"));
                                    info.setIs_link(o.getString("is_link"));
                                    info.setUsers_id(o.getString("users_id"));
                                    info.setYears(o.getString("years"));
                                    info.setBady_type(o.getString("bady_type"));
                                    info.setDevice_id(o.getString("device_id"));
                                    arrayList.add(info);
                                }
                                // The redraw is posted through mHandler, so it runs on a later
                                // pass of the main loop rather than inside this parse.
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClickOrigin(final int position, int type) {
        // type says which control in the row was tapped, and position is that row's index in
        // arrayList.
        switch (type){
            case QRCODE:
                erweima(position);
                break;
            case BIND_DEVICE:
                // The baby id and the "ONLINE" entry type are stored in Global rather than in
                // intent extras, just before ConnectWiFi2 is opened.
                Global.t_BABY_ID=Integer.valueOf(arrayList.get(position).getId());
                Global.enterType="ONLINE";
                Global.turnPage(this, ConnectWiFi2.class, 1);
                break;
            case UNBIND_DEVICE:
                // These ids are kept in fields so the confirm listener below can read them after
                // the dialog has been shown.
                usersId = arrayList.get(position).getUsers_id();
                babyId = arrayList.get(position).getId();
                bindDialog.show();
                // The confirm listener is replaced on every unbind, so it always uses the current
                // position, and the dialog runs the unbindBaby path instead of deleteBabyDevice.
                bindDialog.setOnEnsureClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        unbindBaby(usersId, babyId,position);
                    }
                });
                bindDialog.setOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindDialog.dismiss();
                    }
                });
                break;
            case ADD_BABY:
                addBaby();
                break;
        }
    }

    /**
     * On success it clears the device id of the entry at position, closes the dialog, cuts an
     * active device link and redraws the list; on failure it shows the server's message and leaves
     * the dialog open.
     */
    private void unbindBaby(String users_id, String bady_id,final int position){
        YueDongHttpPost.unbindBadyDevice(users_id, bady_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                // position refers to the list as it was when the dialog opened; a
                                // reload that changes arrayList before the reply arrives would
                                // shift which entry this is.
                                arrayList.get(position).setDevice_id(null);
                                bindDialog.dismiss();
                                // 如果已经成功连接WiFi，进行解绑操作的时候，需要切断WiFi连接，并清除设备号
                                if(Global.ISlINKEQUIPMENT){
                                    ConnectHandle.getInstance(PersonalCenter.this).DeviceDisConnect();
                                }
                                Toast.makeText(PersonalCenter.this, "你已解绑成功！", Toast.LENGTH_SHORT).show();
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }else {
                                Global.popup(PersonalCenter.this,json.msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /**
     * Sends a bind request for the given user, baby and device; a reply with result 1 causes no
     * change on this screen.
     */
    private void bindBaby(String users_id, String bady_id, String device_id){
        YueDongHttpPost.bindBadyDevice(users_id, bady_id, device_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // i is the tapped row's index in arrayList, which switchBaby uses to pick the baby.
        switchBaby(i);
    }

    /**
     * The callback does not touch views directly: results go through mHandler, and the dialog is
     * closed through runOnUiThread.
     */
    private void deleteBabyDevice(String usersId,final String babyId){
        YueDongHttpPost.unbindBadyDevice(usersId, babyId, new YueDongHttpPostCallback() {
            @Override
            public void callBack(String json) {
                try{
                    ServerAnswer sJson=new ServerAnswer(json);
                    if (sJson.result==1){
                        //删除成功
                        mHandler.obtainMessage(MSG_UNBIND_SUCCESS, Integer.valueOf(babyId)).sendToTarget();
                    }else{
                        //删除失败
                        mHandler.sendEmptyMessage(MSG_UNBIND_FAIL);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // The dialog is closed after both success and failure, and also when parsing
                // throws.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bindDialog.dismiss();
                    }
                });
            }
        });
    }

    //重绑二维码
    private void erweima(int position){
        Intent intent=new Intent();
        intent.setClass(this, BabyQrcode.class);
        // flag 2 and the baby's id are passed as extras to BabyQrcode.
        intent.putExtra("flag",2);
        intent.putExtra("baby_id",arrayList.get(position).getId());
        startActivity(intent);
    }

    private void switchBaby(int position){
        // The chosen baby is stored in Global.BABY_ID before GrowthAndcareRecordPage opens; a
        // GROWTHANDCARERECORDPAGE result code triggers loadData when it returns.
        Global.BABY_ID=Integer.valueOf(arrayList.get(position).getId());
        Intent intent=new Intent();
        intent.setClass(this, GrowthAndcareRecordPage.class);
        startActivityForResult(intent, 1);
    }

    private void addBaby(){
        Intent intent=new Intent();
        intent.setClass(this, AddBaby.class);
        intent.putExtra("flag",2);
        // onActivityResult reacts to the result code: ADDBABY refreshes only the baby list.
        startActivityForResult(intent,Global.PERSONALCENTER);
    }

    /**
     * Sends the image at Global.current_image_url to the system crop activity, asking for a square
     * 250x250 JPEG returned inline as the "data" extra, which onActivityResult reads.
     */
    public void crop() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Global.current_image_url);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "image/*");
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(
                    this,
                    "belderex.jigaoer.takephoto.fileprovider",
                    file);
            intent.setDataAndType(contentUri, "image/*");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, Global.IMAGE_CAMARA_ACTIVITY_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery result: its URI is turned into a file path and stored in
        // Global.current_image_url so that crop() can build the intent from it.
        if (requestCode == Global.IMAGE_PHOTO_ACTIVITY) {
            if (data != null) {
                Uri uri = data.getData();
                String userImg_url = Global.getRealFilePath(this, uri);
                Global.current_image_url=userImg_url;
                crop();
            }
        } else if (requestCode == Global.IMAGE_CAMARA_ACTIVITY_CUT){
            try{
                // If the crop was cancelled and data is null, this line throws, and the exception
                // is caught below, so no upload happens.
                Bitmap bitmap = data.getParcelableExtra("data");
                // The cropped bitmap is saved into MediaStore to get a URI, which
                // Global.getRealFilePath turns into a file path for the upload.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null,null));
                // 做网络处理
                String url = Global.getRealFilePath(this, uri);

                Global.upLoadImg(this, url, new uploadCallBack() {
                    @Override
                    public void callback(final ArrayList arrayList) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drops the first and last character of the first result's text,
                                // e.g. a 7-character string keeps its characters at index 1 to 5,
                                // and caches the rest as the new avatar address.
                                Global.USER_IMG = arrayList.get(0).toString().substring(1, arrayList.get(0).toString().length()-1);
                                updateUserImg(arrayList.get(0).toString().substring(1, arrayList.get(0).toString().length()-1));
                            }
                        });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Camera result: it crops whatever path Global.current_image_url already holds.
        if (requestCode == Global.IMAGE_CAMARA_ACTIVITY) {
            crop();
        }

        // These checks use resultCode, not requestCode, so they apply whichever page returned the
        // result.
        if(resultCode==Global.ADDBABY){
            babyListByUsersId();
        }
        if(resultCode==Global.USERCENTERACTIVITY){
            loadData();
        }
        if (resultCode==Global.GROWTHANDCARERECORDPAGE){
            loadData();
        }
    }

    /**
     * Saves the new avatar address on the server; the image view is reloaded from Global.USER_IMG
     * only when the server answers with result 1.
     */
    private void updateUserImg(String img){
        YueDongHttpPost.updateUserImg(String.valueOf(Global.USERID), img, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.popup(PersonalCenter.this, "头像上传成功！");
                                Global.setImageViewImg(PersonalCenter.this, userImg, Global.USER_IMG);
                            }else
                                Global.popup(PersonalCenter.this, "头像上传失败！");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * Returns true when Global.isLogin is set; otherwise it opens the login page, shows a prompt
     * and returns false, so the caller skips its navigation.
     */
    private boolean checkLogin() {
        boolean isPass = false;
        if (!Global.isLogin) {
            Global.turnPage(this, Login_New.class, 0);
            Global.popup(this,"请先登录!");
        }else {
            isPass =true;
        }
        return isPass;
    }
}
