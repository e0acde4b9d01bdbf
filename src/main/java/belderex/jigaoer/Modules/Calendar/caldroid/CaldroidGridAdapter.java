/*
 * Supplies the cells of one month grid as Date objects and draws each one as a TextView. The
 * constructor works out the whole date list once: it steps back from the 1st to the Sunday on or
 * before it and then adds whole weeks, either up to 42 cells or while the next week still starts
 * inside the month. getView compares each cell's "yyyy-MM-dd" string with the selected date in the
 * shared caldroidData map, with today and with datasArr to choose its colour, weight and dot.
 */
package belderex.jigaoer.Modules.Calendar.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 一个月的日期格子（从该月 1 号所在周的周日开始，按周排满）。今天蓝字，选中日蓝底白字，
 * datasArr 里有记录的日期（"yyyy-MM-dd"）下方加一个圆点，非本月日期灰字。
 */
public class CaldroidGridAdapter extends BaseAdapter {
    protected Context context;
    protected int month;
    protected int year;
    protected Map<String, Object> caldroidData;
    protected Map<String, Object> extraData;
    protected ArrayList<String> datasArr;
    protected ArrayList<Date> dates = new ArrayList<Date>();
    /**
     * Dates are compared as strings in this pattern, so the selected date and every datasArr entry
     * must use the same "yyyy-MM-dd" form to match.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public CaldroidGridAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
                               Map<String, Object> extraData, ArrayList<String> datasArr) {
        this.context = context;
        this.month = month;
        this.year = year;
        this.caldroidData = caldroidData;
        this.extraData = extraData;
        this.datasArr = datasArr == null ? new ArrayList<String>() : datasArr;

        Calendar cal = Calendar.getInstance();
        cal.clear();
        // month is 1-based and Calendar's month is 0-based, hence month - 1.
        cal.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so this steps back 0 to 6 days; if the
        // 1st is a Wednesday (4) it goes back 3 days.
        cal.add(Calendar.DAY_OF_MONTH, -(cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY));
        // Boolean.TRUE.equals treats a missing or null entry as false.
        boolean sixWeeks = Boolean.TRUE.equals(caldroidData.get(CaldroidFragment.SIX_WEEKS_IN_CALENDAR));
        // The do-while always adds at least one week. In six-week mode it stops at exactly 42
        // cells; otherwise it continues while the next week begins inside the month, so a 28-day
        // month whose 1st is a Sunday gets 4 rows and a 30-day month starting on a Sunday gets 5.
        do {
            for (int i = 0; i < 7; i++) {
                dates.add(cal.getTime());
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        } while (sixWeeks ? dates.size() < 42 : cal.get(Calendar.MONTH) == month - 1);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Date getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled TextView; every attribute is set again below so nothing carries over
        // from the date it showed before.
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Each cell is 44 dp tall, converted to pixels.
        int height = (int) (44 * context.getResources().getDisplayMetrics().density);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(15);

        Date date = dates.get(position);
        String day = format.format(date);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        boolean inMonth = cal.get(Calendar.MONTH) == month - 1;
        boolean selected = day.equals(caldroidData.get(CaldroidFragment.SELECTED_DATE));
        // Today is read again on every draw, so a grid left open past midnight marks the new day
        // on its next redraw.
        boolean today = day.equals(format.format(new Date()));

        // A date with a record gets a second line holding a dot under the day number.
        cell.setText(datasArr.contains(day) ? cal.get(Calendar.DAY_OF_MONTH) + "\n•" : String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
        cell.setTypeface(null, today ? Typeface.BOLD : Typeface.NORMAL);
        cell.setBackgroundColor(selected ? Color.parseColor("#40C1FC") : Color.TRANSPARENT);
        // Order sets priority: a selected cell is white on blue even outside the month, and an
        // out-of-month today is grey, though still bold.
        if (selected) {
            cell.setTextColor(Color.WHITE);
        } else if (!inMonth) {
            cell.setTextColor(Color.parseColor("#CCCCCC"));
        } else if (today) {
            cell.setTextColor(Color.parseColor("#40C1FC"));
        } else {
            cell.setTextColor(Color.parseColor("#333333"));
        }
        return cell;
    }
}
