/*
 * Shows a dialog with a title and editable text. When the edit icon is tapped, the text goes to
 * the YueDongHttpPost update method chosen by flag. If the callback's ServerAnswer reports result
 * 1, the dialog shows a confirmation popup and closes itself. setDialogContent has to run before
 * any tap, because it supplies the activity and flag that the tap handling uses.
 */
package belderex.jigaoer.customView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.ServerAnswer;

import org.json.JSONException;

/**
 * 自定义dialog
 * 
 */
public class CustomDialog extends Dialog implements View.OnClickListener{

	private final View view;
	private final ImageView img;
	public ImageView img_btn;
	public TextView title;
	public TextView content;
	private OnCustomDialogListener customDialogListener;
	private final EditText ContentEdittext;
	private Context context;
	private Activity activity;
	/**
	 * Selects the update call: 1 calls updateUsersAddress, 2 calls updateUserEmail, 3 calls
	 * updateUserTelphone. Any other value makes the edit icon do nothing.
	 */
	public int flag;

	public interface OnCustomDialogListener {
		void onClick(View v);
	}

	public CustomDialog(Context context, int theme, OnCustomDialogListener customDialogListener) {
		super(context, theme);
		view = LayoutInflater.from(context).inflate(R.layout.popup_address, null);
		img = (ImageView) view.findViewById(R.id.popup_address_edit);
		title = (TextView) view.findViewById(R.id.title);
		ContentEdittext = (EditText) view.findViewById(R.id.popup_address_content);

		img.setOnClickListener(this);

		setContentView(view);
	}

	/**
	 * Must be called before the edit icon is tapped, because the callbacks use the activity stored
	 * here to reach the UI thread and show popups.
	 */
	public void setDialogContent(String tl, String ct,Activity activity,int flag){
		title.setText(tl);
		ContentEdittext.setText(ct);
		this.activity = activity;
		this.flag = flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.popup_address_edit:
				// Flag is read at tap time, so calling setDialogContent again changes which field
				// the next tap updates.
				if(flag == 1){
					updateUserInfo(ContentEdittext.getText().toString(),this,1);
				}
				if(flag == 2){
					updateUserInfo(ContentEdittext.getText().toString(),this,2);
				}
				if(flag == 3){
					updateUserInfo(ContentEdittext.getText().toString(),this,3);
				}

				break;
		}
	}

	private void updateUserInfo(String value,final CustomDialog dialog,int type){
		if(type == 1){
			// The entered text is sent unchanged, with Global.USERID converted to a string as the
			// user key. No trimming or empty check happens first.
			YueDongHttpPost.updateUsersAddress(String.valueOf(Global.USERID), value, new YueDongHttpPostCallback() {
				@Override
				public void callBack(final String backJson) {
					// The response is handled inside runOnUiThread, so the popup and dismiss run
					// on the activity's UI thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								final ServerAnswer json = new ServerAnswer(backJson);
								// Any result other than 1 leaves the dialog open with no message,
								// so the user can edit and try again.
								if(json.result==1){
									Global.popup(activity,"您的地址已更新成功！");
									dialog.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}else if (type == 2){
			YueDongHttpPost.updateUserEmail(String.valueOf(Global.USERID), value, new YueDongHttpPostCallback() {
				@Override
				public void callBack(final String backJson) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								final ServerAnswer json = new ServerAnswer(backJson);
								if(json.result==1){
									Global.popup(activity,"您的邮箱已更新成功！");
									dialog.dismiss();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
		}else if (type == 3){
			YueDongHttpPost.updateUserTelphone(String.valueOf(Global.USERID), value, new YueDongHttpPostCallback() {
				@Override
				public void callBack(final String backJson) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								final ServerAnswer json = new ServerAnswer(backJson);
								if(json.result==1){
									Global.popup(activity,"您的电话已更新成功！");
									dialog.dismiss();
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
}
