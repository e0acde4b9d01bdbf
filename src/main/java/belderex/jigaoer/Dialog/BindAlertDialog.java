/*
 * Wraps an Android Dialog built from the unbind layout, holding a message line plus confirm and
 * cancel buttons. The view listeners are installed once in initView and forward each click to
 * whatever listener field is set at that moment, so callers may attach or replace listeners any
 * time after construction. A button click never closes the dialog by itself; the caller decides
 * whether to hide or dismiss it.
 */
package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import belderex.jigaoer.R;

public class BindAlertDialog {
	private Context mContext;
	public Dialog mDialog;
	private TextView tvText;
	private TextView tvEnsure;
	private TextView tvCancel;
	private OnClickListener ensureListener;
	private OnClickListener cancelListener;
	public BindAlertDialog(Context context) {
		// The one-argument form falls back to the app's dialog theme.
		this(context, R.style.Theme_dialog);
	}

	public BindAlertDialog(Context context, int theme) {
		mContext = context;
		initView(theme);
	}

	private void initView(int theme) {
		mDialog = new Dialog(mContext, theme);
		android.view.View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_unbind, null);
		mDialog.setContentView(view);
		tvText = (TextView) view.findViewById(R.id.dialog_text);
		tvEnsure = (TextView) view.findViewById(R.id.dialog_ensure);
		tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
		// The field is read at click time, not captured here, so a listener set later still
		// receives the click and a null field makes the click do nothing.
		tvEnsure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ensureListener != null){
					ensureListener.onClick(v);
				}
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(cancelListener != null){
					cancelListener.onClick(v);
				}
			}
		});
	}
	
	/**
	 * Safe to call before or after show, since the views exist from construction on.
	 */
	public void setContent(String text){
		tvText.setText(text);
	}
	
	public void setOnCancelClickListener(OnClickListener listener){
		cancelListener = listener;
	}
	
	public void setOnEnsureClickListener(OnClickListener listener){
		ensureListener = listener;
	}
	
	public void show() {
		mDialog.show();
	}

	/**
	 * Hides the window but keeps the dialog, so show can bring it back; dismiss removes it.
	 */
	public void hide() {
		mDialog.hide();
	}
	public void dismiss() {
		mDialog.dismiss();
	}
}
