/*
 * Scanning screen for the baby box QR code; onCreate inflates activity_scan_baby_qr_code after
 * BaseActivity's setup.
 */
package belderex.jigaoer.Activity;

import android.os.Bundle;

import belderex.jigaoer.R;

/**
 * 类说明：扫描宝贝盒二维码
 */
public class ScanBabyQrCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_baby_qr_code);
	}
}
