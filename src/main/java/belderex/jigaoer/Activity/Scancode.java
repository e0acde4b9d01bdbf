/*
 * QR code scanning screen whose onCreate inflates activity_scancode after BaseActivity's setup.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

/**
 * 类说明：扫描二维码
 */
public class Scancode extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scancode);
	}
}
