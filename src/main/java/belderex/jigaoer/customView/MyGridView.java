package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;

/** The growth-record photo grid: the same grid as AutoHeightGridView, under the name its callers use. */
public class MyGridView extends AutoHeightGridView {

	public MyGridView(Context context) {
		super(context);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
