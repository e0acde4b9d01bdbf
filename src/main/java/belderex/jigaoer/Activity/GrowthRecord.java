/*
 * Sets the growth record layout as the base activity's content, then calls hiddenMask.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class GrowthRecord extends JiGaoErBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.layout_growthrecord);
		hiddenMask();
	}
	
}
