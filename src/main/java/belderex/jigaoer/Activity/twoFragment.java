/*
 * Fetches a baby's vaccine subscriptions and then its medical checkup reminders from the server,
 * merges both into one list sorted by remind timestamp, splits it into three age periods by day
 * count and shows it in a ListView with a header row before each period. onCreateView starts
 * onLoadMore, whose first callback parses vaccines into list and only on success issues the second
 * request; that callback hands the merge to runOnUiThread, which posts it through mHandler. The
 * merged rows are copied into listData, the list given to the adapter, and a MSG_DATA_LOAD message
 * then refreshes the adapter and scrolls to the row whose remind time is nearest now. list,
 * listData, the three period lists and date are shared fields rebuilt on each load.
 */
package belderex.jigaoer.Activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import belderex.jigaoer.Adapter.RemindAdapter;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.VaccineInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class twoFragment extends ReflashFragment implements RemindAdapter.ItemActionListener {

    private ListView remindList;
    private RemindAdapter adapter;
    private Context context;
    private static final int MSG_DATA_LOAD = 146010;
    private static final int MSG_IMAGE_UPLOADED = 149020;
    private static final int MSG_DISCOVER_DATA_LOAD = 149030;
    /**
     * Accumulates the parsed rows of both requests, vaccines first and checkups appended after,
     * before sorting and grouping.
     */
    private ArrayList<VaccineInfo> list = new ArrayList<VaccineInfo>();
    /**
     * The rows the ListView shows, headers included, in display order; it is only cleared and
     * refilled, never reassigned, so the instance handed to the adapter in onCreateView is the one
     * updated.
     */
    private ArrayList<VaccineInfo> listData = new ArrayList<VaccineInfo>();
    /**
     * Remind values of listData, index for index, rebuilt by scrollToNearDate so the index getMin
     * returns is a list position.
     */
    private ArrayList<String> date = new ArrayList<String>();
    /**
     * Compared with the current thread in runOnUiThread; when they differ, the work is posted to
     * mHandler instead of run inline.
     */
    private Thread mUiThread;
    private ArrayList neonatalItems = new ArrayList(); // 新生儿期的记录集合
    private ArrayList infancyItems = new ArrayList(); // 幼儿期的记录集合
    private ArrayList laterItems = new ArrayList(); // 幼儿期之后的记录集合
    private int timeLineA = 30; // 第一条分割线的日期
    private int timeLineB = 360; // 第二条分割线的日期
    private RemindAdapter.ItemActionListener mListener = null;
    /**
     * Day bounds used for grouping: dayNum below neonatalPeriod is the first period,
     * neonatalPeriod to infancy inclusive the second, above infancy the third.
     */
    private int neonatalPeriod = 30; // 新生儿期结束时间
    private int infancy = 360; // 幼儿期结束时间

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.remind_list, container, false);
        this.remindList = (ListView) view.findViewById(R.id.layout_remind_list);
        // Loading starts before adapter is assigned; the refresh that uses adapter arrives later
        // as a MSG_DATA_LOAD message handled through mHandler.
        onLoadMore();
        this.adapter = new RemindAdapter(getContext(), listData);
        this.remindList.setAdapter(adapter);
        return view;
    }

    public void onLoadMore() {
        YueDongHttpPost.getSubscribeVaccineList(String.valueOf(Global.BABY_ID), new YueDongHttpPostCallback() {
            @Override
            public void callBack(String json) {
                try {
                    final ServerAnswer answer = new ServerAnswer(json);
                    JSONArray data = answer.getDataArray();
                    if (answer.result == 1) {
                        // Both lists are emptied so that a reload replaces the rows rather than
                        // appending to them: list here, listData (shown by the list) on the UI thread.
                        list.clear();
                        // Each field is read with getString, so a missing key throws JSONException
                        // and ends the whole load at the outer catch; listData is untouched in
                        // that case.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject o = data.getJSONObject(i);
                            VaccineInfo info = new VaccineInfo();
                            info.setId(o.getString("id"));
                            info.setVaccine_id(o.getString("vaccine_id"));
                            info.setRemind(o.getString("remind"));
                            info.setYears(o.getString("years"));
                            info.setName(o.getString("name"));
                            info.setInoculate_time(o.getString("inoculate_time"));
                            info.setHealth_type(o.getString("health_type"));
                            info.setExpire_date(o.getString("expire_date"));
                            // Type 3 is the plain row type; the grouping step below turns period
                            // edges into 2 and 4.
                            info.setviewType(3);
                            list.add(info);
                        }
                        // The checkup request is nested in the vaccine callback, so it runs only
                        // after the vaccine reply had result 1, and its rows are appended to the
                        // same list.
                        YueDongHttpPost.BadyMedicalRemindList(String.valueOf(Global.BABY_ID), new YueDongHttpPostCallback() {
                            @Override
                            public void callBack(final String backJson) {
                                // The merge, sort and listData changes all run on the UI thread,
                                // through the fragment's own runOnUiThread, which needs no activity.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            ServerAnswer json = new ServerAnswer(backJson);
                                            JSONArray data = json.getDataArray();
                                            if (json.result == 1) {
                                                for (int i = 0; i < data.length(); i++) {
                                                    VaccineInfo info = new VaccineInfo();
                                                    JSONObject o = data.getJSONObject(i);
                                                    info.setId(o.getString("id"));
                                                    info.setMedical_id(o.getString("medical_id"));
                                                    info.setRemind(o.getString("remind"));
                                                    info.setName(o.getString("name"));
                                                    info.setYears(o.getString("years"));
                                                    info.setCheck_time(o.getString("check_time"));
                                                    info.setHealth_type(o.getString("health_type"));
                                                    info.setExpire_date(o.getString("expire_date"));
                                                    info.setviewType(3);
                                                    list.add(info);
                                                }


                                                /**
                                                 * 分割线
                                                 */
                                                neonatalItems.clear();
                                                infancyItems.clear();
                                                laterItems.clear();
                                                // Orders ascending by remind read as a long, e.g.
                                                // reminds 300, 100, 200 become 100, 200, 300; every
                                                // remind must be a decimal number for Long.valueOf
                                                // to parse.
                                                Collections.sort(list, new Comparator<VaccineInfo>() {
                                                    @Override
                                                    public int compare(VaccineInfo o1, VaccineInfo o2) {
                                                        return Long.valueOf(o1.getRemind()) > Long.valueOf(o2.getRemind()) ? 1 : Long.valueOf(o1.getRemind()).longValue() == Long.valueOf(o2.getRemind()).longValue() ? 0 : -1;
                                                    }
                                                });

                                                /**
                                                 * 按天数分为新生儿期、幼儿期、幼儿期以后
                                                 */
                                                for (int i = 0; i < list.size(); i++) {
                                                    VaccineInfo info = list.get(i);
                                                    // Vaccine rows (health_type "0") are placed by
                                                    // inoculate_time, every other row by check_time,
                                                    // both parsed as whole days.
                                                    int dayNum = info.health_type.equals("0") ? Integer.valueOf(info.getInoculate_time()) : Integer.valueOf(info.getCheck_time());
                                                    // E.g. 29 days is neonatal, 30 and 360 are both
                                                    // infancy, 361 is later.
                                                    if (dayNum < neonatalPeriod) {
                                                        neonatalItems.add(info);
                                                    }
                                                    if (dayNum >= neonatalPeriod && dayNum <= infancy) {
                                                        infancyItems.add(info);
                                                    }
                                                    if (dayNum > infancy) {
                                                        laterItems.add(info);
                                                    }
                                                }
                                                // The first row of each non-empty period becomes
                                                // type 2 and the last type 4, the rest stay 3; a
                                                // period with one row ends as 4, since the second
                                                // call wins.
                                                if (!neonatalItems.isEmpty()) {
                                                    ((VaccineInfo) neonatalItems.get(0)).setviewType(2);
                                                    ((VaccineInfo) neonatalItems.get(neonatalItems.size() - 1)).setviewType(4);
                                                }
                                                if (!infancyItems.isEmpty()) {
                                                    ((VaccineInfo) infancyItems.get(0)).setviewType(2);
                                                    ((VaccineInfo) infancyItems.get(infancyItems.size() - 1)).setviewType(4);
                                                }
                                                if (!laterItems.isEmpty()) {
                                                    ((VaccineInfo) laterItems.get(0)).setviewType(2);
                                                    ((VaccineInfo) laterItems.get(laterItems.size() - 1)).setviewType(4);
                                                }

                                                // 设置 新生儿期分割线
                                                listData.clear();
                                                // A header row (types 1, 11, 111) is put at index 0
                                                // of each period list even when that period is
                                                // empty, so listData always gets three headers, in
                                                // period order.
                                                VaccineInfo vInfo = new VaccineInfo();
                                                vInfo.setviewType(1);
                                                neonatalItems.add(0, vInfo);
                                                listData.addAll(neonatalItems);

                                                // 设置 幼儿期分割线
                                                vInfo = new VaccineInfo();
                                                vInfo.setviewType(11);
                                                infancyItems.add(0, vInfo);
                                                listData.addAll(infancyItems);

                                                // 设置 幼儿期以后分割线
                                                vInfo = new VaccineInfo();
                                                vInfo.setviewType(111);
                                                laterItems.add(0, vInfo);
                                                listData.addAll(laterItems);

                                                /**
                                                 * 分割线结束
                                                 */
                                                mHandler.sendEmptyMessage(MSG_DATA_LOAD);
                                            } else {
                                                if (getActivity() != null) Global.popup(getActivity(), "体检数据获取失败");
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                    } else {
                        if (getActivity() != null) Global.popup(getActivity(), "疫苗数据获取失败");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Bound to the looper of the thread that constructs the fragment; runOnUiThread posts work
     * here and both data messages are handled by this callback.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_DATA_LOAD:
                    adapter.notifyDataSetChanged();
                    scrollToNearDate();
                    break;
                // Refreshes the rows without scrolling, unlike MSG_DATA_LOAD.
                case MSG_DISCOVER_DATA_LOAD:
                    adapter.notifyDataSetChanged();
                    break;
            }
            // Returning false lets Handler go on to its own handleMessage after this callback.
            return false;
        }
    });

    @Override
    public void onClickOrigin(int position, int span, View view) {

    }

    @Override
    public void onClickChild(int section, int position, int span) {

    }

    public final void runOnUiThread(Runnable action) {
        // Identity check against mUiThread: a mismatch, including a null mUiThread, posts the
        // action to mHandler to run later, while a match runs it at once.
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param startDate 较小的时间
     * @param endDate   较大的时间
     * @return 相差天数
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Both dates are moved to midnight in the default time zone before subtracting, so only
        // calendar days count: 23:00 on one day to 01:00 the next gives 1, two times on the same
        // day give 0, and a startDate after endDate gives a negative count.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);
        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);
        // 1000 * 60 * 60 * 24 is 86,400,000 ms, one day, which fits in an int; the division
        // truncates toward zero.
        return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * 获取最接近当前日期的索引
     */
    public static int getMin(ArrayList<String> arr) {
        // Now in seconds, so entries are compared as Unix timestamps in seconds.
        long currentStamptime = new Date().getTime() / 1000;
        // The list must be non-empty, as index 0 seeds the search; e.g. with now at 1000 and
        // entries 0, 900, 1200 the distances are 1000, 100, 200 and index 1 is returned.
        long temp = Math.abs(currentStamptime - Long.valueOf(arr.get(0)));
        int min = 0;
        for (int x = 0; x < arr.size(); x++) {
            // Strict comparison keeps the earliest index when two entries are equally near.
            if (temp > Math.abs(currentStamptime - Long.valueOf(arr.get(x)))) {
                min = x;
                temp = Math.abs(currentStamptime - Long.valueOf(arr.get(x)));
            }
        }
        return min;
    }

    /**
     * 滚动到最接近当前日期的位置
     */
    public void scrollToNearDate() {
        date.clear();
        for (int i = 0; i < listData.size(); i++) {
            String timestamp = listData.get(i).getRemind();
            // An empty remind becomes "0", the epoch, which puts that row about as far from now as
            // possible, so a dated row near now is preferred.
            if (timestamp.equals("")) {
                timestamp = "0";
            }
            date.add(timestamp);
        }
        // Runs 500 ms later on the calling thread's looper; date is read only then, so a reload
        // inside that window changes which row is selected.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                remindList.setSelection(getMin(date));
            }
        }, 500);
    }

}
