/*
 * Shows a baby's care records for one chosen day and lets the user change that day or add a
 * record. onCreateView builds the navigation bar, the horizontal day strip and the record list,
 * then sends two requests: one for the dates that have records, which mark the day strip and month
 * calendar, and one for today's records, which fill the list. The first successful record response
 * also builds the drop-down month calendar. Picking a day in either calendar reloads both
 * requests. The currentDate field is shared by these paths and is read when the add button is
 * pressed.
 */
package belderex.jigaoer.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import belderex.jigaoer.Adapter.CareRecordListAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.CareRecordEntry;
import belderex.jigaoer.Modules.Calendar.caldroid.CaldroidFragment;
import belderex.jigaoer.Modules.Calendar.caldroid.CaldroidListener;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.CustomSingleCalendar;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class CareRecordFreeStateFragment extends Fragment implements View.OnClickListener, CustomSingleCalendar.ItemActionListener, CareRecordListAdapter.ItemActionListener {

    /**
     * Inflated root; every findViewById call in this fragment searches under it.
     */
    private View view;
    /**
     * Saved state kept from onCreateView, because the drop-down calendar is only built later from
     * a network callback and needs it then to restore its state.
     */
    private Bundle InstanceState;

    private TextView openCalbtn;
    /**
     * Set only when the calendar button is first clicked, so it stays null until then.
     */
    private LinearLayout calendarContain; //日历控件
    private LinearLayout careList;

    /**
     * Shared with the adapter built in initView, so the record callback changes this list in place
     * and then calls notifyDataSetChanged.
     */
    private ArrayList<CareRecordEntry> CareRecordData = new ArrayList<>();

    /**
     * Calendar
     */
    private String currentDate;
    /**
     * Today as yyyy-MM-dd, used only by loadData.
     */
    private String Nowdate;

    private ListView layoutCareRecordList;

    private CaldroidFragment caldroidFragment;
    private CaldroidFragment dialogCaldroidFragment;

    private CustomSingleCalendar horizontalScrollView;
    /**
     * Filled by BabyCareRecordDateList and handed to both the month calendar and the day strip so
     * they can mark days that have records.
     */
    private ArrayList<String> DateArr = new ArrayList<>();// 有照顾记录的日期

    private ArrayList<String> hadRecordData = new ArrayList<>();// 当日有照顾记录数据

    private CareRecordListAdapter adapter;

    /**
     * Reads the colour resource and builds two drawables only when the month calendar exists;
     * nothing in the shown code applies them.
     */
    private void setCustomResourceForDates() {
        Calendar cal = Calendar.getInstance();

        if (caldroidFragment != null) {
            ColorDrawable blue = new ColorDrawable(getResources().getColor(R.color.blue));
            ColorDrawable green = new ColorDrawable(Color.GREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of the following calls matters: the request callbacks use careList, adapter
        // and horizontalScrollView, which initView assigns.
        view = inflater.inflate(R.layout.activity_care_record_free_state, container, false);
        InstanceState = savedInstanceState;
        initNav();
        initView();
        loadData();
        BabyCareRecordList(getTodayDate());
        return view;
    }

    private void initNav() {
        // Starts currentDate as the current time in yyyy-MM-dd HH:mm:ss form. The add button
        // compares it as a string against the clock, and onClickOrigin takes its first 10
        // characters as the day.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        currentDate = formatter.format(curDate);

        initState();
        ((TextView) view.findViewById(R.id.nav_title)).setText("照顾记录");
        ((TextView) view.findViewById(R.id.nav_title)).setBackgroundColor(Color.parseColor("#40C1FC"));
        ((ImageView) view.findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);
        //点击事件
        view.findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
        view.findViewById(R.id.carerecord_addbabyrecord).setOnClickListener(this);
        view.findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() {
        careList = (LinearLayout) view.findViewById(R.id.care_list);
        openCalbtn = (TextView) view.findViewById(R.id.show_calendar);
        openCalbtn.setOnClickListener(this);
        horizontalScrollView = (CustomSingleCalendar) view.findViewById(R.id.single_calendar);
        // Hands the calendar button to the day strip before the strip first draws.
        horizontalScrollView.getView(openCalbtn);
        try {
            // Failures while drawing the strip are only printed, so the screen still opens.
            horizontalScrollView.updateCustomSingleCalendar(this.getActivity());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        horizontalScrollView.setItemActionListener(this);

        adapter = new CareRecordListAdapter(getActivity(), CareRecordData);

        layoutCareRecordList = (ListView) view.findViewById(R.id.layout_care_record_list);
        layoutCareRecordList.setAdapter(adapter);

        adapter.setItemActionListener(this);
    }

    private void loadData() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Asks only for today's month of marked dates; other months are fetched when the month
        // calendar pages.
        Nowdate = sDateFormat.format(new java.util.Date());
        BabyCareRecordDateList(String.valueOf(Global.BABY_ID), Nowdate);
    }


    private void setupDropDownCalendar(Bundle savedInstanceState) {
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // The guard means the month calendar is created and added only once, even though every
        // successful record response calls this method.
        if (caldroidFragment == null) {
            caldroidFragment = new CaldroidFragment();
            if (savedInstanceState != null) {
                // Uses the same key that onSaveInstanceState writes, so a recreated fragment
                // reopens on the month that was shown.
                caldroidFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
            } else {
                Bundle args = new Bundle();
                Calendar cal = Calendar.getInstance();
                // Calendar.MONTH is zero-based, so 1 is added to pass the usual 1 to 12 month
                // number.
                args.putInt("month", (cal.get(Calendar.MONTH) + 1));
                args.putInt("year", cal.get(Calendar.YEAR));
                args.putBoolean("enableSwipe", true);
                args.putBoolean("sixWeeksInCalendar", true);

                caldroidFragment.setArguments(args);
            }
            setCustomResourceForDates();
            // commitAllowingStateLoss is used because this runs from a network callback that can
            // arrive after the activity saved its state, when commit() would throw
            // IllegalStateException.
            FragmentTransaction t = (this).getActivity().getSupportFragmentManager().beginTransaction();
            t.replace(R.id.calendar1, caldroidFragment);
            t.commitAllowingStateLoss();

            final CaldroidListener listener = new CaldroidListener() {
                @Override
                public void onSelectDate(Date date, View view) {
                    // The formatter here is yyyy-MM-dd, so after a calendar pick currentDate holds
                    // no time part.
                    currentDate = formatter.format(date);
                    // Refreshes the marked dates for the month of the picked day before the strip
                    // is redrawn.
                    BabyCareRecordDateList(String.valueOf(Global.BABY_ID), currentDate);
                    horizontalScrollView.getCurrentTimeFromActivity(currentDate);
                    openCalbtn.setText(currentDate);
                    // Type 0 slides the drop-down calendar up and hides it once the animation
                    // ends.
                    TranslateAnimation(calendarContain, 0);
                    try {
                        horizontalScrollView.updateCustomSingleCalendar(getActivity());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    int currentDay = Integer.valueOf(currentDate.substring(8, 10));
                    // Characters 8 to 10 of yyyy-MM-dd are the two-digit day, so a day written as
                    // 07 gives 7 for the scroll offset.
                    horizontalScrollView.calculateScrollDistance(Integer.valueOf(currentDate.substring(8, 10)));
                    BabyCareRecordList(currentDate);
                }

                @Override
                public void onChangeMonth(int month, int year) {
                    // Asks for the marked dates of the newly shown month using its first day; %02d
                    // pads month 3 to 03 so the string keeps the yyyy-MM-dd shape.
                    BabyCareRecordDateList(String.valueOf(Global.BABY_ID), String.format("%d-%02d-01", year, month));
                }

                @Override
                public void onLongClickDate(Date date, View view) {
                }

                @Override
                public void onCaldroidViewCreated() {
                }

            };
            caldroidFragment.setCaldroidListener(listener);
            TextView returnTodayBtn = (TextView) view.findViewById(R.id.customize_button);
            returnTodayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TranslateAnimation(calendarContain, 0);
                }
            });
        }
    }

    /**
     * 取消选择的日历
     */
    public void cancleSelect() {
        // 日历尚未打开过
        if (calendarContain == null) {
            // Back is pressed before the calendar was ever opened, so the activity simply closes.
            getActivity().finish();
            return;
        }
        if (calendarContain.getVisibility() == View.GONE) {
            getActivity().finish();
        }
        // When the calendar is open, back only slides it away and the activity stays open.
        if (calendarContain.getVisibility() == View.VISIBLE) {
            TranslateAnimation(calendarContain, 0);
        } else {
            getActivity().finish();
        }
    }

    // 透明状态栏
    private void initState() {
        // Translucent status bars exist from KITKAT (API 19) on; on older versions the bar padding
        // is removed instead.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout nav_content = (RelativeLayout) view.findViewById(R.id.nav);
            nav_content.setPadding(0, 0, 0, 0);
        }
    }

    // 获取状态栏高度
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            // Looks up the platform's status_bar_height dimension id by reflection and converts it
            // to pixels. Any failure is printed and 0 is returned.
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each calendar saves under its own key so both can be restored from one Bundle.
        super.onSaveInstanceState(outState);
        if (caldroidFragment != null) {
            caldroidFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }

        if (dialogCaldroidFragment != null) {
            dialogCaldroidFragment.saveStatesToKey(outState,
                    "DIALOG_CALDROID_SAVED_STATE");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.nav_left_region:
                getActivity().finish();
                break;

            case R.id.show_calendar:
                // The container is looked up and stored on the first click; cancleSelect and the
                // animation listener rely on it being non-null afterwards.
                calendarContain = (LinearLayout) view.findViewById(R.id.calendar_contain);
                calendarContain.setVisibility(View.VISIBLE);
                TranslateAnimation(calendarContain, 1);
                break;

            case R.id.carerecord_addbabyrecord:
                GregorianCalendar calendar = new GregorianCalendar();
                // Both strings use zero-padded fields in year-to-second order, so compareTo on
                // them orders them by time. A positive result means the selected date is in the
                // future, and adding a record is refused.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                String cDateStr = dateFormat.format(calendar.getTime());
                int compareRet = currentDate.compareTo(cDateStr);
                if (compareRet > 0) {
                    Toast.makeText(getContext(), "选择时间不合理，请重新选择!", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewAddBabyRecordActivity.class);
                // Passes the selected date so the new record defaults to that day.
                intent.putExtra("defaultDate", currentDate);
                startActivity(intent);
                break;
        }
    }

    /**
     * 滑动动画
     */
    private void TranslateAnimation(final View view, final int type) {
        view.clearAnimation();
        // UNSPECIFIED specs with size 0 let the view measure its natural height even when it is
        // hidden or not yet laid out.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // 测量要设置view的宽高
        view.measure(width, height);
        TranslateAnimation animation;
        if (type == 1) {
            // A 300-pixel-tall view starts at y -300 and moves to 0, sliding in from above.
            animation = new TranslateAnimation(0.0f, 0.0f, -view.getMeasuredHeight(), 0.0f);// 从上方滑入
        } else {
            // Moves 100 pixels beyond the view's own height so it fully leaves the screen. A
            // 300-pixel view ends at y -400.
            animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -view.getMeasuredHeight() - 100);// 向上滑出
        }
        animation.setDuration(400);// 设置动画时间
        animation.setRepeatCount(0);// 不重复
        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (type == 1) {
                    // Raises the calendar above sibling views while it slides in so they do not
                    // cover it.
                    calendarContain.bringToFront();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (type == 0) {
                    // Hides the calendar after sliding out; without fillAfter it would otherwise
                    // jump back into place.
                    calendarContain.setVisibility(View.GONE);
                }
            }
        };
        animation.setAnimationListener(listener);

        if (type == 1) {
            // Keeps the view at its slid-in position after the animation ends.
            animation.setFillAfter(true);
        }
        view.startAnimation(animation);
    }

    /**
     * 照顾记录-展示
     */
    public void BabyCareRecordList(String dateStr) {

        YueDongHttpPost.BabyCareRecordList(String.valueOf(Global.BABY_ID), dateStr, new YueDongHttpPostCallback() {
            @Override
            public void callBack(final String backJson) {
                // Posts through the activity stored in onAttach, because the callback can run off
                // the UI thread and the views below may only be changed on it.
                Global.RECORDOBJ.runOnUiThread(new Runnable() {
                    public void run() {
                        // If the fragment is detached by now, the response is dropped.
                        if (getActivity() == null) return;
                        try {
                            ServerAnswer json = new ServerAnswer(backJson);
                            if (json.result == 1) {
                                JSONArray data = json.getDataArray();
                                // Clears the list before refilling, so each response replaces the
                                // shown day's records rather than adding to them.
                                CareRecordData.clear();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject o = data.getJSONObject(i);
                                    CareRecordEntry info = new CareRecordEntry();
                                    // getString throws JSONException on a missing key. The catch
                                    // below then leaves the list partly filled and skips the
                                    // visibility and notify steps.
                                    info.setId(o.getString("id"));
                                    info.setCategory_care_id(o.getString("category_care_id"));
                                    info.setStart_time(o.getString("start_time"));
                                    info.setUpdate_time(o.getString("update_time"));

                                    // Category 3 carries only a temperature, so remark and images
                                    // are read for every other category.
                                    if (!info.getCategory_care_id().equals("3")) {
                                        info.setRemark(o.getString("remark"));
                                        info.setImages(o.getString("images"));
                                    }

                                    switch (info.getCategory_care_id()) {
                                        case "1":
                                            info.setVaccine_name(o.getString("vaccine_name"));
                                            break;
                                        case "2":
                                            info.setSymptom(o.getString("symptom"));
                                            break;
                                        case "3":
                                            info.setTemperature(o.getString("temperature"));
                                            break;
                                        case "5":
                                            info.setEnd_time(o.getString("end_time"));
                                            info.setEating(o.getString("eating"));
                                            break;
                                        case "6":
                                            info.setSymptom(o.getString("symptom"));
                                            break;
                                        case "8":
                                            info.setEnd_time(o.getString("end_time"));
                                            break;
                                    }
                                    CareRecordData.add(info);
                                }
                                // Hides the list container when the chosen day has no records.
                                if (CareRecordData.size() == 0) {
                                    careList.setVisibility(View.GONE);
                                }
                                else{
                                    careList.setVisibility(View.VISIBLE);
                                }
                                // Pushes the current marked dates to the month calendar before it
                                // is first built, so the marks show when it appears.
                                CaldroidFragment.getDataStr(DateArr);
                                setupDropDownCalendar(InstanceState);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getContext(), "数据获取失败，请重试", Toast.LENGTH_SHORT).show();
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
     * 将时间戳转换为时间
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The input is seconds since the epoch; multiplying by 1000 gives milliseconds, so 1
        // becomes 1000. A non-numeric string throws NumberFormatException.
        long lt = Long.valueOf(s) * 1000;
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    @Override
    public void setTextview(String selDate) {
        BabyCareRecordList(selDate);
        // Adds a midnight time so currentDate again has the yyyy-MM-dd HH:mm:ss shape that the
        // add-button comparison expects.
        currentDate = selDate + " 00:00:00";
    }

    /**
     * 获取当天日期
     */
    private String getTodayDate() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());

        return formatter.format(curDate);
    }

    @Override
    public void onClickOrigin(int position, int span, View view, String id) {

        // Only span 1 is handled: it reloads the records of the day on screen.
        switch (span) {
            case DELCARERECORD:
                // The first 10 characters of currentDate are the yyyy-MM-dd day, whether or not a
                // time part follows.
                BabyCareRecordList(currentDate.substring(0, 10));
                break;
        }
    }

    @Override
    public void onClickChild(int section, int position, int span) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stores the host activity globally; BabyCareRecordList posts its UI work through it, and
        // onAttach runs before onCreateView sends any request.
        Global.RECORDOBJ = activity;
    }

    /**
     * 获取有照顾记录的日期
     */
    private void BabyCareRecordDateList(String baby_id, String curDate) {

        YueDongHttpPost.getBabyCareRecordDateList(baby_id, curDate, new YueDongHttpPostCallback() {

            @Override
            public void callBack(final String backJson) {
                // Drops the response when the fragment is no longer attached, since getActivity()
                // would be null.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ServerAnswer json = new ServerAnswer(backJson);
                                if (json.result == 1) {
                                    // Replaces the marked dates rather than adding to them, so
                                    // marks from a previous month are cleared.
                                    DateArr.clear();
                                    JSONArray arr = json.obj.getJSONArray("data");
                                    for (int i = 0; i < arr.length(); i++) {
                                        DateArr.add(arr.getString(i));
                                    }
                                    // The month calendar always receives the new marks, even when
                                    // the strip below ignores them.
                                    CaldroidFragment.getDataStr(DateArr);
                                    // After "<" or ">" only the month calendar takes the new marks; the
                                    // strip keeps the month of the chosen day.
                                    if (!curDate.startsWith(currentDate.substring(0, 7))) return;
                                    horizontalScrollView.getDates(DateArr);

                                    try {
                                        // Redraws the strip so the newly marked days appear;
                                        // failures are only printed.
                                        horizontalScrollView.updateCustomSingleCalendar(getActivity());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
