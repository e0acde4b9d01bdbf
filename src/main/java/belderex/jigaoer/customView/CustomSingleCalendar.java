/*
 * Shows one month as a horizontal strip of day cells that scrolls to a chosen day and marks it
 * with a border. The host sets the date string (yyyy-MM-dd), the sign-in dates and the date
 * TextView, then calls updateCustomSingleCalendar. That call rebuilds every cell, borders the cell
 * for currentDate's day and shows a dot on signed days. On the first build only, it scrolls that
 * day to the middle once layout is done. A tap on a cell recenters the strip, moves the border,
 * writes the picked date into the TextView and passes it to the listener. Every date is built from
 * currentDate's first eight characters plus a two-digit day, so the month never changes inside
 * this view.
 */
package belderex.jigaoer.customView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;

import belderex.jigaoer.Model.CareRecordEntry;
import belderex.jigaoer.R;

public class CustomSingleCalendar extends HorizontalScrollView {
    /**
     * Day cells in day order, with day i at index i-1. Each update rebuilds this list, and the tap
     * handler and the highlight methods read it.
     */
    private ArrayList<LinearLayout> itemArr = new ArrayList<LinearLayout>();
    /**
     * The date the strip is built around, in yyyy-MM-dd. The code slices fixed positions 0-8 and
     * 8-10, so the day math depends on this exact format. It defaults to the device's current day.
     */
    private String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private LinearLayout linearlayout;
    private int screenWidth;
    public TextView dateTextView;
    /**
     * Day-of-month numbers whose cells get a visible dot, filled by getDates.
     */
    private List<Integer> dateArr = new ArrayList<Integer>();
    private Handler handler;
    /**
     * Lets only the first update add the scroll-to-today layout listener.
     */
    private boolean isFirst = true;
    private ArrayList<TextView> signDots = new ArrayList<TextView>();
    /**
     * Optional; when set, it gets the picked date on each tap.
     */
    private ItemActionListener mListener;
    private ArrayList<CareRecordEntry> CareRecordData=new ArrayList<CareRecordEntry>();

    /**
     * Receives the tapped date in yyyy-MM-dd form.
     */
    public interface ItemActionListener {
        public void setTextview(String text);
    }

    public CustomSingleCalendar(Context context) {
        super(context);
        this.initView(context);
    }

    public CustomSingleCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);

    }

    public CustomSingleCalendar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.mListener = listener;
    }

    //初始化视图
    private void initView(Context context) {
        // Inflates single_calendar_layout and keeps its contain LinearLayout, which every update
        // empties and refills with day cells.
        this.setLongClickable(true);
        setHorizontalScrollBarEnabled(false);
        View view = LayoutInflater.from(context).inflate(R.layout.single_calendar_layout, null);
        linearlayout = (LinearLayout) view.findViewById(R.id.contain);
        addView(view);
    }


    //初始化数据更新视图
    public void updateCustomSingleCalendar(final Context context) throws Throwable {
        //清空itemArr组件\清空布局
        this.itemArr.clear();
        linearlayout.removeAllViews();
        // The context must be an Activity or this cast throws; the tap handlers read the screen
        // width through this window manager.
        final WindowManager wm = ((Activity) getContext()).getWindowManager();
        //获取当前月份天数
        final int currentMonthdays = getDaysOfMonth(currentDate);
        // The day to center on the first build. It stays 1 if no cell matches currentDate's day.
        int dayTh = 1;
        for (int i = 1; i < currentMonthdays; i++) {

            View view = LayoutInflater.from(context).inflate(R.layout.calendar_item, null);
            final LinearLayout item = (LinearLayout) view.findViewById(R.id.item);
            TextView signDot = (TextView) view.findViewById(R.id.sign_dot);
            TextView weekday = (TextView) view.findViewById(R.id.weekday);
            TextView date = (TextView) view.findViewById(R.id.date);
            //签到点
            signDot.setTag(i);
            signDots.add(signDot);

            //键入LinearLayout组件
            item.setTag(i);
            itemArr.add(item);
            //两位数的日期
            String num = null;
            // Pads to two digits so the built date lines up with currentDate's dd part, e.g. 7
            // becomes 07.
            if (i < 10) {
                num = 0 + String.valueOf(i);
            } else {
                num = String.valueOf(i);
            }

            //当天日期设置选中背景
            String selectDate = currentDate.substring(0, 8) + num;
            // Only the cell that matches currentDate's day gets the border and becomes the
            // centering target.
            if (selectDate.equals(currentDate)) {
                item.setBackgroundResource(R.drawable.calendar_white_border);
                returnLastDate(currentDate);
                dayTh = i;
            }

            //设置周几
            weekday.setText(getWeekOfDate(StrConvertDate(currentDate.substring(0, 8) + num)));
            date.setText(String.valueOf(i));

            // Each cell's click handler captures the window manager from this update and reads the
            // screen width at tap time.
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    screenWidth = wm.getDefaultDisplay().getWidth();
                    int[] location = new int[2];
                    //获取在屏幕的坐标
                    v.getLocationOnScreen(location);
                    //得到x坐标
                    int x = location[0];
                    // moveTo scrolls by x - screenWidth/2 + 30dp, so the tapped item's left edge ends 30dp
                    // left of the middle. With screenWidth 1080, x 900 and density 3, that is a scroll of
                    // 450 and the edge lands at 450.
                    int distance = screenWidth / 2 - x;

                    if (distance < 0) {
                        moveTo(distance - dip2px(getContext(), 30));
                    } else {
                        moveTo(distance - dip2px(getContext(), 30));
                    }

                    //设置颜色
                    for (int i = 0; i < itemArr.size(); i++) {
                        // Compares the tapped view's item with each stored cell by identity, so
                        // only that cell keeps the border and all others turn transparent.
                        if (v.findViewById(R.id.item) == itemArr.get(i)) {
                            itemArr.get(i).setBackgroundResource(R.drawable.calendar_white_border);
                        } else {
                            itemArr.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                        }
                    }
                    //捕获对象
                    TextView textView = (TextView) v.findViewById(R.id.date);
                    //取出天数
                    getSelectDataByTextview(textView);
                    //设置其他居中时间为背景色
                    setSelectState(getSelectDataByTextview(textView));
                    //计算选中日期
                    selectCurrentDate(getSelectDataByTextview(textView));
                    // dateTextView is set only by getView, which must run before any tap and before a
                    // rebuild.
                    dateTextView.setText(getSelectDataByTextview(textView));

                    Toast.makeText(getContext(), getSelectDataByTextview(textView), Toast.LENGTH_SHORT).show();

                    if (mListener != null) {
                        mListener.setTextview(getSelectDataByTextview(textView));
                    }

                }
            });

            //dateArr设置加黑点 
            if (dateArr.contains(i)) {
                // dateArr holds day numbers only, so a dot shows for a matching day number
                // whatever month the sign-in date came from.
                signDot.setVisibility(View.VISIBLE);
            } else {
                signDot.setVisibility(View.GONE);
            }
            //键入页面
            linearlayout.addView(view);
        }
        // After each rebuild this shows currentDate, not the last tapped date.
        dateTextView.setText(currentDate);
        // The centering needs the real cell width, which is known only after layout. So it waits
        // for the first cell's first global layout and then removes its own listener so it fires
        // once.
        if (itemArr.size() > 0 && isFirst) {
            final LinearLayout one = itemArr.get(0);
            final int day = dayTh;
            one.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    one.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) one.getLayoutParams();
                    // Counts margins and treats every cell as the first one's width. Scrolling by
                    // (day-1)*w + w/2 - screen/2 puts cell day's center at mid screen: day 15, w
                    // 180 and screen 1080 give 2070, and that cell's center at 2610 lands at 540.
                    int oneViewWidth = one.getWidth() + l.leftMargin + l.rightMargin;
                    DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                    int scWidth = dm.widthPixels;
                    //将当天日期滚动到屏幕中间
                    moveTo(scWidth / 2 - (day - 1) * oneViewWidth - oneViewWidth / 2);
                }
            });
            isFirst = false;
        }

    }


    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating: 30dp at density
     * 3 gives 90.5, which becomes 90.
     */
    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final float scale = dm.density;
        return (int) (dpValue * scale + 0.5f);
    }


    //滚动
    private void moveTo(final int distance) {
        // Callers pass how far the content should shift right, so the sign is flipped for
        // smoothScrollBy. Posting runs the scroll after the work already queued on the view.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollBy(-distance, 0);
            }
        });
    }

    //返回当前时间
    private String selectCurrentDate(String selectNum) {
        String currentSelectDate = currentDate.replace(currentDate.substring(8, 10), selectNum);
        return currentSelectDate;
    }

    //设置当前时间点
    private void setTodayAsSelectCurrentDate() {
    }

    private String returnLastDate(String date) {

        return date;
    }


    /**
     * Paints every cell whose date differs from data with the solid #40C1FC color; the matching
     * cell keeps its current background.
     */
    private void setSelectState(String data) {
        //设置颜色
        for (int i = 0; i < itemArr.size(); i++) {
            LinearLayout ll = itemArr.get(i);
            TextView date = (TextView) ll.findViewById(R.id.date);
            String selectDate = getSelectDataByTextview(date);
            if (!selectDate.equals(data)) {
                itemArr.get(i).setBackgroundColor(Color.parseColor("#40C1FC"));
            }
        }
    }

    private void setSelectState(int day) {
        // Accepts days 1 through itemArr.size()-1, and day maps to cell index day-1.
        if (0 < day && day < itemArr.size()) {
            itemArr.get(day - 1).setBackgroundColor(Color.parseColor("#40C1FC"));
        }
    }

    //	获取当前月份天数
    public int getDaysOfMonth(String dateString) {
        // Returns the month's actual day count plus one, to suit the exclusive loop bound in the
        // update. An unparsable string makes StrConvertDate return null, and setTime then throws.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(StrConvertDate(dateString));
        int i = calendar.getActualMaximum(Calendar.DATE);
        return i + 1;
    }

    // 字符串转换成日期
    public Date StrConvertDate(String dateString) {
        Date date = null;
        // On a parse failure it only prints the message and returns null.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return date;
    }

    //获取该日期是星期几
    public static String getWeekOfDate(Date date) {
        // Indexed by DAY_OF_WEEK minus one, where Sunday is 1, so the index runs 0 to 6. A null
        // date falls back to the current time.
        String[] weekOfDays = {"Sun", "Mon", "Tues", "Wed", "Thur", "Fri", "Set"};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekOfDays[w];
    }

    //获取外部的当前时间
    public String getCurrentDate(String time) {
        return time;
    }

    //捕获点击的位置返回当前对应时间
    private String getSelectDataByTextview(TextView textView) {
        //获取点击的对象的日期
        String txt = textView.getText().toString();
        // Pads single-digit days with a leading zero, e.g. 7 to 07. Integer.valueOf throws if the
        // cell text is not a number.
        if (Integer.valueOf(txt) < 10) {
            txt = 0 + txt;
        }
        String currentDate1 = currentDate;
        String time = currentDate.substring(8, 10);
        String rep_str = currentDate.replace("-" + currentDate.substring(8, 10), "-" + txt);
        // The result is currentDate's year-month prefix followed by the padded day.
        return currentDate.substring(0, 8) + txt;
    }

    //清除布局
    private void clearContain(LinearLayout contain) {
        contain.removeAllViews();
    }

    //计算滚动距离
    public void calculateScrollDistance(int day) {
        //前一个的宽度+当前的宽度
        //刻度距离加一半宽度（当前没选到中间）
        final int d1 = (day - 1) * dip2px(getContext(), 60);
        //自身宽度
        final int halfWidthSelf = dip2px(getContext(), 31);
        //屏幕宽度的一半
        final int w = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth() / 2;

        // The day's position is taken as 60dp per cell and half a cell as 31dp, not measured.
        post(new Runnable() {
            @Override
            public void run() {
                // Resets to zero first so the result does not depend on where the strip was
                // scrolled.
                scrollTo(0, 0);
                // Puts the point 31dp into the day's cell at mid screen. At density 3, day 5 on a
                // 1080 screen gives 720 - 540 + 93 = 273.
                scrollBy(d1 - w + halfWidthSelf, 0);

                // Only cell day-1 gets the border; every other cell turns transparent.
                for (int i = 0; i < itemArr.size(); i++) {
                    if (i == day - 1) {
                        itemArr.get(i).setBackgroundResource(R.drawable.calendar_white_border);
                        continue;
                    }
                    itemArr.get(i).setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });

    }


    //获取Activity的TextView
    public void getView(TextView textView) {
        this.dateTextView = textView;
    }

    //获取当前时间
    public void getCurrentTimeFromActivity(String dataStr) {
        // Takes effect on the next update. The value must be yyyy-MM-dd because positions 0-8 and
        // 8-10 are sliced.
        this.currentDate = dataStr;
    }

    //获取签到日期
    public void getDates(ArrayList<String> dates) {
        // Replaces any earlier days. Each string's text from index 8 on is parsed as the day, so a
        // yyyy-MM-dd value with day 05 gives 5. A string with no number there throws.
        this.dateArr.clear();
        for (int i = 0; i < dates.size(); i++) {
            int day = Integer.parseInt(dates.get(i).substring(8));
            dateArr.add(day);
        }
    }

}
