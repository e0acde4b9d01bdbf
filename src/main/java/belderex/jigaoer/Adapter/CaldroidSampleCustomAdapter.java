/*
 * Subclass of CaldroidGridAdapter whose single constructor passes month, year, both data maps and
 * datasArr straight to the parent; it adds no behaviour of its own.
 */
package belderex.jigaoer.Adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

import belderex.jigaoer.Modules.Calendar.caldroid.CaldroidGridAdapter;

/**
 * CaldroidSampleCustomFragment 的日期格子：有记录的日期（datasArr）带圆点。
 */
public class CaldroidSampleCustomAdapter extends CaldroidGridAdapter {

    public CaldroidSampleCustomAdapter(Context context, int month, int year, Map<String, Object> caldroidData,
                                       Map<String, Object> extraData, ArrayList<String> datasArr) {
        super(context, month, year, caldroidData, extraData, datasArr);
    }
}
