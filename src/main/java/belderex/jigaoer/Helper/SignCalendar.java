package belderex.jigaoer.Helper;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到式月历：6行7列（周日开头），可标记日期、给日期设背景、翻月，点击日期回调 "yyyy-MM-dd"
 */
public class SignCalendar extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private int year;
    private int month;// 1-12
    private Map<String, Integer> marks = new HashMap<String, Integer>();
    private Map<String, Integer> bgColors = new HashMap<String, Integer>();
    private TextView[][] cells = new TextView[6][7];
    private String[][] cellDates = new String[6][7];
    private OnCalendarClickListener clickListener;
    private OnCalendarDateChangedListener dateChangedListener;

    public interface OnCalendarClickListener {
        void onCalendarClick(int row, int col, String dateFormat);
    }

    public interface OnCalendarDateChangedListener {
        void onCalendarDateChanged(int year, int month);
    }

    public SignCalendar(Context context) {
        super(context);
        init();
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        LinearLayout week = new LinearLayout(getContext());
        for (String w : WEEK) {
            week.addView(newCell(w), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(week);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(getContext());
            for (int c = 0; c < 7; c++) {
                final int fr = r, fc = c;
                TextView cell = newCell("");
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onCalendarClick(fr, fc, cellDates[fr][fc]);
                        }
                    }
                });
                cells[r][c] = cell;
                row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row);
        }
        Calendar now = Calendar.getInstance();
        showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView newCell(String text) {
        TextView tv = new TextView(getContext());
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 12, 0, 12);
        tv.setText(text);
        return tv;
    }

    public int getCalendarYear() {
        return year;
    }

    public int getCalendarMonth() {
        return month;
    }

    public void showCalendar(int year, int month) {
        this.year = year;
        this.month = month;
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, month - 1, 1);
        cal.add(Calendar.DAY_OF_MONTH, 1 - cal.get(Calendar.DAY_OF_WEEK));
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 7; c++) {
                cellDates[r][c] = format(cal.getTime());
                cells[r][c].setTag(cal.get(Calendar.MONTH) + 1 == month);
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        refresh();
    }

    private void refresh() {
        for (int r = 0; r < 6; r++) {
            for (int c = 0; c < 7; c++) {
                String d = cellDates[r][c];
                TextView cell = cells[r][c];
                String day = String.valueOf(Integer.parseInt(d.substring(8)));
                cell.setText(marks.containsKey(d) ? day + "\n•" : day);
                cell.setTextColor(Boolean.TRUE.equals(cell.getTag()) ? Color.parseColor("#333333") : Color.parseColor("#BBBBBB"));
                if (bgColors.containsKey(d)) {
                    cell.setBackgroundResource(bgColors.get(d));
                } else {
                    cell.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    public void lastMonth() {
        if (month == 1) {
            showCalendar(year - 1, 12);
        } else {
            showCalendar(year, month - 1);
        }
        dateChanged();
    }

    public void nextMonth() {
        if (month == 12) {
            showCalendar(year + 1, 1);
        } else {
            showCalendar(year, month + 1);
        }
        dateChanged();
    }

    private void dateChanged() {
        if (dateChangedListener != null) {
            dateChangedListener.onCalendarDateChanged(year, month);
        }
    }

    public void addMarks(List<String> dates, int flag) {
        for (String d : dates) {
            String key = normalize(d);
            if (key != null) marks.put(key, flag);
        }
        refresh();
    }

    public void setCalendarDayBgColor(String date, int resId) {
        String key = normalize(date);
        if (key != null) {
            bgColors.put(key, resId);
            refresh();
        }
    }

    public void removeAllBgColor() {
        bgColors.clear();
        refresh();
    }

    public void clearAll() {
        marks.clear();
        bgColors.clear();
        refresh();
    }

    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        clickListener = listener;
    }

    public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener listener) {
        dateChangedListener = listener;
    }

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    /** "2017-6-2" 和 "2017-06-02" 都变成 "2017-06-02" */
    private static String normalize(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.getDefault());
            f.setLenient(false);
            return format(f.parse(date));
        } catch (Exception e) {
            return null;
        }
    }
}
