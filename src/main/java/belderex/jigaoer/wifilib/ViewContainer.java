/*
 * Plain holder with public fields for the views of one music list row: a layout, three text views,
 * an album image and a button.
 */
package belderex.jigaoer.wifilib;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 子项ListView
 */

class ViewContainer {
	/*简介部分*/
	public LinearLayout linearLayout;
	public TextView music_title;
	public TextView music_artist;
	public TextView music_duration;
	public ImageView albumImage;
	public ImageButton list_down_button;
}
