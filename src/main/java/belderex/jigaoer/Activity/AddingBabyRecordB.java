/*
 * Shows a calendar screen that marks a fixed list of dates on a SignCalendar and lets the user
 * pick a day. The navigation bar, the month arrow buttons and the day-click handler all share the
 * calendar view, the mark list and the selected date field. A click on a day outside the shown
 * month only flips the month. A click inside the shown month adds a mark and moves the highlight
 * to that day. The month title follows the calendar through its date-changed listener.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import belderex.jigaoer.Helper.SignCalendar;
import belderex.jigaoer.R;

public class AddingBabyRecordB extends JiGaoErBaseActivity {
    /**
     * Null until a day in the shown month is clicked. When set, it must be a "yyyy-MM-dd" string,
     * because the month is cut out between the first and the last dash.
     */
    private String date = null;//设置默认选中的日期  格式为 “2014-04-05” 标准DATE格式
    private SignCalendar calendar;
    /**
     * Each click inside the shown month appends one date, so a day clicked twice appears twice.
     * The whole list is passed to addMarks each time.
     */
    private List<String> list = new ArrayList<String>(); //设置标记列表
    private TextView popupwindow_calendar_month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentView(R.layout.layout_addingbabyrecordsb);

        initNav();

        initView();

        load();

        hiddenMask();

        // This only registers the arrow listeners. They read calendar when tapped, and calendar is
        // assigned a few lines below, so no tap can reach them before onCreate ends.
        changeMonth();

        popupwindow_calendar_month = (TextView) findViewById(R.id.popupwindow_calendar_month);
        calendar = (SignCalendar) findViewById(R.id.popupwindow_calendar);
        calendar.clearAll();
        // Marks and highlights one fixed day and clears any earlier highlight, before the sample
        // marks from addSignData are added.
        setCurrentDate("");
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年" + calendar.getCalendarMonth() + "月");
        if (date != null) {
            // For "2014-04-05" the first dash is at index 4, so years is 2014. The text between
            // index 5 and the last dash at index 7 gives month 4. The calendar then jumps to that
            // month and highlights the day.
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(date.indexOf("-") + 1, date.lastIndexOf("-")));
            popupwindow_calendar_month.setText(years + "年" + month + "月");
            calendar.showCalendar(years, month);
            calendar.setCalendarDayBgColor(date, R.mipmap.ic_launcher);
        }
        addSignData();
        calendar.addMarks(list, 0);
        //监听所选中的日期
        calendar.setOnCalendarClickListener(new SignCalendar.OnCalendarClickListener() {

            public void onCalendarClick(int row, int col, String dateFormat) {
                int month = Integer.parseInt(dateFormat.substring(dateFormat.indexOf("-") + 1, dateFormat.lastIndexOf("-")));

                // A shown month minus the clicked month of 1 means the day belongs to the previous
                // month. The value -11 covers the year wrap: shown month 1 with a December day
                // gives 1 - 12 = -11, so the calendar goes back.
                if (calendar.getCalendarMonth() - month == 1//跨年跳转
                        || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();
                } else if (month - calendar.getCalendarMonth() == 1 //跨年跳转
                        || month - calendar.getCalendarMonth() == -11) {
                    // This branch is reached for a day of the next month, including the wrap:
                    // shown month 12 with a January day gives 1 - 12 = -11, so the calendar moves
                    // forward.
                    calendar.nextMonth();
                } else {
                    // In the same month, the day becomes a mark and the only highlighted day, and
                    // it is kept as the selected date.
                    list.add(dateFormat);
                    calendar.addMarks(list, 0);
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat,
                            R.mipmap.ic_launcher);
                    date = dateFormat;//最后返回给全局 date
                }

            }
        });

        //监听当前月份
        calendar.setOnCalendarDateChangedListener(new SignCalendar.OnCalendarDateChangedListener() {
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year + "年" + month + "月");
            }
        });
    }


    private void initNav() {
        ((TextView) findViewById(R.id.nav_title)).setText("宝宝Lion");
        ((ImageView) findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);
        findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
    }

    private void initView() {
    }

    private void load() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nav_left_img_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called after setCurrentDate, so both fixed dates are in list before addMarks runs.
     */
    private void addSignData() {
        list.add("2017-06-22");
    }

    private void changeMonth() {
        ((TextView) this.findViewById(R.id.left_btn)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        calendar.lastMonth();
                    }
                });
        ((TextView) this.findViewById(R.id.right_btn)).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        calendar.nextMonth();
                    }
                });
    }

    private void setCurrentDate(String CurrentTime) {
        list.add("2017-06-20");
        calendar.addMarks(list, 0);
        calendar.removeAllBgColor();
        calendar.setCalendarDayBgColor("2017-06-20", R.mipmap.ic_launcher);
    }
}
