/*
 * A one-button prompt asking the user to turn on location services and open settings. The title,
 * message and button text start from public defaults that initView writes into the views; the
 * setters later update both the field and the view. Tapping the button calls the optional handler
 * and then dismisses the dialog, and hide also dismisses.
 */
package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import belderex.jigaoer.R;

public class TipDialog {
	private Context mContext;
	private Dialog dialog;
	public  String title="提示信息";
	/**
	 * Default message: "For a better experience, this app needs location turned on; please go to
	 * settings!"; the button reads "Go to settings>>".
	 */
	public  String msg="为了给您提供更好的体验，技高兒需要您打开-位置信息，请前往设置！";
	public  String btnTitle="前往设置>>";
	private TextView msgTextView;
	private TextView titleTextView;
	private TextView btnTV;
	private TipDialogClickHandle clickHandle;
	public interface TipDialogClickHandle{
		void TipDialogCHandle();
	}
	public TipDialog(Context context, int theme) {
		mContext = context;
		initView(theme);
	}
	
	public TipDialog(Context context) {
		this(context, R.style.Theme_dialog);
		mContext = context;
	}
	/**
	 * The handler is set after initView has wired the button; the listener reads the field at
	 * click time.
	 */
	public TipDialog(Context context,TipDialogClickHandle clickHandle) {
		this(context, R.style.Theme_dialog);
		mContext = context;
		this.clickHandle=clickHandle;
	}
    public void setTitle(String title){
    	this.title=title;
        titleTextView.setText(title);
		}
    public void setMsg(String msg){
    	this.msg=msg;
    	msgTextView.setText(msg);
		}
    public void setBtnTitle(String btnTitle){
    	this.btnTitle=btnTitle;
    	btnTV.setText(btnTitle);
    } 

	private void initView(int theme) {
		dialog = new Dialog(mContext, theme);
		android.view.View view = LayoutInflater.from(mContext).inflate(R.layout.tip_layout, null);
		titleTextView=(TextView)view.findViewById(R.id.title);
		msgTextView=(TextView)view.findViewById(R.id.content);
		btnTV = (TextView) view.findViewById(R.id.btn);
		// Field initializers run before the constructor body, so the default strings are already
		// in place when initView reads them here.
		titleTextView.setText(title);
		msgTextView.setText(msg);
		btnTV.setText(btnTitle);
		btnTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler runs first, so it may open settings while the dialog is still
				// showing; the dismiss follows.
				if (clickHandle != null) clickHandle.TipDialogCHandle();
				dismiss();
			}
		});
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		// Same as dismiss: the dialog is removed, not just hidden.
		dialog.dismiss();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
