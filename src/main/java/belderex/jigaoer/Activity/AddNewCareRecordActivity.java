/*
 * Lets the user add one baby care record of the kind named by the "type" extra: sleep, milk
 * feeding or bathing. config picks the title, the icon and which time and intake fields show. The
 * grid collects local image paths from the picker or camera into arrayList. Submitting starts a
 * worker thread that compresses and uploads each image in turn through makePost, gathering the
 * returned URLs in uploadImageUrl. Back on the UI thread it validates the form and sends the
 * record, with getimgsStr's comma list, through AddBabyCareRecordData; a reply with result 1 opens
 * the growth and care record page.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import belderex.jigaoer.customView.TimePickerView;
import belderex.jigaoer.customView.customAlertDialog;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ImageCompress;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

public class AddNewCareRecordActivity extends JiGaoErBaseActivity {
    private AutoHeightGridView imageGrideView;
    private addBabyRecordPhotoAdapter imageGrideAdapter;
    /**
     * Local paths of the chosen images in grid order; the grid cell at index size() acts as the
     * add button.
     */
    private ArrayList<String> arrayList = new ArrayList<>();
    private BrowseAndCamera browseAndCamera;
    private Dialog uploadDialog;
    private String[] img_list;
    /**
     * Set from the "type" intent extra; config compares it against "sleep", "drinkMilk" and
     * "takeShower", and any other value leaves the title empty.
     */
    private String type = "";
    /**
     * Label chosen in config; the submit handler branches on this value, not on type, to pick the
     * record category.
     */
    private String title = "";
    @DrawableRes
    private int icoImage;
    private ImageView flagImage;
    private TextView titleText;
    private TextView startTime;
    private TextView endTime;
    private LinearLayout stopTimeBlock;

    private TextView foodIntake;
    private LinearLayout foodIntakeBlock;
    private String start_time = "";
    private String end_time = "";
    private EditText describe;
    /**
     * Server URLs of the images that uploaded, filled in order by makePost on the worker thread
     * and cleared at the start of each submit.
     */
    private ArrayList uploadImageUrl = new ArrayList<>();
    private String remark;
    private customAlertDialog dialog;
    /**
     * Text of the "defaultDate" extra; shown as the start time and, for sleep, used as the base of
     * the default end time.
     */
    private String defaultData;// 默认时间
    private Calendar mCalendar;
   private TextView p_endtime;
   private TimePickerView endTimeView;
   private AlertDialog endTimeDialog;
   private TimePickerView startTimeView;
   private AlertDialog startTimeDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentView(R.layout.layout_newaddingbabyrecordsa);
        initNav();
        initView();


        hiddenMask();

    }

    /**
     * Makes the nav bar transparent and wires its left region to close the screen and its right
     * region to submit; both clicks are handled in onClick.
     */
    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("新添宝宝记录");
        RelativeLayout nav = (RelativeLayout) findViewById(R.id.nav);
        nav.setBackgroundColor(Color.parseColor("#00000000"));//透明色
        ((ImageView) findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ok_btn_white);
        findViewById(R.id.nav_right_img_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.right_click_region_a).setVisibility(View.VISIBLE);
        findViewById(R.id.right_click_region_a).setOnClickListener(this);

        ((ImageView) findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.cancel_btn_white);
        findViewById(R.id.nav_left_region).setOnClickListener(this);

    }

    private void initView() {
        // config runs first because it reads the intent extras that set defaultData before the
        // start time text is filled.
        config();
        startTime = (TextView) findViewById(R.id.start_time);
        startTime.setText(defaultData);
        startTime.setOnClickListener(this);

        describe = (EditText) findViewById(R.id.common_symptoms);
        browseAndCamera = new BrowseAndCamera();
        uploadDialog = DialogCreator.createUpLoadingDialog(this, "上传中，请稍后...");
        imageGrideAdapter = new addBabyRecordPhotoAdapter(this, arrayList);
        imageGrideView = (AutoHeightGridView) findViewById(R.id.baby_record_gridview);
        imageGrideView.setAdapter(imageGrideAdapter);
        imageGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last image opens the picker; tapping any earlier cell
                // previews that image.
                if (position == arrayList.size()) {
                    onSelectCategory();
                } else {
                    Global.previewImage(AddNewCareRecordActivity.this, position, arrayList, Global.ADDNEWCARERECORDACTIVITY);
                }

            }
        });
    }

    private void takePhoto() {
        // Passes how many images are already chosen, so the picker knows the current count.
        browseAndCamera.setImagesNum(arrayList.size());
        browseAndCamera.selectDialog(AddNewCareRecordActivity.this, Global.IMAGE_PHOTO_ACTIVITY, Global.IMAGE_CAMARA_ACTIVITY, 2);
    }
    private void onSelectCategory() {
        // From Android 6.0 the three permissions are checked in order and only the first missing
        // one is requested; that tap then returns without opening the picker. Example: camera
        // granted but storage read not granted, so only the read request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(AddNewCareRecordActivity.this, Manifest.permission.CAMERA);
            int readPermission = ContextCompat.checkSelfPermission(AddNewCareRecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(AddNewCareRecordActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddNewCareRecordActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                return;
            } else if (readPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddNewCareRecordActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
                return;
            } else if (writePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(AddNewCareRecordActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                return;
            }  else {
                takePhoto();
            }
        } else {
            takePhoto();
        }
    }

    private void config() {

        defaultData = getIntent().getStringExtra("defaultDate");
        type = getIntent().getStringExtra("type");
        flagImage = (ImageView) findViewById(R.id.flag_image);
        titleText = (TextView) findViewById(R.id.title_text);
        //食量
        foodIntake = (TextView) findViewById(R.id.food_intake);
        // Sleep shows the end time block and sets the default end time to the default date's stamp
        // plus 2000, formatted by stampToDate, which reads the value as milliseconds.
        if (type.equals("sleep")) {
            title = "睡眠";
            icoImage = R.mipmap.sleep_ico;
            endTime = (TextView) findViewById(R.id.end_time);
            endTime.setOnClickListener(this);
            endTime.setText(stampToDate(String.valueOf(Global.getTimeStamp(defaultData) + 2000)));
            LinearLayout stopTimeBlock = (LinearLayout) findViewById(R.id.stop_time_block);
            stopTimeBlock.setVisibility(View.VISIBLE);

            // Builds a picker bound to endTime and hides it at once; a tap on the end time in
            // onClick builds its own picker.
            Global.CreaterTimePickerDialog(AddNewCareRecordActivity.this,endTime).hide();


            foodIntake.setVisibility(View.GONE);

        }
        // Milk feeding shows both the intake block and the end time block, and its end time starts
        // at the current clock time rather than at the default date.
        if (type.equals("drinkMilk")) {
            title = "饮奶";
            foodIntakeBlock = (LinearLayout) findViewById(R.id.food_intake_block);//食量
            foodIntakeBlock.setVisibility(View.VISIBLE);
            // This local shadows the field but looks up the same view, so the picker writes into
            // the view that the submit handler later reads as the intake.
            TextView foodIntake = (TextView) findViewById(R.id.food_intake);//食量

            stopTimeBlock = (LinearLayout) findViewById(R.id.stop_time_block);//时间
            stopTimeBlock.setVisibility(View.VISIBLE);
            endTime = (TextView) findViewById(R.id.end_time);//结束时间
            Global.setDate(System.currentTimeMillis(), endTime);
            endTime.setOnClickListener(this);

            icoImage = R.mipmap.milk_drink;

            // The intake picker is added as a child of the layout's dialog container rather than
            // shown as a separate window.
            dialog = new customAlertDialog(this);
            RelativeLayout dialogContain = (RelativeLayout) findViewById(R.id.dialog_contain);
            dialogContain.addView(dialog);
            dialog.init(foodIntake, "进食量选择", "毫克", dialog.setScope(42.0f, 35.0f, 1));

        }
        // Bathing shows neither block, so only the start time, the remark and the images are sent.
        if (type.equals("takeShower")) {
            title = "洗澡清洁";
            icoImage = R.mipmap.take_a_shower;
           
        }
        titleText.setText(title);
        flagImage.setImageResource(icoImage);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                finish();
                break;

            case R.id.right_click_region_a:
                //新添宝宝记录A提交按钮
                // The button takes no tap until this round shows a message instead of posting, or
                // the post fails.
                v.setEnabled(false);
                // Uploads do network work, so they run off the UI thread; each makePost blocks
                // until its image is sent, so uploads go one at a time and uploadImageUrl keeps
                // the order of arrayList, minus any failures.
                new Thread() {
                    @Override
                    public void run() {
                        // Clearing first keeps a second submit from sending the URLs of an earlier
                        // round twice; every image is uploaded again on each submit.
                        uploadImageUrl.clear();
                        for (int i = 0; i < arrayList.size(); i++) {
                            Log.e("imageSrc",arrayList.get(i));
                            makePost(AddNewCareRecordActivity.this,arrayList.get(i), Global.imgUploadUrl, true);
                        }
                        if (uploadDialog != null) {
                            uploadDialog.dismiss();
                        }
                        // Views may only be read and changed on the UI thread, so validation and
                        // the record post run here, after all uploads have ended.
                        AddNewCareRecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.right_click_region_a).setEnabled(true);
                                String BId = String.valueOf(Global.BABY_ID);
                                String s_t = startTime.getText().toString();
                                remark = describe.getText().toString();

                                // checkCommentContent can show several messages and returns false
                                // if any check fails; nothing is posted in that case.
                                if (checkCommentContent(s_t)) {
                                    if (uploadImageUrl.size() >= 0) {
                                        // Sleep is category 8. Example: start 10:00:00 and end
                                        // 10:04:00 give 240000 ms, which is below 300000, so the
                                        // five-minute message shows; an end of 10:05:00 passes.
                                        if (title.equals("睡眠")) {
                                            String endTimeStr = endTime.getText().toString();
                                            Long st = Global.getTimeStamp(s_t);
                                            Long et = Global.getTimeStamp(endTimeStr);

                                            if (et < st) {
                                                Global.popup(AddNewCareRecordActivity.this, "结束时间早于开始时间！");
                                            } else if (et < st + 300 * 1000L) {
                                                Global.popup(AddNewCareRecordActivity.this, "睡眠时间不能少于五分钟！");
                                            } else {
                                                AddBabyCareRecordData("8", s_t,
                                                        BId, "", "", "", remark, "", "", endTimeStr, getimgsStr(), "");
                                            }

                                        }
                                        // Milk feeding is category 5. The six-hour limit is
                                        // 21600000 ms, so a start of 08:00:00 with an end of
                                        // 14:00:01 is rejected while 14:00:00 passes; after that
                                        // the intake must be filled and the end must not come
                                        // before the start.
                                        if (title.equals("饮奶")) {
                                            String fI = foodIntake.getText().toString();
                                            String endTimeStr = endTime.getText().toString();
                                            long endT = Global.getTimeStamp(endTime.getText().toString());
                                            long startT = Global.getTimeStamp(startTime.getText().toString());
                                            if (endT > startT + 6 * 3600 * 1000) {
                                                Global.popup(AddNewCareRecordActivity.this, "饮奶时间不能大于6个小时哦！");
                                            } else {
                                                if (fI.equals("")) {
                                                    Global.popup(AddNewCareRecordActivity.this, "进食量不能为空！");
                                                } else {
                                                    Long endStamp = Global.getTimeStamp(endTimeStr);
                                                    Long startStamp = Global.getTimeStamp(s_t);

                                                    if (endStamp < startStamp) {
                                                        Global.popup(AddNewCareRecordActivity.this, "结束时间早于开始时间！");
                                                    } else {
                                                        AddBabyCareRecordData("5", s_t,
                                                                BId, "", "", "", remark, "", "", endTimeStr, getimgsStr(), fI);

                                                    }
                                                }
                                            }

                                        }
                                        // Bathing is category 7 and sends no end time and no
                                        // intake.
                                        if (title.equals("洗澡清洁")) {
                                            AddBabyCareRecordData("7", s_t,
                                                    BId, "", "", "", remark, "", "", "", getimgsStr(), "");
                                        }

                                    } else {
                                        Global.popup(AddNewCareRecordActivity.this, "图片上传失败，请稍后重试");
                                    }
                                }
                            }
                        });
                    }
                }.start();
                break;
            case R.id.start_time:
            // A new picker dialog, bound to the start time view, is built on each tap.
            Global.CreaterTimePickerDialog(AddNewCareRecordActivity.this,startTime).show();
                break;

            case R.id.end_time:
                Global.CreaterTimePickerDialog(AddNewCareRecordActivity.this,endTime).show();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the string as milliseconds since the epoch and formats it in the device's default
     * time zone; for example, 0 in a UTC zone gives 1970-01-01 00:00:00. A non-numeric string
     * throws NumberFormatException.
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long lt = new Long(s);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;
    }
    /**
     * Runs every check even after one fails, so more than one popup can appear; remark must
     * already have been read from the describe field before this call.
     */
    private boolean checkCommentContent(String s_t) {
        boolean isOk=true;
        if (remark.equals("")) {
            Global.popup(AddNewCareRecordActivity.this, "描述还没填写哦！");
            isOk=false;
        }
        if (s_t.equals("")) {
            Global.popup(AddNewCareRecordActivity.this, "开始时间不能为空！");
            isOk=false;
        }
        // A start time later than the current clock is refused.
        long releaseStamp = Global.getTimeStamp(startTime.getText().toString());
        long nowStamp = System.currentTimeMillis();
        if (releaseStamp > nowStamp) {
            Global.popup(AddNewCareRecordActivity.this, "开始时间不能大于现在的时间！");
            isOk=false;
        }
        return isOk;
    }
    /**
     * Runs on the worker thread and uploads a compressed copy of the image at path; it touches the
     * dialogs only through runOnUiThread, and context must be an Activity because of the casts.
     */
    public void makePost(Context context,String path, String url, boolean flag) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadDialog.show();
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("image", path);
        // The upload sends the compressed file, while the "image" parameter still carries the
        // original path.
        String newPath = ImageCompress.compressBitmap(context, path, Global.IMAGE_WIDTH, Global.IMAGE_HEIGHT, Global.IMAGE_MAX_SIZE);
        File savePath = new File(newPath);
        try {
            String result = new UploadUtil().doPost(url, params, savePath);
            // A reply counts as a URL only if it contains Global.static_url; any other reply is
            // dropped and only hides the dialog, so that image is left out of the record.
            if (result.contains(Global.static_url)) {
                uploadImageUrl.add(result);
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.hide();
                    }
                });
            }

        } catch (Exception e1) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uploadDialog.hide();
                    Global.popup(AddNewCareRecordActivity.this, "网络错误请重试");
                }
            });

        }
    }
    /**
     * Joins the URLs with commas and drops the trailing one: [a, b] builds "a,b," and then "a,b";
     * with no URLs the result stays empty.
     */
    private String getimgsStr() {

        String imgs = "";
        for (int i = 0; i < uploadImageUrl.size(); i++) {
            imgs = imgs + uploadImageUrl.get(i) + ",";
        }
        if (!imgs.equals("")) {
            imgs = imgs.substring(0, imgs.length() - 1);
        }

        return imgs;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns its paths as one comma-separated "result" extra, and each path is
        // added to the grid.
        if(resultCode == Global.SELECTIMAGE) {
             img_list =data.getExtras().getString("result").split(",");
            // The progress dialog is shown and then dismissed around a loop that runs on the UI
            // thread.
            final ProgressDialog dialog = ProgressDialog.show(this,
                    getString(R.string.upload_progress_title),
                    getString(R.string.upload_progress_content));
            for (final String img : img_list) {
                imageGrideAdapter.addItem(img);
            }
            dialog.dismiss();
        }
        // For a camera shot, the photo path is read from Global.current_image_url instead of from
        // the intent.
        if (requestCode == Global.IMAGE_CAMARA_ACTIVITY && resultCode == RESULT_OK) {
            imageGrideAdapter.addItem(Global.current_image_url);
        }
    }
    private void AddBabyCareRecordData(String category_care_id, String start_time,
                                       String bady_id, String vaccine_id
            , String vaccine_name, String vaccine_other, String remark, String symptom
            , String temperature, String end_time, String images, String eating) {

        // Disables submit while the request is in flight; the reply is handled on the UI thread.
        findViewById(R.id.right_click_region_a).setEnabled(false);
        YueDongHttpPost.AddBabyCareRecordData(category_care_id, start_time, bady_id, vaccine_id,
                 remark, symptom, temperature, end_time, images, eating, new YueDongHttpPostCallback() {
                    @Override

                    public void callBack(final String backJson) {
                       AddNewCareRecordActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ServerAnswer json = new ServerAnswer(backJson);
                                    // Only result 1 is acted on. Any other result shows nothing
                                    // but takes the button back.
                                    if (json.result == 1) {
                                        Global.popup(AddNewCareRecordActivity.this, "您成功发布了一条照顾记录！");
                                        Intent intent = new Intent();
                                        // The record page opens with flag 1 and CLEAR_TOP, so an
                                        // instance already in the task is brought forward and the
                                        // screens above it are closed.
                                        intent.putExtra("flag",1);
                                        intent.setClass(AddNewCareRecordActivity.this,GrowthAndcareRecordPage.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // Result code Global.ADDNEWCARERECORDACTIVITY is set for
                                        // the screen that started this one.
                                        AddNewCareRecordActivity.this.setResult(Global.ADDNEWCARERECORDACTIVITY);

                                        startActivity(intent);
                                    } else {
                                        findViewById(R.id.right_click_region_a).setEnabled(true);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }

                            }
                        });
                    }
                });
    }

}
