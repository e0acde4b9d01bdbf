/*
 * Hosts a two-page ViewPager with GrowthRecordFragment on page 0 and CareRecordFreeStateFragment
 * on page 1, two tab labels, and an overlay list of the user's babies loaded from the server.
 * onCreate builds the pager and views, then requests the baby list; the reply is parsed on the UI
 * thread into listData, and the adapter is refreshed through mHandler. Picking a baby in the
 * overlay updates Global.BABY_ID, reloads both fragments and asks the server to unbind
 * Global.E_DEVICEID. Result codes from child activities decide which fragments reload and which
 * page is shown. State is shared with the rest of the app through Global statics.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import belderex.jigaoer.Adapter.BabyAdapter;
import belderex.jigaoer.Adapter.FragmentPagerAdapte;
import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.Model.BabyInfo;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.ServerAnswer;
import belderex.jigaoer.ntool.WifiTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrowthAndcareRecordPage extends FragmentActivity implements
		View.OnClickListener, BabyAdapter.ItemActionListener {
	/**
	 * These what codes only need to differ from other messages on mHandler; the handler acts only
	 * on MSG_DATA_LOAD.
	 */
	private static final int MSG_DATA_LOAD = 146010;
	private static final int MSG_FRAGMENT_REFLASH = 146011;
	private Activity activity;
	private RelativeLayout navLeftImgBtn;
	private ImageView growthRecordCutbb;
	private RelativeLayout addBabyBtn;
	private View releaseBtn;
	private RelativeLayout BabyListBlock;
	private PullToRefreshListView babyList;
	private BabyAdapter babyAdapter;
	/**
	 * The adapter is built over this same list instance, so it is cleared and refilled in place;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private ArrayList<BabyInfo> listData = new ArrayList<BabyInfo>();
	private RelativeLayout relativeLayout;
	private Dialog uploadDialog;// 上传对话框

	/**
	 * Returning false lets the message fall through to the Handler's default handling after the
	 * adapter refresh.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_LOAD:
				babyAdapter.notifyDataSetChanged();
				break;
			}
			return false;
		}
	});
	protected NetworkTipDialog networkTipDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_andcare_record_page);
		// InitTextView later sets a new listener on this same view, replacing this one, so the
		// header back button is actually served by onClick.
		findViewById(R.id.nav_left_img_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// Order matters: the pager must exist for the flag branch below, and
		// InitTextView creates babyAdapter before loadData's reply can notify it.
		initViewPager();
		InitTextView();
		loadData();
		// When started with CLEAR_TOP, the care record page is shown; both new fragments load the
		// current baby's data themselves once their views exist.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// This fires onPageSelected, which restyles the tabs and hides releaseBtn, so
			// InitTextView must already have assigned those views.
			mViewPager.setCurrentItem(1);
		}
		initNetworkTipDialog();
	}

	/**
	 * Both checks must pass; the SSID test runs first, so a matching SSID reports offline even
	 * when NetWorkUtils reports a connection.
	 */
	protected Boolean hasNetWork() {
		if (WifiTool.getWifiSSID(this).contains("tikoee-")) { // 如果WIFI名中包含“tikoee-”字样，说明设备还没有联网
			return false;
		} else {
			if (!NetWorkUtils.isNetworkConnected(this)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The dialog is created and shown only when offline; confirming opens ConnectWiFi2, and the
	 * cancel callback does nothing here.
	 */
	protected void initNetworkTipDialog() {
		if (!hasNetWork()) {
			networkTipDialog = new NetworkTipDialog(this,
					new NetworkTipDialog.NetworkTipDialogClickHandle() {

						@Override
						public void NetworkTipDialogEnsureHandle() {
							Intent it = new Intent(GrowthAndcareRecordPage.this,
									ConnectWiFi2.class);
							startActivity(it);
						}

						@Override
						public void NetworkTipDialogCancelHandle() {
						}
					});
			networkTipDialog.show();
		}
	}

	private TextView growthRecordTab;
	private TextView careRecordTab;

	private void InitTextView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.items);
		findViewById(R.id.mask).setOnClickListener(this);

		growthRecordTab = (TextView) findViewById(R.id.growth_record);
		careRecordTab = (TextView) findViewById(R.id.care_record);
		growthRecordTab.setOnClickListener(new txtListener(0));
		careRecordTab.setOnClickListener(new txtListener(1));
		releaseBtn = findViewById(R.id.release_btn);
		findViewById(R.id.release_btn).setOnClickListener(this);
		growthRecordCutbb = (ImageView) findViewById(R.id.growth_record_cutbb);

		growthRecordCutbb.setOnClickListener(this);

		navLeftImgBtn = (RelativeLayout) findViewById(R.id.nav_left_img_btn);
		navLeftImgBtn.setOnClickListener(this);

		findViewById(R.id.add_baby_btn).setOnClickListener(this);

		BabyListBlock = (RelativeLayout) findViewById(R.id.baby_list_block);
		babyList = (PullToRefreshListView) findViewById(R.id.baby_list);
		// Pull gestures are off, so this list is filled only by loadData's request.
		babyList.setMode(PullToRefreshBase.Mode.DISABLED);
		babyAdapter = new BabyAdapter(this, listData);
		babyAdapter.setItemActionListener(this);
		babyList.setAdapter(babyAdapter);

	}

	private void loadData() {
		BabyListByUsersId();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left_img_btn:// 左上角返回键
			if (BabyListBlock.getVisibility() == View.VISIBLE) {
				BabyListBlock.setVisibility(View.GONE);
			} else {
				// The result carries the starting intent back unchanged; the overlay, when open,
				// is closed instead and the page stays.
				setResult(Global.GROWTHANDCARERECORDPAGE, getIntent());
				finish();
			}
			break;
		case R.id.growth_record_cutbb:// 成长记录上方宝宝列表
			if (BabyListBlock.getVisibility() == View.VISIBLE) {
				BabyListBlock.setVisibility(View.GONE);
			} else {
				BabyListBlock.setVisibility(View.VISIBLE);
			}
			break;
		// Same close-overlay-first rule as the back button, but this path finishes without setting
		// a result.
		case R.id.mask:
			if (BabyListBlock.getVisibility() == View.VISIBLE) {
				BabyListBlock.setVisibility(View.GONE);
			} else {
				finish();
			}
			break;
		case R.id.add_baby_btn:
			Intent it = new Intent();
			it.setClass(getApplicationContext(), AddBaby.class);
			// AddBaby is started without a result request, so onActivityResult gets no reply from
			// this launch.
			it.putExtra("flag", 2);
			startActivity(it);
			break;
		case R.id.release_btn:
			Intent intent = new Intent();
			intent.setClass(this, PictureTextEditActivity.class);
			// onActivityResult does not test this request code; the editor's reply is recognised
			// by its PICTURETEXTEDITACTIVITY result code.
			startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * flags 0 grows the view from half to full size about its centre; any other value shrinks it
	 * from full to half. setFillAfter keeps the end scale after the 500 ms run.
	 */
	private void animationForView(View v, int flags) {
		ScaleAnimation animation = null;
		if (flags == 0) {
			animation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
		} else {
			animation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
		}
		animation.setDuration(500);
		animation.setFillAfter(true);
		v.startAnimation(animation);
	}

	/**
	 * 根据用户id获取宝宝列表
	 */
	private void BabyListByUsersId() {
		// The callback is passed the raw JSON reply, which ServerAnswer parses into a result code
		// and a data array.
		YueDongHttpPost.BabyListByUsersId(String.valueOf(Global.USERID),
				new YueDongHttpPostCallback() {

					@Override
					public void callBack(final String backJson) {

						// listData is read by the adapter on the UI thread, so it is only changed
						// there.
						runOnUiThread(new Runnable() {
							public void run() {

								try {
									ServerAnswer json = new ServerAnswer(
											backJson);
									// Any result other than 1 leaves the list untouched.
									if (json.result == 1) {
										// The list is cleared before parsing, so a missing key
										// makes getString throw partway through, leaving the
										// entries parsed so far and skipping the adapter refresh.
										listData.clear();
										JSONArray data = json.getDataArray();
										for (int i = 0; i < data.length(); ++i) {
											BabyInfo info = new BabyInfo();
											JSONObject o = data.getJSONObject(i);
											info.setId(o.getString("id"));
											info.setName(o.getString("name"));
											info.setSex(o.getString("sex"));
											info.setUpdate_time(o
													.getString("update_time"));
											info.setImg(o.getString("img"));
											info.setFamily_income(o
													.getString("family_income"));

											info.setBirthday(o
													.getString("birthday"));
											info.setIs_link(o
													.getString("is_link"));
											info.setYears(o.getString("years"));
											info.setUsers_id(o
													.getString("users_id"));
											info.setBady_type(o
													.getString("bady_type"));
											listData.add(info);
										}
										// The refresh is posted rather than called directly, so it
										// runs on a later pass of the UI message loop.
										mHandler.sendEmptyMessage(MSG_DATA_LOAD);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}

				});
	}

	@Override
	public void onClickChild(int section, int position, int span) {

	}

	@Override
	public void onClickOrigin(int position, int type, View view,
			String babyId) {
		// Only SWITCHBABY is handled: hide the overlay, reload both pages for Global.BABY_ID and
		// unbind Global.E_DEVICEID.
		switch (type) {
		case SWITCHBABY:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					BabyListBlock.setVisibility(View.GONE);
					// Global.BABY_ID is set first because the two reloads below are given its
					// value; a non-numeric babyId throws NumberFormatException here and none of
					// the reloads run.
					Global.BABY_ID = Integer.parseInt(babyId);
					growthRecordFragment.getBadyRecordList(String.valueOf(Global.BABY_ID),
							String.valueOf(Global.USERID));
					careRecordFragment.BabyCareRecordList(getTodayDate());
					// 如果以联系设备，删除已配对设备，没有的话，不影响后续操作
					DelBadyDeviceByDeviceId(Global.E_DEVICEID);
				}
			});
			break;
		}
	}

	private ArrayList<Fragment> fragments;
	private ViewPager mViewPager;
	private FragmentPagerAdapte pagerAdapter;
	private GrowthRecordFragment growthRecordFragment;// 成长记录
	private CareRecordFreeStateFragment careRecordFragment;// 保育记录

	@Override
	public void onBackPressed() {
		setResult(Global.HEIGHTACTIVITY, getIntent());
		finish();
		super.onBackPressed();
	}

	/**
	 * Both fragments are created here and kept in fields, so onActivityResult and onClickOrigin
	 * can call them directly.
	 */
	private void initViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.GCViewPager);
		fragments = new ArrayList<Fragment>();
		growthRecordFragment = new GrowthRecordFragment();
		careRecordFragment = new CareRecordFreeStateFragment();
		fragments.add(growthRecordFragment);
		fragments.add(careRecordFragment);
		pagerAdapter = new FragmentPagerAdapte(getSupportFragmentManager(),
				fragments);
		mViewPager.setAdapter(pagerAdapter);
		// The pager already starts on item 0 and the listener is added only after this, so no
		// onPageSelected runs now; the initial tab look comes from the layout.
		mViewPager.setCurrentItem(0);// 初始化显示第一个页面
		mViewPager.addOnPageChangeListener(new myOnPageChangeListener());
	}

	/**
	 * index 0 selects the growth page and 1 the care page; tab styling then follows from
	 * onPageSelected.
	 */
	public class txtListener implements View.OnClickListener {
		private int index = 0;

		public txtListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException on a malformed string; every caller passes
	 * a fixed hex colour.
	 */
	private void changeTextviewStyle(int bg1, String color1, int bg2,
			String color2) {
		growthRecordTab.setBackgroundResource(bg1);
		growthRecordTab.setTextColor(Color.parseColor(color1));
		careRecordTab.setBackgroundResource(bg2);
		careRecordTab.setTextColor(Color.parseColor(color2));
	}

	private class myOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public myOnPageChangeListener() {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 highlights the growth tab and shows the release button; any other page
			// highlights the care tab and hides it.
			if (arg0 == 0) {
				changeTextviewStyle(R.drawable.growthrecord_tab_bar_style_a,
						"#41c1fb", R.drawable.growthrecord_tab_bar_style_b,
						"#ffffff");
				releaseBtn.setVisibility(View.VISIBLE);
			} else {
				changeTextviewStyle(R.drawable.growthrecord_tab_bar_style_c,
						"#ffffff", R.drawable.growthrecord_tab_bar_style_d,
						"#41c1fb");
				releaseBtn.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * 处理当返回键被点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes here without setting a result, unlike the header back button and
		// onBackPressed.
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ret = false;
			break;
		// Returning true for the volume keys marks them as consumed here, so they are not passed
		// on to default handling.
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			break;

		default:
			ret = false;
			break;
		}

		return ret;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each check below is an independent if, so one reply can run several branches when the
		// codes coincide.
		if (requestCode == Global.ADDBABY) {
			mHandler.sendEmptyMessage(MSG_DATA_LOAD);
		}
		// The type check keeps infoChanged from being called unless the fragment implements
		// IBabyInfoChanged.
		if (resultCode == Global.ADDBABY && growthRecordFragment instanceof IBabyInfoChanged) {
			growthRecordFragment.infoChanged();
		}
		// After a care record is added, both pages reload and the care page is shown.
		if (resultCode == Global.ADDNEWCARERECORD2ACTIVITY
				|| resultCode == Global.ADDNEWCARERECORDACTIVITY) {
			growthRecordFragment.getBadyRecordList(String.valueOf(Global.BABY_ID),
					String.valueOf(Global.USERID));
			careRecordFragment.BabyCareRecordList(Global.getTodayDate());
			mViewPager.setCurrentItem(1);
		}
		// After the picture-text editor returns, both pages reload and the growth page is shown.
		if (resultCode == Global.PICTURETEXTEDITACTIVITY) {
			growthRecordFragment.getBadyRecordList(String.valueOf(Global.BABY_ID),
					String.valueOf(Global.USERID));
			careRecordFragment.BabyCareRecordList(getTodayDate());

			mViewPager.setCurrentItem(0);
		}
		// This result reloads only the growth page, using the current Global.BABY_ID.
		if (resultCode == Global.HEIGHTACTIVITY) {
			growthRecordFragment.getBadyRecordList(String.valueOf(Global.BABY_ID),
					String.valueOf(Global.USERID));
		}
	}

	/**
	 * 根据绑定设备插座ID取消绑定
	 */
	private void DelBadyDeviceByDeviceId(final String device_id) {
		// The server reply is parsed on the UI thread before the shared Global device state is
		// changed.
		YueDongHttpPost.DelBadyDeviceByDeviceId(device_id,
				new YueDongHttpPostCallback() {

					@Override
					public void callBack(final String backJson) {

						runOnUiThread(new Runnable() {
							public void run() {

								try {
									ServerAnswer json = new ServerAnswer(
											backJson);
									// Only a result of 1 clears the link flag and resets the
									// device data; any other reply leaves Global untouched.
									if (json.result == 1) {
										Global.ISlINKEQUIPMENT = false;
										Global.initDeviceData();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					}

				});
	}

	/**
	 * Formats the current time as a four-digit year, two-digit month and two-digit day joined by
	 * dashes, using the default locale and time zone.
	 */
	private String getTodayDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
}
