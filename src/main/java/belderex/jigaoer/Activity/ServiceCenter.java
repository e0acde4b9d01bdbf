/*
 * Shows the service-center layout through the base activity's content wrapper, then hides its
 * mask.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class ServiceCenter extends JiGaoErBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.layout_servicecenter);
		hiddenMask();
	}
}
