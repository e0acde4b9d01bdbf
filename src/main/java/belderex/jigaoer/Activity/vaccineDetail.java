/*
 * Shows the detail page for one scheduled item of the current baby and lets the user flip its
 * done/not-done state; the intent extra "type" picks a medical checkup ("1") or a vaccine
 * (anything else). onCreate reads the extras, labels the nav bar and views for that type, then
 * config() fetches the record by "id". Each fetch callback fills the views on the UI thread and
 * posts MSG_DATA_LOAD, which arms the status icon. A tap on the icon sends the opposite state to
 * the server; on success config() reloads the record. Returning from the full list also reloads
 * it.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.SingleMedicalInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class vaccineDetail extends JiGaoErBaseActivity implements View.OnClickListener {
    private TextView rightBtn;
    /**
     * SingleId holds the record's "remind_id" and isPerform its "is_perform" ("1" means done);
     * both stay null until a load succeeds, and changeSelectState reads both.
     */
    private String id, type, SingleId, isPerform;
    private String remainId = "";
    private final static int MSG_DATA_LOAD = 1;
    private TextView vaccinationName, vaccinationAge, select_statu, vaccination_time, vaccination_data,
            profile, profile_text, prevention_disease, prevention_disease_text, matical_pro_detail,
            matical_pro_detail_text, interpretation_pro, interpretation_pro_text, considerations_text,
            vaccination_obj, vaccination_obj_text, considerations;
    private ImageView select_ioc;
    private SingleMedicalInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_detail);
        // "type" must be present: initNav, initView and config all call type.equals, so a missing
        // extra throws before anything loads.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // initNav and initView must run before config, since the loaders write into the views that
        // initView looks up.
        initNav();
        initView();
        config();
    }

    private void config() {
        // Both loaders pass Global.BABY_ID as the baby and this screen's id as the record.
        if (type.equals("1")) {
            //体检详情
            BadyMedicalById(String.valueOf(Global.BABY_ID), id);
        } else {
            getBabySubscribeOneVaccine(String.valueOf(Global.BABY_ID), id);
        }
    }

    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("详情");
        ((FrameLayout) findViewById(R.id.right_click_region_a)).getLayoutParams().width = Global.dip2px(this, 150);
        rightBtn = (TextView) findViewById(R.id.nav_right_text_btn);
        if (type.equals("1")) {
            rightBtn.setText("全部体检");
        } else {
            rightBtn.setText("全部疫苗");
        }
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(this);
        ((TextView) findViewById(R.id.nav_right_text_btn)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nav_right_text_btn)).setOnClickListener(this);
        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }


    private void initView() {
        vaccinationName = (TextView) findViewById(R.id.name);
        vaccinationAge = (TextView) findViewById(R.id.age);
        select_ioc = (ImageView) findViewById(R.id.select_ioc);
        select_statu = (TextView) findViewById(R.id.select_statu);
        vaccination_data = (TextView) findViewById(R.id.vaccination_data);
        vaccination_time = (TextView) findViewById(R.id.vaccination_time);

        profile = (TextView) findViewById(R.id.profile);
        profile_text = (TextView) findViewById(R.id.profile_text);

        prevention_disease = (TextView) findViewById(R.id.prevention_disease);
        prevention_disease_text = (TextView) findViewById(R.id.prevention_disease_text);

        vaccination_obj = (TextView) findViewById(R.id.vaccination_obj);
        vaccination_obj_text = (TextView) findViewById(R.id.vaccination_obj_text);

        considerations = (TextView) findViewById(R.id.considerations);
        considerations_text = (TextView) findViewById(R.id.considerations_text);

        matical_pro_detail = (TextView) findViewById(R.id.matical_pro_detail);
        matical_pro_detail_text = (TextView) findViewById(R.id.matical_pro_detail_text);

        interpretation_pro = (TextView) findViewById(R.id.interpretation_pro);
        interpretation_pro_text = (TextView) findViewById(R.id.interpretation_pro_text);

        // Only checkup pages show the two extra sections and rename the headings; vaccine pages
        // keep the layout's default headings and leave those sections as the layout sets them.
        if (type.equals("1")) {
            //体检
            matical_pro_detail.setVisibility(View.VISIBLE);
            matical_pro_detail_text.setVisibility(View.VISIBLE);
            interpretation_pro.setVisibility(View.VISIBLE);
            interpretation_pro_text.setVisibility(View.VISIBLE);
            profile.setText("【检查时间】");
            prevention_disease.setText("【检查时间】");
            vaccination_obj.setText("【温馨提示】");
            considerations.setText("【发育指标】");
            matical_pro_detail.setText("【检查项目详解】");
            interpretation_pro.setText("【重点项目解读】");
        }
    }

    /**
     * 体检详情
     */
    public void BadyMedicalById(String id, String medical_id) {
        // The callback thread is not assumed to be the UI thread, so all parsing and view updates
        // are posted through runOnUiThread.
        YueDongHttpPost.BadyMedicalById(id, medical_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            // Any result other than 1 leaves the views and state untouched and
                            // does not arm the status icon.
                            if (json.result == 1) {
                                JSONObject o = json.getDataObject();
                                // The fields are filled only for a checkup page; on any other type
                                // the message below is still sent, with SingleId and isPerform
                                // left as they were.
                                if (type.equals("1")) {
                                    SingleId = o.getString("remind_id");
                                    isPerform = o.getString("is_perform");
                                    vaccinationName.setText(o.getString("name"));
                                    vaccinationAge.setText(o.getString("years"));
                                    // An "is_perform" of "1" shows the ticked icon and "已完成"; any
                                    // other value shows the empty icon and "未完成".
                                    select_ioc.setImageResource(o.getString("is_perform").equals("1") ? R.mipmap.yzxgou : R.mipmap.wzxkong_b);
                                    select_statu.setText(o.getString("is_perform").equals("1") ? "已完成" : "未完成");
                                    vaccination_data.setText(o.getString("inoculate_time"));
                                    vaccination_time.setText(o.getString("remind"));

                                    profile.setText("【检查时间】");
                                    prevention_disease.setText("【检查时间】");
                                    vaccination_obj.setText("【温馨提示】");
                                    considerations.setText("【发育指标】");
                                    matical_pro_detail.setText("【检查项目详解】");
                                    interpretation_pro.setText("【重点项目解读】");

                                    // On checkup pages the text sections map to remind,
                                    // medical_project, tip, growth_target and the two project
                                    // information keys, unlike the vaccine mapping below.
                                    profile_text.setText(o.getString("remind"));
                                    prevention_disease_text.setText(o.getString("medical_project"));
                                    vaccination_obj_text.setText(o.getString("tip"));
                                    considerations_text.setText(o.getString("growth_target"));
                                    matical_pro_detail_text.setText(o.getString("medical_project_information"));
                                    interpretation_pro_text.setText(o.getString("focus_project_information"));
                                    // Today is formatted as "yyyy-MM-dd" so that daysBetween
                                    // compares two strings of one pattern; for example a date
                                    // three days ahead shows "体检前3天 0:00".
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                    String Date1 = formatter.format(curDate);
                                    String Date2 = o.getString("inoculate_time");

                                    // daysBetween is negative for past dates, which show
                                    // "已过期"; today and later dates count down.
                                    if (daysBetween(Date1, Date2) >= 0) {
                                        vaccination_time.setText("体检前" + daysBetween(Date1, Date2) + "天 0:00");
                                    } else {
                                        vaccination_time.setText("已过期");
                                    }


                                }

                                // Sent only after every getString above succeeded; a missing key
                                // throws JSONException first, leaving the page partly filled and
                                // the status icon not clickable.
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 疫苗详情
     */
    public void getBabySubscribeOneVaccine(String id, String vaccine_id) {
        YueDongHttpPost.getBabySubscribeOneVaccine(id, vaccine_id, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                JSONObject o = json.getDataObject();
                                // Same flow as the checkup loader, but with no inner type check
                                // and with vaccine keys: prevent, Introduction, attention and
                                // inoculate_object.
                                SingleId = o.getString("remind_id");
                                vaccinationName.setText(o.getString("name"));
                                vaccinationAge.setText(o.getString("years"));
                                isPerform = o.getString("is_perform");
                                select_ioc.setImageResource(o.getString("is_perform").equals("1") ? R.mipmap.yzxgou : R.mipmap.wzxkong_b);
                                select_statu.setText(o.getString("is_perform").equals("1") ? "已完成" : "未完成");
                                vaccination_data.setText(o.getString("inoculate_time"));
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                                String Date1 = formatter.format(curDate);
                                String Date2 = o.getString("inoculate_time");
                                // Past dates are expired; today and later dates count down (today
                                // shows a count of 0).
                                if (daysBetween(Date1, Date2) < 0) {
                                    vaccination_time.setText("已过期");
                                } else {
                                    vaccination_time.setText("接种前" + daysBetween(Date1, Date2) + "天 0:00");
                                }

                                prevention_disease_text.setText(o.getString("prevent"));
                                profile_text.setText(o.getString("Introduction"));
                                vaccination_obj_text.setText(o.getString("attention"));
                                considerations_text.setText(o.getString("inoculate_object"));
                                // Arms the status icon only once SingleId and isPerform hold this
                                // record's values.
                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }


    /**
     * 更新疫苗状态提醒
     *
     * @param remaid_id
     * @param selector  0/未完成 1/完成
     */
    public void UpdateBadyRemindData(String remaid_id, int selector) {
        // The state goes to the server as the text "0" or "1".
        YueDongHttpPost.UpdateBadyRemindData(remaid_id, String.valueOf(selector), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.popup(vaccineDetail.this, "更改成功");
                                // Reloading rereads is_perform from the server, which also
                                // refreshes isPerform and the icon for the next toggle.
                                config();
                            } else {
                                // On refusal the icon keeps the state changeSelectState set until
                                // the next load, while isPerform keeps the old value.
                                Global.popup(vaccineDetail.this, "请求被拒绝，请联系管理员！");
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
     * 体检状态提醒
     *
     * @param remind_id
     * @param selector   0/未完成 1/完成
     */
    public void UpdateBadyMedicalRemindData(String remind_id, int selector) {
        // Checkup counterpart of UpdateBadyRemindData, with the same success reload and refusal
        // popup.
        YueDongHttpPost.UpdateBadyMedicalRemindData(remind_id, String.valueOf(selector), new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                Global.popup(vaccineDetail.this, "更改成功");
                                config();
                            } else {
                                Global.popup(vaccineDetail.this, "请求被拒绝，请联系管理员！");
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
     * Built when the activity is constructed, on the main thread, so messages run on the UI
     * thread; each MSG_DATA_LOAD replaces the icon's click listener with one that calls
     * changeSelectState.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_LOAD:
                    select_ioc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            changeSelectState();
                        }
                    });

                    break;
            }
            // Returning false lets the Handler run its own handleMessage as well.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nav_left_region:
                // Returns the intent that started this screen, unchanged, as the result data.
                setResult(Global.VACCINEDETAIL, getIntent());
                finish();
                break;
            case R.id.nav_right_text_btn:
                Intent intent = new Intent();
                intent.setClass(this, AllVaccineActivity.class);
                intent.putExtra("type", type);
                // The list screen gets the same type so it lists checkups or vaccines to match;
                // its result is handled in onActivityResult.
                startActivityForResult(intent, Global.VACCINEDETAIL);
                break;
        }
    }

    /**
     * 切换状态
     */
    private void changeSelectState() {
        // The icon changes at once while the request is in flight; isPerform is only updated by
        // the reload that follows a successful update.
        if (type.equals("1")) {
            if (isPerform.equals("1")) {
                UpdateBadyMedicalRemindData(SingleId, 0);
                select_ioc.setImageResource(R.mipmap.wzxkong_b);
            } else {
                UpdateBadyMedicalRemindData(SingleId, 1);
                select_ioc.setImageResource(R.mipmap.yzxgou);
            }
        } else {
            if (isPerform.equals("1")) {
                UpdateBadyRemindData(SingleId, 0);
                select_ioc.setImageResource(R.mipmap.wzxkong_b);
            } else {
                UpdateBadyRemindData(SingleId, 1);
                select_ioc.setImageResource(R.mipmap.yzxgou);
            }
        }
    }

    /**
     * Returns the number of whole days from the first "yyyy-MM-dd" string to the second; negative
     * when the second is earlier.
     */
    public int daysBetween(String dataString1, String dataString2) throws ParseException {
        Date smdate = strToDate(dataString1);
        Date bdate = strToDate(dataString2);

        // Formatting then reparsing sets both dates to midnight, so the millisecond gap is a whole
        // number of days for dates parsed from this pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        smdate = sdf.parse(sdf.format(smdate));
        bdate = sdf.parse(sdf.format(bdate));
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // 1000 * 3600 * 24 is 86,400,000 ms per day, which fits in an int; the long division
        // truncates toward zero, so a gap of 2 days 5 hours counts as 2.
        long between_days = (time2 - time1) / (1000 * 3600 * 24);
        // It is 0 only when both dates fall on the same day.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * Throws ParseException when the text does not parse as "yyyy-MM-dd", after printing its
     * message; the detail loaders catch it.
     */
    private Date strToDate(String dateString) throws ParseException {
        // Uses a new SimpleDateFormat for each call rather than a shared one.
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
            throw e;
        }
        return date;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any reply from the list screen with this result code reloads the record, whatever the
        // request code was.
        if (resultCode == Global.ALLVACCINEACTIVITY) {
            config();
        }
    }
}
