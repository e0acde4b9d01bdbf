/*
 * Builds a month calendar in code and keeps it in step with a shared list of record dates. A
 * static record list, plus a static reference to the fragment whose view currently exists, lets
 * getDataStr redraw the visible calendar from anywhere; onCreateView sets that reference and
 * onDestroyView clears it. Month, year and selected date are read from the arguments only the
 * first time a view is built, and after that they live in fields. The arrow buttons change them
 * through changeMonth and grid taps change selectedDate, each followed by refreshView, which
 * builds a new CaldroidGridAdapter from getCaldroidData. Listener callbacks fire only after the
 * redraw.
 */
package belderex.jigaoer.Modules.Calendar.caldroid;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import belderex.jigaoer.customView.AutoHeightGridView;

/**
 * 下拉月历：标题栏（上月 / 年月 / 下月）、星期行和日期格子。参数 "month"(1-12)、"year"、
 * "enableSwipe"（不用）、"sixWeeksInCalendar"；点日期回调 CaldroidListener.onSelectDate。
 * 有记录的日期由 getDataStr 交来，格子用 getNewDatesGridAdapter(month, year, 日期表) 生成。
 */
public class CaldroidFragment extends Fragment {
    /**
     * Argument and saved-state keys; the value under MONTH is 1-based, like the month field, not
     * 0-based like Calendar.MONTH.
     */
    public static final String MONTH = "month";
    public static final String YEAR = "year";
    public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
    public static final String SELECTED_DATE = "selectedDate";

    /** 有记录的日期（"yyyy-MM-dd"），由 getDataStr 设定；保存的是调用方的同一个列表。 */
    private static ArrayList<String> recordDates = new ArrayList<String>();
    /**
     * Set at the end of onCreateView and cleared in onDestroyView only while it still points at
     * this instance, so an older fragment's teardown cannot wipe a newer fragment's reference.
     */
    private static CaldroidFragment shown;

    /**
     * Handed unchanged to every adapter built here; nothing in this class puts entries into it.
     */
    protected Map<String, Object> extraData = new HashMap<String, Object>();
    /**
     * One map reused for every adapter and refilled on each getCaldroidData call, so an adapter
     * built earlier sees the same updated values because it holds this same map.
     */
    private final HashMap<String, Object> caldroidData = new HashMap<String, Object>();
    /**
     * -1 means the arguments have not been read yet; onCreateView checks month only and fills year
     * and selectedDate in the same step.
     */
    private int month = -1;
    private int year = -1;
    private String selectedDate;
    private CaldroidListener caldroidListener;
    private TextView monthTitle;
    private AutoHeightGridView dateGrid;
    private CaldroidGridAdapter adapter;

    /** 存下有记录的日期，已显示的月历随即刷新。 */
    public static void getDataStr(ArrayList<String> datas) {
        recordDates = datas == null ? new ArrayList<String>() : datas;
        if (shown != null) {
            shown.refreshView();
        }
    }

    public void setCaldroidListener(CaldroidListener caldroidListener) {
        this.caldroidListener = caldroidListener;
    }

    public HashMap<String, Object> getCaldroidData() {
        // Six-week mode is true when there are no arguments or the key is missing, so the grid has
        // 42 cells unless an argument sets it false.
        caldroidData.put(SIX_WEEKS_IN_CALENDAR, getArguments() == null || getArguments().getBoolean(SIX_WEEKS_IN_CALENDAR, true));
        caldroidData.put(SELECTED_DATE, selectedDate);
        return caldroidData;
    }

    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year, ArrayList<String> datasArr) {
        return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData, datasArr);
    }

    public void saveStatesToKey(Bundle outState, String key) {
        // Starts from a copy of the current arguments, so other keys such as sixWeeksInCalendar
        // survive the save and restore.
        Bundle state = getArguments() == null ? new Bundle() : new Bundle(getArguments());
        state.putInt(MONTH, month);
        state.putInt(YEAR, year);
        state.putString(SELECTED_DATE, selectedDate);
        outState.putBundle(key, state);
    }

    public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
        if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
            // Only replaces the arguments; onCreateView reads them into the fields only while
            // month is still -1, as it is on a newly created instance.
            setArguments(savedInstanceState.getBundle(key));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        Calendar now = Calendar.getInstance();
        // On a view rebuilt for the same instance the fields are kept, so the month the user
        // navigated to is not reset to the argument.
        if (month == -1) {
            // Calendar.MONTH is 0-based, hence +1: in March it returns 2, stored as 3.
            month = args == null ? now.get(Calendar.MONTH) + 1 : args.getInt(MONTH, now.get(Calendar.MONTH) + 1);
            year = args == null ? now.get(Calendar.YEAR) : args.getInt(YEAR, now.get(Calendar.YEAR));
            selectedDate = args == null ? null : args.getString(SELECTED_DATE);
        }

        // 月历所在的容器每次展开时重画，带上最新的记录日期
        LinearLayout root = new LinearLayout(getActivity()) {
            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                // adapter stays null until the first refreshView, so the guard covers a visibility
                // change that arrives before it.
                if (visibility == View.VISIBLE && adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        };
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(getActivity());
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The arrows get weight 0 and wrap their text; the title gets weight 1 and fills the space
        // between them.
        TextView prev = headerText("<", 0);
        monthTitle = headerText("", 1);
        TextView next = headerText(">", 0);
        header.addView(prev);
        header.addView(monthTitle);
        header.addView(next);
        root.addView(header);

        LinearLayout weekRow = new LinearLayout(getActivity());
        // Starts on Sunday to match the adapter, whose first cell is always a Sunday.
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView t = new TextView(getActivity());
            t.setText(w);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Color.parseColor("#999999"));
            weekRow.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(weekRow);

        dateGrid = new AutoHeightGridView(getActivity());
        dateGrid.setNumColumns(7);
        dateGrid.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Date date = adapter.getItem(position);
                // Stored as "yyyy-MM-dd", the form the adapter compares against; refreshView
                // rebuilds the grid so the highlight moves before the listener is told. A tap on a
                // grey cell of a neighbouring month selects that date but leaves the shown month
                // unchanged.
                selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
                refreshView();
                if (caldroidListener != null) {
                    caldroidListener.onSelectDate(date, view);
                }
            }
        });
        dateGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (caldroidListener != null) {
                    caldroidListener.onLongClickDate(adapter.getItem(position), view);
                }
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        root.addView(dateGrid);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });

        // Must follow the creation of dateGrid and monthTitle, which refreshView needs;
        // registering as shown afterwards lets getDataStr refresh this view from then on.
        refreshView();
        shown = this;
        if (caldroidListener != null) {
            caldroidListener.onCaldroidViewCreated();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shown == this) {
            shown = null;
        }
    }

    private TextView headerText(String text, float weight) {
        TextView t = new TextView(getActivity());
        t.setText(text);
        t.setTextSize(17);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.parseColor("#40C1FC"));
        // 12 dp turned into pixels; at density 2.0 this is 24 px of padding.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        t.setPadding(pad, pad, pad, pad);
        // Weighted views get width 0 so the LinearLayout shares out the free space by weight
        // alone.
        t.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight));
        return t;
    }

    private void changeMonth(int step) {
        Calendar cal = Calendar.getInstance();
        // clear and then set lets Calendar roll the month over: month 1 with step -1 gives
        // set(year, -1, 1), which Calendar normalises to December of the previous year, so month
        // becomes 12; month 12 with step +1 gives January of the next year.
        cal.clear();
        cal.set(year, month - 1 + step, 1);
        month = cal.get(Calendar.MONTH) + 1;
        year = cal.get(Calendar.YEAR);
        refreshView();
        if (caldroidListener != null) {
            caldroidListener.onChangeMonth(month, year);
        }
    }

    /** 按当前年月重建日期格子。 */
    public void refreshView() {
        // Returns quietly until onCreateView has built the grid.
        if (dateGrid == null) {
            return;
        }
        monthTitle.setText(year + "年" + month + "月");
        // A fresh adapter on every refresh; it keeps the recordDates list as it is now, so a later
        // getDataStr that swaps in another list reaches the grid through its own refresh call.
        adapter = getNewDatesGridAdapter(month, year, recordDates);
        dateGrid.setAdapter(adapter);
    }
}
