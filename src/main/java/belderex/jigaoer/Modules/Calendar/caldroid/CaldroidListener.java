/*
 * Only onSelectDate must be implemented; the other three callbacks do nothing by default, so a
 * subclass overrides just the ones it needs.
 */
package belderex.jigaoer.Modules.Calendar.caldroid;

import android.view.View;

import java.util.Date;

/**
 * CaldroidFragment 的回调：点选日期、翻月、长按日期、视图建好。
 */
public abstract class CaldroidListener {

    public abstract void onSelectDate(Date date, View view);

    /**
     * month is 1-based here, as the fragment passes it.
     */
    public void onChangeMonth(int month, int year) {
    }

    public void onLongClickDate(Date date, View view) {
    }

    public void onCaldroidViewCreated() {
    }
}
