/*
 * Shows the registration screen inside the base activity's layout: onCreate sets the content,
 * styles the nav bar title, icons and background, then hides the mask; initView and load are
 * empty.
 */
package belderex.jigaoer.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.R;

public class RegisterPage extends JiGaoErBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.layout_register_page);
		initNav();
		initView();
		load();
		hiddenMask();
	}

	private void initNav() {
		((TextView) findViewById(R.id.nav_title)).setText("注册");

		((TextView) findViewById(R.id.nav_title)).setTextColor(Color.parseColor("#61bfff"));
		((ImageView) findViewById(R.id.nav_right_img_btn)).setImageResource(R.mipmap.ic_launcher);

		((ImageView) findViewById(R.id.nav_left_img_btn)).setImageResource(R.mipmap.return_a);
		// The activity itself handles clicks on the left nav button.
		findViewById(R.id.nav_left_img_btn).setOnClickListener(this);
		findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#F8F8F8"));
	}

	private void initView() {

	}

	private void load() {

	}
}
