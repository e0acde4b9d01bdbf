/*
 * Thin adapter over CustomWheelView that renames its listener and item methods for use as one
 * picker column.
 */
package belderex.jigaoer.customView;

import android.content.Context;

import java.util.ArrayList;

/**
 * TimePickerView 的一列滚轮（年、月、日、时、分），上下各露两项；选定后回调 endSelect(下标, 文字)。
 */
public class WheelView extends CustomWheelView {

    public interface OnSelectListener {
        void endSelect(int id, String text);

        void selecting(int id, String text);
    }

    public WheelView(Context context) {
        super(context);
        setOffset(2);
    }

    public void setOnSelectListener(final OnSelectListener listener) {
        // Only endSelect is forwarded; selecting is never called from here.
        setOnWheelViewListener(new OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                listener.endSelect(selectedIndex, item);
            }
        });
    }

    public void setData(ArrayList<String> data) {
        setItems(data);
    }

    /**
     * Same as setData: both replace the item list through setItems.
     */
    public void resetData(ArrayList<String> data) {
        setItems(data);
    }

    public void setDefault(int index) {
        setSeletion(index);
    }
}
