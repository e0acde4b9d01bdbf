/*
 * Edits one user profile field, or a free-text value, and returns the outcome to the launching
 * screen through setResult. onCreate reads the extras in config, then initView sets the length
 * limit, prefilled text and title, then the enter-key listener is attached. On confirm, free-text
 * mode returns the typed text at once. Field mode posts the new value through YueDongHttpPost and,
 * only when the server answer has result 1, stores it in Global and closes the screen.
 */
package belderex.jigaoer.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

/**
 * Edits one profile field chosen by the "index" extra (1 name, 2 address, 3 email, 4 telephone),
 * or free text when a non-zero "type" extra is given. The result goes back through setResult with
 * Global.CHANGEINFOACTIVITY.
 */
public class ChangeInfoActivity extends JiGaoErBaseActivity implements OnClickListener {

    private TextView title = null;
    private EditText text_area = null;
    /**
     * Copy of the "type" extra; non-zero selects free-text mode, which skips the profile update
     * calls.
     */
    private int flag = 0;
    /**
     * Text returned under the "result" extra in free-text mode.
     */
    private String result = null;
    /**
     * Field selector from the "index" extra; stays 0 when the extra is missing, and with flag also
     * 0 the confirm button then does nothing.
     */
    private int index;
    /**
     * Starting text from the "value" extra; kept as "" when the extra is absent, so the equals
     * checks below never see null.
     */
    private String value = "";
    /**
     * Length cap chosen in initView; 0 means no LengthFilter is installed.
     */
    private int maxLength;
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentView(R.layout.activity_change_info);
		// config must run before initView, which reads index and value.
		config();
        initView();
        hiddenMask();
        setListener();
	}
	private void config(){
		if(getIntent().getIntExtra("index",0)!=0){
			index = getIntent().getIntExtra("index",0);
		}
		if(getIntent().getStringExtra("value")!=null){
			value = getIntent().getStringExtra("value");
		}
	}
	private void setListener(){
		// Swallow the enter key so the text stays on one line
		text_area.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// event can be null for editor actions, so it is checked before reading the key code.
			if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
				return true;
			}
			return false;
			}
		});
	}
	private void initView()
    {	
    	findViewById(R.id.goback).setOnClickListener(this);
    	findViewById(R.id.ensure).setOnClickListener(this);
    	text_area = (EditText) findViewById(R.id.fill_message);
    	// flag is still 0 here because the type extra is read at the end of this method, so this
    	// block runs only when a non-empty value was passed. Example: index 4 with value "123"
    	// gives a digits-only field prefilled with "123" and capped at 11 characters.
    	if(flag!=0||!value.equals("")){
			// Limits per index: 1 gives 7 chars, 2 gives 30, 3 gives 20, 4 gives 11 digits. Any
			// other index leaves maxLength at 0, and then the length is not limited.
			if(index==1){
				maxLength=7;
			}
			if(index==2){
				maxLength=30;
			}
			if(index==3){
				maxLength=20;
			}
			if(index==4){
				maxLength=11;
				text_area.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			text_area.setText(value);
			// Setting an empty array also clears any length limit already on the field.
			InputFilter[] fArray = maxLength==0 ? new InputFilter[0] : new InputFilter[]{ new InputFilter.LengthFilter(maxLength) };
			text_area.setFilters(fArray); 
    	}
    	title = (TextView) findViewById(R.id.fill_title);
    	// No title is set for index 4, so the layout's own title stays unless a type extra
    	// overrides it below.
    	if(index==1){
    		title.setText("姓名修改中");
    	}if(index==2){
    		title.setText("地址修改中");
    	}if(index==3){
    		title.setText("邮箱修改中");
    	}
    	// This check comes after the index titles, so its title replaces any of them.
    	if(getIntent().getIntExtra("type", 0)!=0){
    		title.setText("内容修改中");
    		flag = getIntent().getIntExtra("type", 0);
    	}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ensure:
			// In free-text mode the keyboard is hidden before finish so it does not stay on
			// screen. Whether checkRule passes or fails, break skips the server update.
			if(flag!=0){
				result = text_area.getText().toString();
				System.out.println(checkRule(result));
				if(checkRule(result) == true){
					text_area.setFocusable(true);
					text_area.setFocusableInTouchMode(true); 
					text_area.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					imm.hideSoftInputFromWindow(text_area.getWindowToken(), 0);
					// A fresh Intent is used, so the caller receives only flag and result, not the
					// original extras.
					Intent intent = new Intent();
					intent.putExtra("flag", flag);
					intent.putExtra("result", result);
					setResult(Global.CHANGEINFOACTIVITY,intent);
					finish();
					break;
				}else{
					break;
				}
			}
			// Each update method posts in the background and closes the screen only on server
			// success; on any other answer the screen stays open with the text still editable.
			// Example: index 3 with "a@b" fails isEmail and only shows a popup.
			if(index!=0){
				String content=text_area.getText().toString();
				if(index==1){
					updateUserNickname(content);
	    		}if(index==2){
	    			updateUsersAddress(content);
	    		}if(index==3){
	    			if(isEmail(content)){
	    				updateUserEmail(content);	    				
	    			}else{
	    				Global.popup(this, "请输入格式正确的邮箱!");
	    			}
	    		}if(index==4){
	    			updateUserTelphone(content);
	    		}
			}
			break;
		case R.id.goback:
			finish();
			break;
		}
		
	}
	/**
	 * Only the empty string fails; null passes as true. Each failing call shows the popup.
	 */
	private boolean checkRule(String value){
		boolean result = true;
		if(value!=null){
			if(value.equals("")){
				Global.popup(this, "不能留空哦！");
				result = false;
			}
		}
		return result;
	}
	public void updateUsersAddress(final String address){
		// Global.USERID is sent as its decimal string form.
		YueDongHttpPost.updateUsersAddress(String.valueOf(Global.USERID),
				address, new YueDongHttpPostCallback() {
					
					@Override
					public void callBack(final String backJson) {
						// The answer is handled through runOnUiThread, so the Global write,
						// setResult and finish run on the main thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									ServerAnswer json = new ServerAnswer(backJson);
									// Any result other than 1 stores nothing and leaves the screen
									// open; a malformed answer only prints the stack trace.
									if(json.result==1){
										Global.ADDRESS = address;
										// The launching intent is reused as the result, so its
										// original extras go back together with index and content.
										getIntent().putExtra("index", index);
										getIntent().putExtra("content", address);
										setResult(Global.CHANGEINFOACTIVITY,getIntent());
										finish();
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
	 * Same flow as updateUsersAddress, storing the address into Global.EMAIL on success.
	 */
	public void updateUserEmail(final String email){
		YueDongHttpPost.updateUserEmail(String.valueOf(Global.USERID),
				email, new YueDongHttpPostCallback() {
					
					@Override
					public void callBack(final String backJson) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									ServerAnswer json = new ServerAnswer(backJson);
									if(json.result==1){
										Global.EMAIL = email;
										getIntent().putExtra("index", index);
										getIntent().putExtra("content", email);
										setResult(Global.CHANGEINFOACTIVITY,getIntent());
										finish();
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
	 * Same flow as updateUsersAddress, storing into Global.TELEPHONE on success.
	 */
	public void updateUserTelphone(final String tel){
		YueDongHttpPost.updateUserTelphone(String.valueOf(Global.USERID),
				tel, new YueDongHttpPostCallback() {
					
					@Override
					public void callBack(final String backJson) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									ServerAnswer json = new ServerAnswer(backJson);
									if(json.result==1){
										Global.TELEPHONE = tel;
										getIntent().putExtra("index", index);
										getIntent().putExtra("content", tel);
										setResult(Global.CHANGEINFOACTIVITY,getIntent());
										finish();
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
	 * Same flow as updateUsersAddress, storing into Global.NICKNAME on success.
	 */
	public void updateUserNickname(final String nickName){
		YueDongHttpPost.updateUserNickname(String.valueOf(Global.USERID),
				nickName, new YueDongHttpPostCallback() {
					
					@Override
					public void callBack(final String backJson) {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									ServerAnswer json = new ServerAnswer(backJson);
									if(json.result==1){
										Global.NICKNAME = nickName;
										getIntent().putExtra("index", index);
										getIntent().putExtra("content", nickName);
										setResult(Global.CHANGEINFOACTIVITY,getIntent());
										finish();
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
	 * 验证邮箱
	 */
	public static boolean isEmail(String strEmail) {
		String strPattern = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$";
		// The pattern is compiled again on every call.
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
