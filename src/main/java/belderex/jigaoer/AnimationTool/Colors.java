/*
 * A shared table of nine packed ARGB color ints, parsed from hex strings once when the interface
 * is first initialized; the first and seventh entries hold the same color.
 */
package belderex.jigaoer.AnimationTool;

import android.graphics.Color;

public interface Colors {
	public  int[] colors={ 
		Color.parseColor("#D55400"),
	    Color.parseColor("#2B3E51"),
	    Color.parseColor("#00BD9C"),
	    Color.parseColor("#227FBB"),
	    Color.parseColor("#7F8C8D"),
	    Color.parseColor("#FFCC5C"),
	    Color.parseColor("#D55400"),
	    Color.parseColor("#1AAF5D"),
	    Color.parseColor("#FFFFFF")
	   
};
}
