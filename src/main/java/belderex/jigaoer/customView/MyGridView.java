package belderex.jigaoer.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class MyGridView extends GridView{

	public MyGridView(Context context) {
		super(context);
	}
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int heightSpec;
		// With WRAP_CONTENT the height is measured AT_MOST a very large size. GridView then
		// measures every row and reports their total height instead of one row.
		if(getLayoutParams().height == LayoutParams.WRAP_CONTENT){
			// Integer.MAX_VALUE >> 2 is 536870911, which fits in the size bits of a MeasureSpec
			// and leaves the top two bits for the mode.
			heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}else{
			heightSpec = heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, heightSpec);

	}

	OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public interface OnTouchInvalidPositionListener {
		/**
		 * @return return true if the invalid touch event is consumed by listener.
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener listener) {
		mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mTouchInvalidPosListener == null) {
			return super.onTouchEvent(event);
		}

		if (!isEnabled()) {
			// A disabled view that is clickable still consumes the touch
			// events, it just doesn't respond to them.
			return isClickable() || isLongClickable();
		}

		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			final int motionPosition = pointToPosition((int) event.getX(), (int) event.getY());
			if (motionPosition == INVALID_POSITION) {
				// super still receives the UP so that pressed state and gesture tracking end
				// normally. The listener then decides the return value.
				super.onTouchEvent(event);
				return mTouchInvalidPosListener.onTouchInvalidPosition(event.getActionMasked());
			}
		}

		return super.onTouchEvent(event);
	}

}
