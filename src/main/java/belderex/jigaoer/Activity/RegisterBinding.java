/*
 * Lets a user who arrived with a third-party platform id register a phone account, then log in and
 * bind that platform to it. Tapping the send button checks the number with isMobile and starts
 * CountDownTimer, which asks the server for a code and runs a 60-second relabel loop. Tapping
 * register runs validate and the agreement flag, then checkVerificationCode, then checkAndRegister
 * and Register, then a delayed Login, and finally LoginBind, which opens HomePage. Each step
 * begins only inside the previous step's server callback, and each callback is moved to the UI
 * thread. The input fields are re-read from the EditTexts at several steps, so later steps always
 * use the current text.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belderex.jigaoer.Http.DelayCallback;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.customView.CustomProgressBar;
import belderex.jigaoer.customView.SwitchButton;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterBinding extends BaseActivity implements View.OnClickListener  {

	/**
	 * Created only in Login's success branch and dismissed in LoginBind's callback, so LoginBind
	 * needs Login to have succeeded first.
	 */
	private Dialog uploadDialog;
	private EditText editphone,editpwd,editvalidate;
	private CustomProgressBar progressBar;
	private TextView textLine;
	private TextView sendVerificatioTextview;
	private ImageView checkIoc;
	/**
	 * Starts true, and each tap on check_ioc flips it and swaps the icon; while it is false the
	 * register button does nothing.
	 */
	private boolean agreeProtocol=true;
	/**
	 * Remaining seconds before another code may be requested; 0 allows a new request, a request
	 * sets it to 60, and each one-second tick lowers it by one.
	 */
	private int countDown=0;
	private String inputtelphone,inputpassword,inputverificationCode;
	/**
	 * Read from the intent in config; Login maps this name to the platform code sent by LoginBind,
	 * and id is passed to LoginBind as the platform uid.
	 */
	private String platformName;
	private String id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registerbinding);
		config();
		initNav();
		initView();
	}

	/**
	 * Runs first in onCreate, so id and platformName are set before any click can reach Login.
	 */
	private void config(){
		id = getIntent().getStringExtra("id");
		platformName = getIntent().getStringExtra("platformName");
	}
	private void initNav() {
		findViewById(R.id.nav).setBackgroundColor( Color.parseColor("#00000000"));
		findViewById(R.id.nav_left_region).setOnClickListener(this);
		
		((TextView)findViewById(R.id.nav_title)).setText("注册绑定");
	}
	private void initView() {
		editphone=(EditText) findViewById(R.id.registerbinding_editphone);
		editpwd=(EditText) findViewById(R.id.registerbinding_editpwd);
		editvalidate=(EditText) findViewById(R.id.registerbinding_validate);
		checkIoc = (ImageView) findViewById(R.id.check_ioc);
		progressBar = (CustomProgressBar) findViewById(R.id.progress);

		checkIoc.setOnClickListener(this);
		textLine = (TextView) findViewById(R.id.text_line);
		sendVerificatioTextview = (TextView) findViewById(R.id.send_verification_textview);
		sendVerificatioTextview.setOnClickListener(this);
		findViewById(R.id.registerbinding_registerbtn).setOnClickListener(this);
		findViewById(R.id.registerbinding_port).setOnClickListener(this);
		SwitchButton switch_btn = (SwitchButton) findViewById(R.id.switch_btn);
		switch_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if(isChecked) {
					editpwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//隐藏密码
					editpwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	/**
	 * Does anything only while countDown is 0 or less, so taps during a running countdown neither
	 * resend the code nor start a second runnable.
	 */
	private void CountDownTimer(String tel) {
		if (countDown <= 0) {
			getVerificationCode(tel);
			countDown = 60;
			final Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					try {
						// The runnable reschedules itself before doing anything else, and the else
						// branch cancels that schedule once the countdown reaches 0, which ends
						// the loop.
						handler.postDelayed(this, 1000);
						if (countDown > 0) {
							textLine.setVisibility(View.GONE);
							// Post-decrement shows the current value and then lowers it: the first
							// tick shows 60, later ticks show 59 down to 1, and the next tick sees
							// 0 and restores the resend label.
							sendVerificatioTextview.setText(Integer.toString(countDown--) + "s后重获");
						} else {
							textLine.setVisibility(View.VISIBLE);
							sendVerificatioTextview.setText("重新发送");
							handler.removeCallbacks(this);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			// The first tick is posted after 1 ms, so the label changes almost at once instead of
			// after a full second.
			handler.postDelayed(runnable, 1);
		}
	}
	
	private void getVerificationCode(String Telephone) {
		YueDongHttpPost.phoneCode(Telephone, new YueDongHttpPostCallback() {
			@Override
			public void callBack(final String backJson) {
				// The HTTP callback is moved onto the UI thread here because it shows a popup.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							ServerAnswer json = new ServerAnswer(backJson);
							// A result of 1 means the code was sent; any other result shows the
							// server's own message.
							if (json.result == 1) {
								Global.popup(RegisterBinding.this, "手机验证码已经发送，请稍后留意！");
							} else {
								Global.popup(RegisterBinding.this, json.msg);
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
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.nav_left_region:
				this.finish();
				break;
			// Only the phone number is checked here; an empty number shows a popup, and a
			// malformed one is silently ignored.
			case R.id.send_verification_textview:			//发送验证码
				inputtelphone = editphone.getText().toString();
				boolean judge = isMobile(inputtelphone);
				if (judge) {
					CountDownTimer(inputtelphone);
				}
				break;
			case R.id.check_ioc:							//同意协议
					if(agreeProtocol){
						checkIoc.setImageResource(R.mipmap.confirm_222);
						agreeProtocol = false;
					}else{
						checkIoc.setImageResource(R.mipmap.confirm_221);
						agreeProtocol = true;
					}
				break;
			case R.id.registerbinding_registerbtn:			//开始注册
				// Passing local checks only sends the code to the server; registration itself
				// waits until the server accepts the code.
				if(validate() && agreeProtocol){
					inputtelphone=editphone.getText().toString();
					inputpassword=editpwd.getText().toString();
					inputverificationCode=editvalidate.getText().toString();
					checkVerificationCode(inputtelphone,inputverificationCode);
				}
				break;
		}
	}
	
	/**
	 * Checks fields in a fixed order and shows a toast for the first failure only; as a side
	 * effect it refreshes the three input fields from the EditTexts.
	 */
	public boolean validate()  
	{
		boolean valid = false;
		inputtelphone=editphone.getText().toString();
		inputpassword=editpwd.getText().toString();
		inputverificationCode=editvalidate.getText().toString();
		boolean judge = isMobile(inputtelphone);
		if (inputtelphone.equals("")) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
		} else if(!judge){
			Toast.makeText(this, "您输入的手机号码格式不正确，请重新输入！", Toast.LENGTH_SHORT).show();
		} else if (inputpassword.equals("")) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (inputverificationCode.equals("")) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	public boolean isMobile(String number) {
		boolean matches;
		// matches() requires the whole string to fit: 13812345678 passes, while 12812345678
		// (second digit 2) and 1381234567 (only 10 digits) fail.
		String num = "[1][3-9]\\d{9}";
		// Empty or null input shows a popup and returns false without running the regex.
		if (TextUtils.isEmpty(number)) {
			Global.popup(RegisterBinding.this, "请输入正确格式的11位手机号！");
			matches = false;
		} else {
			matches = number.matches(num);
		}
		return matches;
	}
	
	/**
	 * Runs only after the server accepts the code, and it re-runs validate on the current field
	 * contents before showing progress.
	 */
	private void checkAndRegister(){
		if (this.validate()) {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setContent("正在注册，请稍候...");
			inputtelphone = editphone.getText().toString();
			inputpassword = editpwd.getText().toString();
			inputverificationCode = editvalidate.getText().toString();
			//检查账号和密码中是否含有特殊字符
			if (checkCharsters(inputtelphone) && checkCharsters(inputpassword)) {
				this.Register(inputtelphone, inputpassword, inputverificationCode);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	//检测是否含有特殊字符or长度是否小于限制长度
	private boolean checkCharsters(String text) {
		// Uses find(), so one listed symbol anywhere fails the text; otherwise text shorter than 6
		// characters fails, which a valid 11-digit phone number never does.
		boolean valid = false;
		String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(limitEx);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			Toast.makeText(this, "不允许输入特殊符号！", Toast.LENGTH_SHORT).show();
		} else if (text.length() < 6) {
			Global.popup(this, "密码长度不能小于6位！");
		} else {
			valid = true;
		}
		return valid;
	}
	private boolean checkTextLength(String str, int length) {
		return true;
	}

	public void Register(String telphone, String password,String pcode) {
		// On status y it shows success and, after Global.delay, hides progress and logs in with
		// freshly read fields; otherwise, or if parsing fails, it hides progress.
		YueDongHttpPost.Register(telphone, password,pcode,new YueDongHttpPostCallback() {
			@Override
			public void callBack(final String backJson) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							final ServerAnswer json = new ServerAnswer(backJson);
							// Success here is read from the status field of json.obj, not from
							// json.result as in the code checks.
							if (json.obj.getString("status").equals("y")) {
								Global.popup(RegisterBinding.this, "恭喜，你已注册成功，马上登录哦");
								Global.delay(new DelayCallback() {
									@Override
									public void callBack() {
										progressBar.setVisibility(View.GONE);
										Global.popup(RegisterBinding.this, json.msg);
										inputtelphone=editphone.getText().toString();
										inputpassword=editpwd.getText().toString();
										inputverificationCode=editvalidate.getText().toString();
										Login(inputtelphone,inputpassword);										
									}
								});
							} else {
								progressBar.setVisibility(View.GONE);
								Global.popup(RegisterBinding.this, json.msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressBar.setVisibility(View.GONE);
						}
					}
				});
			}
		});
	}
	/**
	 * 验证验证码
	 * @param telphone
	 */
	private void checkVerificationCode(String telphone, final String verificationCode) {
		YueDongHttpPost.checkVerificationCode(telphone, verificationCode, new YueDongHttpPostCallback() {
			@Override
			public void callBack(final String backJson) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							ServerAnswer json=new ServerAnswer(backJson);
							// Only result 1 moves on to registration; any other result asks the
							// user to re-enter the code.
							if (json.result==1) {
								checkAndRegister();
							}else{
								Global.popup(RegisterBinding.this,"验证码与号码不对应,请重输");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
	
	public void Login(String telphone, String password) {
		// Logs in with the new account, copies the returned user fields into Global, then starts
		// LoginBind for the platform named in platformName.
		YueDongHttpPost.Login(telphone, password, new YueDongHttpPostCallback() {
			@Override
			public void callBack(final String backJson) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							final ServerAnswer json=new ServerAnswer(backJson);
							if (json.obj.getString("status").equals("y")) {
								// The dialog is created before the fields are read; if getString
								// throws for a missing key, the catch below leaves later Global
								// fields unset and LoginBind never runs.
								uploadDialog=DialogCreator.createUpLoadingDialog(RegisterBinding.this,"正在登录,请稍后！");
								Global.isLogin=true;
								JSONObject jsonData = json.getDataObject();
								// LoginBind sends this stored user id, so it must be set before
								// the bind request.
								Global.USERID = jsonData.getInt("id");
								Global.NICKNAME = jsonData.getString("nickname");
								Global.SEX = jsonData.getString("sex");
								Global.REALNAME = jsonData.getString("realname");
								Global.BIRTHDAY = jsonData.getString("birthday");
								Global.EMAIL = jsonData.getString("email");
								Global.TELEPHONE = jsonData.getString("telphone");
								Global.PASSWORD =jsonData.getString("password");
								Global.INCOME = jsonData.getString("income");
								Global.LAST_LOGIN_TIME = jsonData.getString("last_login_time");
								Global.UPDATA_TIME = jsonData.getString("update_time");
								Global.USER_IMG = jsonData.getString("img");
								Global.ADDRESS = jsonData.getString("address");
								Global.USERWEIXIN = jsonData.getString("wx_uid");
								Global.USERWEIBO = jsonData.getString("wb_uid");
								Global.USERQQ = jsonData.getString("qq_uid");
								Global.LASTBINGBABY = jsonData.getString("bady_id");
								Global.setBabyAndDevice(jsonData);
								
								
								RegisterBinding.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										inputtelphone = editphone.getText().toString();
										inputpassword = editpwd.getText().toString();
										inputverificationCode = editvalidate.getText().toString();
										// Wechat, QQ and SinaWeibo map to wx, qq and wb; any other
										// platform name starts no bind request.
										if (platformName.equals("Wechat")) {
											LoginBind(id, "wx");
										}
										if (platformName.equals("QQ")) {
											LoginBind(id, "qq");
										}
										if (platformName.equals("SinaWeibo")) {
											LoginBind(id, "wb");
										}
									}
								});
							}else {
								RegisterBinding.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Global.popup(RegisterBinding.this, json.msg);
									}
								});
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
	 * 直接绑定
	 * @param uid
	 * @param platform
	 */
	private void LoginBind( String uid,String platform) {
		// Binds the third-party uid to Global.USERID; result 1 sets the dialog title, dismisses it
		// and opens HomePage, while any other result only dismisses it.
		YueDongHttpPost.LoginBind(String.valueOf(Global.USERID), platform, uid, new YueDongHttpPostCallback() {
			@Override
			public void callBack(final String backJson) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							final ServerAnswer json = new ServerAnswer(backJson);
							if (json.result == 1) {
								uploadDialog.setTitle("技高儿&微信绑定成功");
								uploadDialog.dismiss();
								Global.turnPage(RegisterBinding.this, HomePage.class, 0);
							} else {
								uploadDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
}
