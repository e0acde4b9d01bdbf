/*
 * Shows layout_modifycontent through the base class's setBaseContentView, then calls hiddenMask
 * once created.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

public class ModifyContent extends JiGaoErBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.layout_modifycontent);
		hiddenMask();

	}
}
