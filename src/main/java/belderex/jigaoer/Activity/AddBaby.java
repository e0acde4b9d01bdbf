/*
 * Lets the user add a new baby profile, or view, edit, delete or unfollow an existing one, with
 * the mode taken from the intent's "flag" extra (2 adds, 1 edits). In edit mode getOneBabyData
 * fetches the record for Global.BABY_ID, fills the shared oneBaby holder, works out ownership, and
 * then posts setBabyInfoToView to the UI thread. Field edits come back through onActivityResult:
 * nickname and income from modifyBabyInfo, and the avatar through pick or capture, then crop, then
 * upload, with the uploaded URL kept in oneBaby.img. Save, delete and unfollow call
 * YueDongHttpPost and update Global.BABY_ID and Global.IS_BELONG_USER on success.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import belderex.jigaoer.Dialog.BindAlertDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Http.uploadCallBack;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.customAlertDialog;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或编辑宝宝资料
 */

public class AddBaby extends BaseActivity implements View.OnClickListener {

    /**
     * Its label is set by configParams and getOneBabyData: blank and disabled while an edited baby
     * loads, then the delete or unfollow text depending on ownership; in add mode it shows the
     * scan-to-add text.
     */
    private TextView btnBaby;//提交按钮
    private TextView title, rightBtn;

    private ImageView babyImg;//宝宝头像
    private TextView babyNicknameText;//昵称
    private TextView babyBirtherText;//生日
    private TextView babySexText;//性别
    private TextView babyParentIncomeText;//家庭收入
    private RelativeLayout scanBabyCodeBtn;//扫一扫按钮
    private RelativeLayout delBaby_block;

    /**
     * Copied from the intent's "flag" extra in configParams; it is 0 when the extra is absent,
     * which matches neither mode constant, so neither add nor edit setup runs.
     */
    private int flag;//标识 1编辑宝宝信息
    private final int BABY_FLAG_ADD = 2;//标识 2添加宝宝
    private final int BABY_FLAG_EDIT = 1;//标识 1编辑宝宝
    /**
     * Becomes true only when getOneBabyData finds the record's users_id equal to Global.USERID; it
     * chooses delete over unfollow and lets checkBabyBelongUser allow edits.
     */
    private boolean isOwnerBaby = false;


    /**
     * Local file path of the picked gallery image, also copied into Global.current_image_url,
     * which crop reads as its source.
     */
    private String userImg_url;
    /**
     * Sex picker placed inside the dialog_contain layout and tied to babySexText; it is opened
     * from the sex row click after the ownership check.
     */
    private customAlertDialog dialog;
    private Dialog uploadDialog;


    /**
     * Shared holder written by the getOneBabyData callback and by the avatar upload callback; a
     * save is refused while oneBaby.img is empty.
     */
    private TmpBabyInfo oneBaby = new TmpBabyInfo();

    /**
     * Created on the first delete or unfollow tap and reused; both of its button listeners are set
     * again on every tap.
     */
    private BindAlertDialog dlgDelConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbaby);

        //7.0及以上重置VmPolicy，允许使用file://形式的Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder=new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        initView();//初始化控件
        initNav();//初始化导航条


        // Runs after initView and initNav because both of its branches write to btnBaby or title,
        // which are only looked up there.
        configParams();//检查传过来的参数，确定是编辑还是新增 还是添加

    }

    //检查传过来的参数，确定是编辑还是新增
    private void configParams() {
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", 0);
        oneBaby.flag = flag;
        // In edit mode the button stays disabled and blank until the getOneBabyData callback sets
        // its label and enables it again.
        if (flag == BABY_FLAG_EDIT) {
            getOneBabyData();
            btnBaby.setEnabled(false);
            btnBaby.setText("");
        }else if(flag == BABY_FLAG_ADD){

            title.setText("添加宝宝");
            btnBaby.setText("扫码添加");
        }
    }

    private void initNav() {
        title = (TextView) findViewById(R.id.nav_title);
        // Alpha 00 in this ARGB colour makes the navigation bar fully transparent.
        findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
        rightBtn = (TextView) findViewById(R.id.nav_right_text_btn);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setText("保存");
        // Save is wired to the right click region, not to rightBtn itself, so the whole region
        // reacts to taps.
        findViewById(R.id.right_click_region_a).setOnClickListener(this);
    }

    private void initView() {


        babyImg = (ImageView) findViewById(R.id.baby_img);
        babyBirtherText = (TextView) findViewById(R.id.baby_birther_text);
        babySexText = (TextView) findViewById(R.id.baby_sex_text);

        //宝宝性别选择框
        dialog = new customAlertDialog(this);
        RelativeLayout dialogLayout = (RelativeLayout) findViewById(R.id.dialog_contain);
        dialogLayout.addView(dialog);
        dialog.init(babySexText, "选择宝宝性别","",dialog.setScope(0, 0, 2));

        babyParentIncomeText = (TextView) findViewById(R.id.baby_parent_income_text);
        babyNicknameText = (TextView) findViewById(R.id.baby_nickname_text);

        RelativeLayout baby_img_block = (RelativeLayout) findViewById(R.id.baby_img_block);
        LinearLayout baby_nickName = (LinearLayout) findViewById(R.id.baby_nickName);
        LinearLayout baby_birther = (LinearLayout) findViewById(R.id.baby_birther);
        LinearLayout baby_income = (LinearLayout) findViewById(R.id.baby_income);
        scanBabyCodeBtn = (RelativeLayout) findViewById(R.id.scan_baby_code_btn);
        delBaby_block = (RelativeLayout) findViewById(R.id.delBaby_block);
        btnBaby = (TextView) findViewById(R.id.text_btn);
        if (flag == BABY_FLAG_EDIT) {
            delBaby_block.setVisibility(View.GONE);
            scanBabyCodeBtn.setVisibility(View.VISIBLE);
        }else{
            delBaby_block.setVisibility(View.VISIBLE);
            scanBabyCodeBtn.setVisibility(View.GONE);
        }

        baby_nickName.setOnClickListener(this);
        baby_birther.setOnClickListener(this);
        babySexText.setOnClickListener(this);
        baby_income.setOnClickListener(this);
        baby_img_block.setOnClickListener(this);
        delBaby_block.setOnClickListener(this);


        uploadDialog = DialogCreator.createUpLoadingDialog(this, "上传中，请稍后...");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In edit mode this row asks for confirmation and then deletes (owner) or unfollows
            // (not owner) Global.BABY_ID; in any other mode it opens CaptureActivity to add a baby
            // by scanning.
            case R.id.delBaby_block://取消关注或者删除宝宝
                if(flag == BABY_FLAG_EDIT) {
                    if(dlgDelConfirm == null)
                        dlgDelConfirm = new BindAlertDialog(this);
                    dlgDelConfirm.setContent(isOwnerBaby ? "您确定要删除该宝宝吗？" : "您确定要取消关注该宝宝吗？");
                    dlgDelConfirm.show();
                    // The listener reads isOwnerBaby when the user confirms, not when the dialog
                    // opens, so it uses whatever the latest fetch set.
                    dlgDelConfirm.setOnEnsureClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlgDelConfirm.dismiss();
                            if(isOwnerBaby) {
                                DelBadyData(String.valueOf(Global.BABY_ID));
                            }else{
                                //取消关注
                                CancelBadyAttention(String.valueOf(Global.BABY_ID));
                            }
                        }
                    });
                    dlgDelConfirm.setOnCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlgDelConfirm.dismiss();
                        }
                    });
                }else
                    Global.turnPage(this, CaptureActivity.class,0);
                break;
            case R.id.nav_left_region://返回按钮
                // Returns Global.ADDBABY as the result code before finishing, the same code the
                // back key sets in onKeyDown.
                setResult(Global.ADDBABY);
                finish();
                break;
            case R.id.baby_img_block:

                // Avatar, nickname, sex and income edits all pass through checkBabyBelongUser
                // first; Global.SelectCategory is reached only when editing is allowed.
                if (checkBabyBelongUser()) {
                    Global.SelectCategory(this);
                }
                break;
            case R.id.baby_nickName:
                if (checkBabyBelongUser()) {
                    // Type 1 tells modifyBabyInfo which field is being edited; onActivityResult
                    // maps type 1 back to the nickname view and type 4 to the income view.
                    turnPage(1, babyNicknameText.getText().toString());
                }
                break;
            case R.id.baby_birther:
                // In add mode the birthday can always be edited because the || short-circuits past
                // the ownership check.
                if(flag == BABY_FLAG_ADD || checkBabyBelongUser()) {
                    String date = babyBirtherText.getText().toString();
                    long datetime = 0;
                    // Seeds the picker: the text's first ten characters are parsed as yyyy-MM-dd
                    // in the default locale, so a value starting with a full date gives local
                    // midnight of that day, while empty text or a parse failure falls back to the
                    // current time.
                    if (date != null && !"".equals(date)) {
                        //日期只取到天
                        date = date.substring(0, 10);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                        try {
                            Date d = sdf.parse(date);
                            datetime = d.getTime();
                        } catch (ParseException e) {
                            datetime = System.currentTimeMillis();
                            e.printStackTrace();
                        }
                    }
                    else
                        datetime = System.currentTimeMillis();
                    // The birthday text view is handed to the picker together with the starting
                    // time in milliseconds.
                    Global.CreaterTimePickerDialog(this, babyBirtherText, datetime).show();
                }else
                    Toast.makeText(this,"该宝宝不是您的哟!",Toast.LENGTH_SHORT).show();
                break;
            case R.id.baby_sex_text:
                if (checkBabyBelongUser()) {
                    dialog.showDialog();
                }
                break;
            case R.id.baby_income:
                if (checkBabyBelongUser()) {
                    turnPage(4, babyParentIncomeText.getText().toString());
                }
                break;
            // Checks run in this order: ownership, a nickname of at most 6 characters, a non-empty
            // uploaded avatar URL in oneBaby.img, then checkContent in add mode only; edit mode
            // skips checkContent.
            case R.id.right_click_region_a://右上角保存按钮
                if (checkBabyBelongUser()) {
                    String babyNickName = babyNicknameText.getText().toString();
                    // length() counts characters, not bytes, so a six-character Chinese name
                    // passes and a seven-character one is stopped here.
                    if (babyNickName.length() > 6) {
                        Global.popup(AddBaby.this, "中文仅限6个字符长度");
                        return;
                    }
                    if(TextUtils.isEmpty(oneBaby.img)) {
                        Global.popup(AddBaby.this, "宝宝不能没有头像！");
                        return ;
                    }
                    if ((flag == BABY_FLAG_ADD && checkContent()) || flag == BABY_FLAG_EDIT) {
                        String nickName = babyNicknameText.getText().toString();
                        String parentIncome = babyParentIncomeText.getText().toString();
                        // Only the first ten characters of the birthday text are sent, the same
                        // cut the picker and setBabyInfoToView use.
                        String birther = babyBirtherText.getText().toString().substring(0,10);
                        String babySex = babySexText.getText().toString();
                        // One AddbadyData call serves both modes: add sends an empty baby id and
                        // edit sends Global.BABY_ID.
                        if(flag == BABY_FLAG_ADD) {
                            AddbadyData("", nickName, babySex, oneBaby.img, parentIncome, birther);
                        }else {
                            AddbadyData(String.valueOf(Global.BABY_ID), nickName, babySex, oneBaby.img,parentIncome,birther);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private Boolean checkBabyBelongUser() {
        Boolean allowed = true;
        // Editing is allowed when the user owns the baby, when Global.BABY_ID is 0, or when not in
        // edit mode; only a baby the user does not own, in edit mode, is refused, with a toast.
        if (isOwnerBaby || Global.BABY_ID == 0 || flag != BABY_FLAG_EDIT) {
           allowed = true;
        }else {
            Toast.makeText(this, "该宝宝不是您创建，不可以修改资料", Toast.LENGTH_SHORT).show();
            allowed = false;
        }
        return allowed;
    }

    /**
     * Called after a delete or unfollow succeeds; it reloads the user's baby list, makes its first
     * entry the current baby or resets the global baby and device data when the list is empty, and
     * then returns to HomePage.
     */
    private void BabyListByUsersId() {
        YueDongHttpPost.BabyListByUsersId(String.valueOf(Global.USERID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            ServerAnswer json = new ServerAnswer(backJson);
                            // A result other than 1 leaves the page open and the Global values
                            // unchanged.
                            if(json.result == 1) {
                                JSONArray array = json.getDataArray();
                                if(array.length() > 0) {
                                    JSONObject o = array.getJSONObject(0);
                                    // Ownership is worked out again by comparing users_id with
                                    // Global.USERID as strings.
                                    Global.BABY_ID = o.getInt("id");
                                    String userId = o.getString("users_id");
                                    Global.IS_BELONG_USER = String.valueOf(Global.USERID).equals(userId);
                                }else{
                                    Global.initBabyData();
                                    Global.initDeviceData();
                                    Global.BABY_ID = 0;
                                    // With no babies left, ownership defaults to true, which,
                                    // together with BABY_ID 0, lets checkBabyBelongUser allow
                                    // everything.
                                    Global.IS_BELONG_USER = true;
                                }
                                //返回到主页 正常做法
                                Intent intent = new Intent();
                                intent.setClass(AddBaby.this, HomePage.class);
                                //重置intent.启动栈,不然会回溯到原来栈的activity，有些不想回溯的activity就能不再回溯（即重置）
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                setResult(Global.ADDBABY,intent);
                                startActivity(intent);
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens modifyBabyInfo for one field with request code Global.ADDBABY; onActivityResult
     * accepts the edited value only with result code Global.MODIFYBABYINFO and a "result" extra.
     */
    private void turnPage(int modifytype, String content) {
        Intent intent = new Intent();
        intent.setClass(this, modifyBabyInfo.class);
        intent.putExtra("type", modifytype);
        intent.putExtra("content", content);
        startActivityForResult(intent, Global.ADDBABY);
    }

    /**
     * Sends the form and handles the reply on the UI thread. On result 1 the returned bady_id
     * becomes Global.BABY_ID, the user is marked as owner, and the activity finishes with
     * Global.ADDBABY and its launching intent.
     */
    public void AddbadyData(String bady_id, String bady_name, String sex, String img_path, String family_income, String birthday) {
        YueDongHttpPost.AddbadyData(bady_id, bady_name, sex, img_path,family_income,birthday, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void run() {
                        try{
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Any other result shows nothing and keeps the form open so the user
                            // can try again.
                            if(json.result == 1) {
                                if (flag == BABY_FLAG_EDIT)
                                    Global.popup(AddBaby.this,"宝宝信息修改成功！");
                                if (flag == BABY_FLAG_ADD)
                                    Global.popup(AddBaby.this, "你添加了一个新的宝宝！");

                                //刷新宝宝id
                                JSONObject obj = json.getDataObject();
                                String babyId = obj.getString("bady_id");

                                Global.BABY_ID = Integer.valueOf(babyId);
                                Global.IS_BELONG_USER = true;
                                setResult(Global.ADDBABY, getIntent());
                                finish();
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sets the same Global.ADDBABY result as the nav back button, then passes the key on
        // to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(Global.ADDBABY);
                break;
        }
        return super.onKeyDown(keyCode, event);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only types 1 (nickname) and 4 (income) are written back; any other type is dropped.
        if (requestCode == Global.ADDBABY && resultCode == Global.MODIFYBABYINFO && data.getStringExtra("result") != null) {
            //获取用户输入传过来的值
            int type = data.getExtras().getInt("type");
            String content = data.getExtras().getString("result");
            if (type == 1) {
                babyNicknameText.setText(content);
            }
            if (type == 4) {
                babyParentIncomeText.setText(content);
            }
        }
            //修改图标相关
        if(requestCode == Global.IMAGE_PHOTO_ACTIVITY){
            if(data != null){
                Uri uri = data.getData();
                userImg_url = Global.getRealFilePath(this, uri);
                Global.current_image_url = userImg_url;
                crop();
            }
        }
        else if(requestCode == Global.IMAGE_CAMARA_ACTIVITY_CUT){
            try{
                Bitmap p = data.getParcelableExtra("data");
                String url = MediaStore.Images.Media.insertImage(this.getContentResolver(), p, null,null);
                Uri u = Uri.parse(url);
                String userImg_url = Global.getRealFilePath(this, u);
                Global.upLoadImg(this, userImg_url, new uploadCallBack() {
                    @Override
                    public void callback(final ArrayList arrayList) {
                        // The first and last characters of the first list entry are cut off; for
                        // an entry "\"a.jpg\"" of length 7, substring(1,6) gives a.jpg. The view
                        // is updated through runOnUiThread because this callback is handled off
                        // the UI thread.
                        final String  url= arrayList.get(0).toString().substring(1,arrayList.get(0).toString().length()-1);
                        oneBaby.img = url;
                        if(flag == BABY_FLAG_EDIT) {
                            AddBaby.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Global.setImageViewImg(AddBaby.this,AddBaby.this.babyImg, url);
                                }
                            });
                        }else {
                            AddBaby.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Global.setImageViewImg(AddBaby.this,AddBaby.this.babyImg, url);
                                }
                            });


                        }
                    }
                });

            }catch(Exception ex){
                ex.printStackTrace();
            }

        }
        // A camera capture goes straight to crop, which reads Global.current_image_url as its
        // source.
        if(requestCode == Global.IMAGE_CAMARA_ACTIVITY){
            Uri uri = Uri.parse("file://"+Global.camera_image_url);
            System.out.println(uri);
            crop();
        }
    }
    /**
     * Starts the system crop action on Global.current_image_url and asks for a square 250 by 250
     * JPEG returned inline as the "data" bitmap, which the IMAGE_CAMARA_ACTIVITY_CUT branch of
     * onActivityResult reads.
     */
    public void crop(){
        Intent intent = new Intent("com.android.camera.action.CROP");
        File file = new File(Global.current_image_url);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri u = FileProvider.getUriForFile(this, "belderex.jigaoer.takephoto.fileprovider", file);
            intent.setDataAndType(u, "image/*");
        }else
            intent.setDataAndType(Uri.fromFile(file), "image/*");

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        //设置调用的功能为剪切
        intent.putExtra("crop", "true");
        //X方向上的比例
        intent.putExtra("aspectX", 1);
        //Y方向上的比例
        intent.putExtra("aspectY", 1);

        //裁剪图片的质量大小
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, Global.IMAGE_CAMARA_ACTIVITY_CUT);
    }

    /**
     * Sends the stored oneBaby fields again for Global.BABY_ID with a new image; on result 1 it
     * updates Global.BABY_IMG and the avatar view.
     */
    private void updateBabyImg(final String image) {
        YueDongHttpPost.AddbadyData(String.valueOf(Global.BABY_ID), oneBaby.name, oneBaby.sex,image,oneBaby.income,oneBaby.birthday, new  YueDongHttpPostCallback(){
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.BABY_IMG = image;
                                Global.setImageViewImg(AddBaby.this, babyImg, image);
                                Global.popup(AddBaby.this, "头像上传成功！");
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }
    //获取单个宝宝的信息
    private void getOneBabyData() {
        // The reply is handled on the callback thread and only the view updates are posted to the
        // UI thread; oneBaby and isOwnerBaby are written before that post, so setBabyInfoToView
        // sees the new values.
        YueDongHttpPost.getOneBabyData(String.valueOf(Global.BABY_ID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(String backJson) {

                try{
                    ServerAnswer json = new ServerAnswer(backJson);
                    if(json.result == 1) {
                        // Only the first element of the data array is read, and the birthday goes
                        // through Global.getStrTime before it is stored.
                        JSONObject o = json.getDataArray().getJSONObject(0);
                        oneBaby.img = o.getString("img");
                        oneBaby.name = o.getString("name");
                        oneBaby.sex = o.getString("sex");
                        oneBaby.birthday = Global.getStrTime(o.getString("birthday"));
                        oneBaby.income = o.getString("family_income");
                        oneBaby.error = false;
                        isOwnerBaby = String.valueOf(Global.USERID).equals(o.getString("users_id"));
                    }else {
                        // A non-1 result marks oneBaby.error so that setBabyInfoToView shows
                        // Global.tip instead of the fields; the button is still enabled
                        // afterwards.
                        oneBaby.error = true;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnBaby.setText(isOwnerBaby ? "删除宝宝" : "取消关注");
                            btnBaby.setEnabled(true);
                            setBabyInfoToView();
                        }
                    });
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setBabyInfoToView() {
        title.setText("修改宝宝资料");
        if(oneBaby.error)
            Global.tip(this);
        else {
            Global.setImageViewImg(this, babyImg, oneBaby.img);
            babyNicknameText.setText(oneBaby.name);
            babySexText.setText(oneBaby.sex);
            // The converted birthday is shown cut to its first ten characters.
            babyBirtherText.setText(oneBaby.birthday.substring(0,10));
            babyParentIncomeText.setText(oneBaby.income);
        }
    }


    //检查宝宝信息是否填写完整
    private boolean checkContent() {
        // This local flag hides the mode field of the same name. The result is true only when
        // nickname, avatar drawable, birthday and sex are all filled; the first missing one, in
        // that order, is reported, and income is not required.
        boolean flag = false;
        if (babyNicknameText.getText().toString().equals("")) {
            Global.popup(AddBaby.this, "请填写宝宝的昵称！");
        } else if ( babyImg.getDrawable() == null) {
            Global.popup(AddBaby.this, "新增宝宝必须上传一张头像哦！");
        } else if (babyBirtherText.getText().toString().equals("")) {
            Global.popup(AddBaby.this, "请填写宝宝的生日！");
        } else if (babySexText.getText().toString().equals("")) {
            Global.popup(AddBaby.this, "请填写宝宝的性别！");
        } else {
            flag = true;
        }
        return flag;
    }

    public boolean checkAccountMark(String account) {

        // Matches only strings made entirely of characters in the CJK range U+4E00 to U+9FA5; the
        // empty string matches as well because of the *.
        String reg = "^[\\u4e00-\\u9fa5]*$";
        Pattern.compile(reg);
        boolean flag = Pattern.matches(reg, account);
        return flag;
    }

    //删除宝宝
    private void DelBadyData(String bady_id) {
        // On success the baby list is reloaded through BabyListByUsersId, which also goes back to
        // HomePage; on failure a retry message is shown and the page stays.
        YueDongHttpPost.DelBadyData(bady_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if(json.result == 1) {
                                Global.popup(AddBaby.this, "宝宝删除成功");
                                BabyListByUsersId();

                            } else {
                                Global.popup(AddBaby.this, "宝宝删除失败！请重试！");
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //取消关注宝宝
    private void CancelBadyAttention(String bady_id) {
        // Success is followed by the same reload and return to HomePage as a delete; failure only
        // shows a message.
        YueDongHttpPost.CancelBadyAttention(bady_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if(json.result == 1){
                                Global.popup(AddBaby.this, "取消关注成功！");
                                BabyListByUsersId();
                            } else {
                                Global.popup(AddBaby.this, "取消关注失败！");
                            }
                        }catch(JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        });
    }

    //宝宝临时信息
    private class TmpBabyInfo {
        /**
         * True when the last getOneBabyData reply had a result other than 1.
         */
        boolean error= false;
        int flag = 0;
        String badyId = "";
        String name = "";
        String sex = "";
        String userId = "";
        String img = "";
        String income = "";
        String birthday = "";
    }

}
