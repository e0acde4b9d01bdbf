/*
 * Lets the user add one baby care record whose kind (vaccination, illness, temperature, toileting
 * or diaper change) comes from the launching intent's "type" extra. config reads that extra, sets
 * the header title and icon, and shows only the input blocks that kind needs. The title it picks
 * later decides which record the confirm handler sends. Image paths picked from the gallery or
 * camera go to the grid adapter, which is built over arrayList, the list the upload loop reads.
 * Confirming uploads each image on a worker thread through makePost and gathers the returned URLs
 * in uploadImageUrl. It then validates the form on the UI thread and posts the record through
 * AddBabyCareRecordData, which returns to the growth and care record page on success.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import belderex.jigaoer.Adapter.addBabyRecordPhotoAdapter;
import belderex.jigaoer.Http.UploadUtil;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.BrowseAndCamera;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.AutoHeightGridView;
import belderex.jigaoer.customView.customAlertDialog;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ImageCompress;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

/**
 * Each instance handles one record kind, fixed when config runs during onCreate. onClick is the
 * listener for the nav buttons, the time field and the vaccine type row.
 */
public class AddNewCareRecord2Activity extends JiGaoErBaseActivity {

    private ImageView flagImage;
    private TextView titleText;
    private LinearLayout symptoms;
    private LinearLayout tempratureBlock;

    private AutoHeightGridView babyRecordGridview;
    private EditText   describe;

    /**
     * Starts as the launch type from the intent. On the vaccination confirm path it is overwritten
     * with the chosen vaccine name, and after that it no longer equals "vaccination" in the checks
     * in onActivityResult.
     */
    private String type = "";
    /**
     * Id of the vaccine picked in SelectVaccineActivity, sent only with vaccination records; it
     * stays null until a pick comes back.
     */
    private String vaccineId;
    private String[] vaccineKind;
    /**
     * Initial text for the time field, read from the "defaultDate" extra.
     */
    private String defaultData;

    /**
     * Paths from the latest gallery pick, split from one comma-joined result string.
     */
    private String[] img_list; /*图片集*/

    /**
     * Local paths of chosen images, shared with the grid adapter. Its size marks the add cell's
     * position and bounds the upload loop.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private addBabyRecordPhotoAdapter imageGrideAdapter;
    private AutoHeightGridView imageGrideView;
    private Dialog uploadDialog;
    /**
     * URLs of uploaded images, emptied at the start of each confirm tap's upload round.
     */
    private ArrayList uploadImageUrl = new ArrayList();
    private BrowseAndCamera browseAndCamera;
    private TextView time;

    private LinearLayout describeAndPhotogv;
    private TextView shitColor;

    /**
     * Set by config. The confirm handler compares against these exact strings to pick the record
     * category, so the two places must stay identical.
     */
    private String title;
    @DrawableRes
    private int img;

    private TextView currentTemprature;
    /**
     * Picker view, created only for the temperature and toileting kinds; it writes the chosen
     * value into the TextView it was initialised with.
     */
    private customAlertDialog dialog;

    private EditText symptomsBlock;
    private TextView typeValue;
    /**
     * Captured from the description field at confirm time. checkCommentContent reads this field,
     * so it must be assigned before that check.
     */
    private String remark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initNav and initView look up their views.
        this.setBaseContentView(R.layout.activity_add_new_care_record2);

        this.initNav();
        this.initView();
        this.hiddenMask();

    }

    private void initNav() {

        TextView nav_title = (TextView) findViewById(R.id.nav_title);
        nav_title.setText("新添宝宝记录");

        RelativeLayout nav = (RelativeLayout) findViewById(R.id.nav);
        // Eight-digit ARGB with zero alpha, so the nav bar is fully transparent.
        nav.setBackgroundColor(Color.parseColor("#00000000"));


        ImageView nav_right_img_btn = (ImageView) findViewById(R.id.nav_right_img_btn);
        nav_right_img_btn.setImageResource(R.mipmap.ok_btn_white);
        nav_right_img_btn.setVisibility(View.VISIBLE);

        nav_right_img_btn.setOnClickListener(this);
        findViewById(R.id.right_click_region_a).setVisibility(View.VISIBLE);

        ImageView backbtn = (ImageView) findViewById(R.id.nav_left_img_btn);
        backbtn.setImageResource(R.mipmap.cancel_btn_white);
        findViewById(R.id.nav_left_region).setOnClickListener(this);

    }

    /**
     * Must run before any other view setup, because it sets type, title, defaultData and the
     * kind-specific views. Each branch tests the same type value, so at most one runs.
     */
    private void config(){
        this.defaultData = this.getIntent().getStringExtra("defaultDate");
        flagImage = (ImageView) this.findViewById(R.id.flag_image);
        titleText = (TextView) this.findViewById(R.id.title_text);
        babyRecordGridview = (AutoHeightGridView) findViewById(R.id.baby_record_gridview);
        describe = (EditText) findViewById(R.id.describe);
        this.type = this.getIntent().getStringExtra("type");
        // Vaccination records carry no photos, so the grid is hidden; the type row opens vaccine
        // selection through onClick.
        if(type.equals("vaccination")){
            title = "接种疫苗";
            img = R.mipmap.vaccine;
            LinearLayout typeBlock = (LinearLayout) findViewById(R.id.type_block);
            typeBlock.setVisibility(View.VISIBLE);
            typeBlock.setOnClickListener(this);
            typeValue = (TextView) findViewById(R.id.type_value);
            babyRecordGridview.setVisibility(View.GONE);
        }
        if(type.equals("illRecord")){
            title = "生病记录";
            img = R.mipmap.fall_ill;
            symptoms = (LinearLayout) findViewById(R.id.symptoms_block);
            symptoms.setVisibility(View.VISIBLE);
        }
        if(type.equals("temperatureRecord")){
            title = "体温记录";
            img = R.mipmap.diaper;
            LinearLayout describeAndPhotoBlock = (LinearLayout) findViewById(R.id.describe_and_photogv);
            describeAndPhotoBlock.setVisibility(View.GONE);
            LinearLayout tempratureLayout = (LinearLayout) findViewById(R.id.temprature_block);
            tempratureLayout.setVisibility(View.VISIBLE);
            currentTemprature = (TextView) this.findViewById(R.id.current_temprature);

            // The picker is attached to dialog_contain and bound to currentTemprature, so its
            // choice lands in the field that the confirm handler reads.
            dialog = new customAlertDialog(this);
            //获得主Activity上的总布局（RelativeLayout）
            RelativeLayout mainActivity = (RelativeLayout) findViewById(R.id.dialog_contain);
            //将CustomDialog视图添加上去
            mainActivity.addView(dialog);
            dialog.init(currentTemprature,"当前体温选择","°C",dialog.setScope(42,35,0));
        }
        if(type.equals("shit")){
            title = "大小便";
            img = R.mipmap.urine;
            LinearLayout shitBlock = (LinearLayout) findViewById(R.id.shit_block);
            shitBlock.setVisibility(View.VISIBLE);
            shitColor = (TextView) this.findViewById(R.id.shit_color);

            dialog = new customAlertDialog(this);
            //获得主Activity上的总布局（RelativeLayout）
            RelativeLayout mainActivity = (RelativeLayout) findViewById(R.id.dialog_contain);
            //将CustomDialog视图添加上去
            mainActivity.addView(dialog);
            // Same setup as the temperature picker, but bound to shitColor.
            dialog.init(shitColor,"便便颜色","色",dialog.setScope(42,35,3));
        }
        if(type.equals("changingDiapers")){
            title = "换片";
            img = R.mipmap.diaper;
        }
        flagImage.setImageResource(img);
        titleText.setText(title);
    }

    private void initView() {
        // Runs first because the next line uses defaultData, which config reads from the intent.
        config();
        time = (TextView) findViewById(R.id.time);
        time.setText(defaultData);

        time.setOnClickListener(this);
        browseAndCamera = new BrowseAndCamera();
        // Created once and reused by makePost for every image it uploads.
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "上传中，请稍后...");

        imageGrideAdapter = new addBabyRecordPhotoAdapter(this, arrayList);
        imageGrideView = (AutoHeightGridView) findViewById(R.id.baby_record_gridview);
        imageGrideView.setAdapter(imageGrideAdapter);
        imageGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position arrayList.size() counts as the add cell. With 2 images, tapping
                // position 2 starts picking, while 0 or 1 opens a preview of that image.
                if(position == arrayList.size()){
                    onSelectCategory();
                }else {
                    Global.previewImage(AddNewCareRecord2Activity.this,position,arrayList,Global.NEWADDBABYRECORD2ACTIVITY);
                }

            }
        });
    }
    private void takePhoto() {
        // Passes the current count so the selector knows how many images are already chosen.
        browseAndCamera.setImagesNum(arrayList.size());
        browseAndCamera.selectDialog(AddNewCareRecord2Activity.this, Global.IMAGE_PHOTO_ACTIVITY,Global.IMAGE_CAMARA_ACTIVITY,2);
    }
    private void onSelectCategory(){
        // Below Android 6.0, permissions are granted at install, so the picker opens directly. On
        // newer versions only the first missing permission is requested, in the order camera,
        // read, write, each with request code 0. The picker opens only once all three are held, so
        // granting may take several taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
            }else if(readPermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            }else if(writePermission != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
            else {
                takePhoto();
            }
        }else{
            takePhoto();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nav_left_region:
                this.finish();
                break;
            // The end_time view also just closes the screen.
            case R.id.end_time:
                this.finish();
                break;
            case R.id.time:
                // The picker writes the chosen time straight into the time field, which
                // checkCommentContent later parses.
                Global.CreaterTimePickerDialog(this,time).show();
                break;
            case R.id.type_block:
                ToChangeInfo(Global.NEWADDBABYRECORD2ACTIVITY);
                break;
            case R.id.nav_right_img_btn:
                // Uploads run on a worker thread because makePost blocks on compression and the
                // HTTP call. The record is posted only after every image has been tried, from the
                // UI thread, so it includes every URL collected in this round. The button takes no
                // tap until the round shows a message instead of posting, or the post fails.
                v.setEnabled(false);
                new Thread() {
                    public void run() {
                        uploadImageUrl.clear();
                        for (int i = 0; i < arrayList.size(); i++) {
                            // Each call blocks this thread until its image is compressed and
                            // uploaded. A failed upload only hides the dialog, so the loop goes on
                            // to the next image.
                            makePost(AddNewCareRecord2Activity.this, arrayList.get(i), Global.imgUploadUrl,true);
                        }
                        // Dismissed once after the whole loop, because makePost shows it again for
                        // every image.
                        if(uploadDialog != null){
                            uploadDialog.dismiss();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-enabled before validation, so a failed check leaves the
                                // button usable; AddBabyCareRecordData disables it again while
                                // posting.
                                findViewById(R.id.nav_right_img_btn).setEnabled(true);
                                if(uploadImageUrl.size() >= 0){
                                    String BId = String.valueOf(Global.BABY_ID);
                                    String s_t = time.getText().toString();
                                    // Must be set before checkCommentContent, which reads the
                                    // remark field.
                                    remark = describe.getText().toString();
                                    if(checkCommentContent(s_t)){
                                        // Only the branch matching this screen's title runs. Each
                                        // sends a category code: 1 vaccination, 2 illness, 3
                                        // temperature, 6 toileting, 9 diaper change.
                                        if (title.equals("接种疫苗")) {
                                            // Overwrites type with the vaccine name shown in the
                                            // type row.
                                            type = typeValue.getText().toString();
                                            if(type.equals("")){
                                                Global.popup(AddNewCareRecord2Activity.this,"你还没有选择疫苗类型!");
                                            }else {
                                                // Sends vaccineId and an empty image list, since the
                                                // photo grid is hidden for vaccinations.
                                                AddBabyCareRecordData("1",s_t,BId,vaccineId,remark,"","","","","");
                                            }

                                        }
                                        if (title.equals("生病记录")){
                                            final EditText symptomsDescribe = (EditText) findViewById(R.id.symptoms_describe);
                                            String symptom = symptomsDescribe.getText().toString();
                                            if(symptom.equals("")){
                                                Global.popup(AddNewCareRecord2Activity.this,"你还没有选择填写生病症状！");
                                            }else {
                                                // The symptom text goes in the symptom slot, and the
                                                // uploaded URLs are joined by getimgsStr.
                                                AddBabyCareRecordData("2",s_t,BId,"",remark,symptom,"","",getimgsStr(),"");
                                            }
                                        }
                                        if (title.equals("体温记录")){
                                            // The text with its °C unit replaced by a space is
                                            // what gets checked and sent as the temperature.
                                            String temprature = currentTemprature.getText().toString().replace("°C"," ");
                                            if(temprature.equals("")){
                                                Global.popup(AddNewCareRecord2Activity.this,"宝宝温度不能为空！");
                                            }else {
                                                AddBabyCareRecordData("3",s_t,BId,"","","",temprature,"","","");
                                            }

                                        }
                                        if (title.equals("大小便")) {
                                            String sC = shitColor.getText().toString();
                                            if(sC.equals("")){
                                                Global.popup(AddNewCareRecord2Activity.this,"颜色性状还没填写哦！");
                                            }else {
                                                // The colour text is sent in the symptom slot,
                                                // alongside the remark and images.
                                                AddBabyCareRecordData("6",s_t,BId,"",remark,sC,"","",getimgsStr(),"");
                                            }
                                        }
                                        if (title.equals("换片")) {
                                            AddBabyCareRecordData("9",s_t,BId,"",remark,"","","",getimgsStr(),"");
                                        }
                                    }
                                }else {
                                    Global.popup(AddNewCareRecord2Activity.this, "图片上传失败，请稍后重试");
                                }
                            }
                        });
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order and shows only the first failure: description (skipped for
     * temperature records), then a non-empty time, then a time not later than now. It returns true
     * only when all three pass.
     */
    private boolean checkCommentContent(String s_t) {
        boolean flag = false;
        if(remark.equals("") && !title.equals("体温记录")) {
            Global.popup(AddNewCareRecord2Activity.this,"描述不能为空哦！");
        }else if(s_t.equals("")){
            Global.popup(AddNewCareRecord2Activity.this,"开始时间不能为空哦！");
        }else {
            // Compared against System.currentTimeMillis, so getTimeStamp's result must use the
            // same millisecond scale.
            long releaseStamp = Global.getTimeStamp(time.getText().toString());
            long nowStamp = System.currentTimeMillis();
            if(releaseStamp > nowStamp){
                Global.popup(AddNewCareRecord2Activity.this,"开始时间不能大于现在的时间！");
            }else {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Joins the uploaded URLs with commas and drops the trailing one. For example, ["a","b"]
     * builds "a,b," and returns "a,b". With no URLs it returns "".
     */
    private String getimgsStr() {
        String imgs = "";
        for(int i = 0; i < uploadImageUrl.size(); i++){
            imgs =  imgs  + uploadImageUrl.get(i) + ",";
        }
        if(!imgs.equals("")) {
            imgs = imgs .substring(0, imgs.length() - 1);
        }
        return imgs;
    }

    /**
     * Most branches are chosen by result code alone; only the camera branch also checks the
     * request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Global.SELECTIMAGE){
            // A result of "x.jpg,y.jpg" becomes two entries, each added to the grid.
            img_list = data.getExtras().getString("result").split(",");

            // 生成一个进度条
            ProgressDialog progressDialog = ProgressDialog.show(AddNewCareRecord2Activity.this,
                    getString(R.string.upload_progress_title),
                    getString(R.string.upload_progress_content));
            for(String image : img_list){
                imageGrideAdapter.addItem(image);
            }
            progressDialog.dismiss();
        }
        //拍照/摄像
        if (requestCode  == Global.IMAGE_CAMARA_ACTIVITY && resultCode == RESULT_OK) {
            // The camera writes its photo where Global.current_image_url points, so that path is
            // what gets added.
            imageGrideAdapter.addItem(Global.current_image_url);
        }
        if(resultCode == Global.SELECTVACCINEACTIVITY){
            // The result of the vaccine selection started by ToChangeInfo; the id is kept for
            // sending and the name is shown in the type row.
            this.vaccineId = data.getStringExtra("vaccine_id");
            this.typeValue .setText(data.getStringExtra("vaccine_name"));
        }
        if(resultCode == Global.CHANGEINFOACTIVITY){
            Bundle info = data.getExtras();
            String rusult = info.getString("result");
            // The same result code feeds whichever field belongs to the current type.
            if(type.equals("shit")){//大小便
                shitColor.setText(rusult);
            }
            if(type.equals("vaccination")){//疫苗
                typeValue.setText(rusult);
            }
        }
    }

    private void ToChangeInfo(int flag){
        /*切换到选择疫苗界面*/
        Intent intent = new Intent();
        // Started with request code 1; its answer is recognised in onActivityResult by the
        // SELECTVACCINEACTIVITY result code.
        intent.setClass(AddNewCareRecord2Activity.this,SelectVaccineActivity.class);
        startActivityForResult(intent,1);
    }

    /**
     * Arguments must follow the server call's positional order. Every caller here passes empty
     * strings for end_time and eating.
     */
    private void AddBabyCareRecordData(String category_care_id, String start_time, String bady_id,String vaccine_id, String remark,String symptom,
                                       String temperature, String end_time,String images, String eating) {

        // Disabled so a second tap cannot post the same record while this request is pending.
        findViewById(R.id.nav_right_img_btn).setEnabled(false);
        YueDongHttpPost.AddBabyCareRecordData(category_care_id, start_time,bady_id,vaccine_id, remark, symptom, temperature,end_time,images,eating, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                // Handled on the UI thread because the response touches views and starts an
                // activity.
                AddNewCareRecord2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // A result of 1 means the server accepted the record; any other value
                            // re-enables the button and shows a tip.
                            if (json.result == 1) {
                                Global.popup(AddNewCareRecord2Activity.this, "成功发布了一条照顾记录！");
                                Intent intent = new Intent();
                                intent.setClass(AddNewCareRecord2Activity.this,GrowthAndcareRecordPage.class);
                                // Reuses a GrowthAndcareRecordPage already in the task and closes
                                // the screens above it, this one included.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Set before leaving so the previous screen receives
                                // ADDNEWCARERECORD2ACTIVITY as the result code.
                                AddNewCareRecord2Activity.this.setResult(Global.ADDNEWCARERECORD2ACTIVITY);
                                startActivity(intent);
                            }else{
                                findViewById(R.id.nav_right_img_btn).setEnabled(true);
                                Global.tip(AddNewCareRecord2Activity.this);
                            }
                        } catch (JSONException e) {
                            // A response that cannot be parsed is only printed, which leaves the
                            // confirm button disabled.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
    /**
     * Blocks on compression and the HTTP upload, so it must be called off the UI thread; all
     * dialog and popup work is posted to the UI thread.
     */
    public void makePost(Context context,String path,final String url, boolean flag){
        // The context must be an Activity, because the cast is needed for runOnUiThread.
        final Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadDialog.show();
            }
        });
        Map<String,String> params = new HashMap<>();
        // The local path of the original image is sent as the "image" field, while the upload body
        // carries the compressed file.
        params.put("image",path);

        // Shrinks the image to the global width, height and size limits before upload; the
        // returned path names the compressed file.
        String newPath = ImageCompress.compressBitmap(context,path, Global.IMAGE_WIDTH, Global.IMAGE_HEIGHT, Global.IMAGE_MAX_SIZE);

        File savePath = new File(newPath);
        String result = null;
        try
        {
            result = new UploadUtil().doPost(url, params, savePath);
            // A response counts as success only if it contains Global.static_url, and the whole
            // response string is stored as the image URL.
            if (result.contains(Global.static_url)) {
                uploadImageUrl.add(result);
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only hidden, not dismissed, so the same dialog can be shown again for
                        // the next image.
                        uploadDialog.hide();
                    }
                });
            }
        } catch (Exception e1) {
            // Any exception, such as a network error or a null response, hides the dialog and
            // shows a retry message.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadDialog.hide();
                    Global.popup(AddNewCareRecord2Activity.this, "网络错误请重试");
                }
            });
        }
    }
}
