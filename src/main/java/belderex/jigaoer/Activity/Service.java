/*
 * Customer-service screen with a transparent nav bar and an empty title. The back region closes
 * the activity when a touch is released. In the onClick switch, the URL text opens the service web
 * page in a browser and the phone text opens the dialer with the service number.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import belderex.jigaoer.R;

public class Service extends BaseActivity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		initNav();
		initView();
	}
	
	private void initNav(){
		findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
		((TextView) findViewById(R.id.nav_title)).setText("");
	}
	
	private void initView(){
		TextView urlText = (TextView)findViewById(R.id.service_url);
		TextView phoneText = (TextView)findViewById(R.id.service_phone);
		FrameLayout imgBtn = (FrameLayout)findViewById(R.id.nav_left_region);
		imgBtn.setOnClickListener(this);
		// Returning false leaves the touch unconsumed, so the click listener set above still
		// fires, and onClick sends this view to its default branch.
		imgBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					finish();
				}
				return false;
			}
		});

		phoneText.setOnClickListener(this);
		urlText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.service_url:
				Uri uri = Uri.parse("http://service.example");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				startActivity(intent);
				break;
			case R.id.service_phone:
				// ACTION_DIAL only fills the number into the dialer without placing a call;
				// NEW_TASK starts it in its own task.
				Intent toCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
				toCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(toCall);
				break;
			default:
				break;
		}
	}

}
