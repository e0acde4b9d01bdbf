/*
 * Supplies a cubic Bézier ease-in-out interpolator with control points (0.42, 0) and (0.58, 1).
 */
package belderex.jigaoer.AnimationTool;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

public class Ease {
	public  static  Interpolator inOut(){
		return 	PathInterpolatorCompat.create(.42f,0,.58f,1);
	}
}
