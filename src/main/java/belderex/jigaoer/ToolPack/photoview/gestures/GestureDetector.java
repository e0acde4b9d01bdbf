/*
 * Detector contract: it takes touch events, reports its scaling state and notifies a gesture
 * listener.
 */
package belderex.jigaoer.ToolPack.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent ev);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
