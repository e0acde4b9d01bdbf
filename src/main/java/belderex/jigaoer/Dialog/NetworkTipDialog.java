/*
 * Asks whether to continue in offline mode when there is no network, using a dialog with a title,
 * a message and two buttons. btn1 is the confirm button and btn2 the cancel button; each setter
 * stores the string in its public field and writes it to the matching view. Either button
 * dismisses the dialog first and then calls the matching method on the optional handler. Both hide
 * and dismiss dismiss the dialog.
 */
package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import belderex.jigaoer.R;

public class NetworkTipDialog {
	private Context mContext;
	public Dialog dialog;
	/**
	 * Default strings: "Notice", "No network connection; enter offline mode?", "Offline operation"
	 * and "Cancel".
	 */
	public  String title="提示信息";
	public  String msg="当前无网络连接,是否进入离线模式?";
	public  String btn1Title="无网操作";
	public  String btn2Title="取消";
	private TextView contentTextView;
	private TextView titleTextView;
	private TextView cancelTextView;
	private TextView ensureTextView;
	private NetworkTipDialogClickHandle 
		clickHandle;
	public interface NetworkTipDialogClickHandle{
		void NetworkTipDialogEnsureHandle();
		void NetworkTipDialogCancelHandle();
	}
	public NetworkTipDialog(Context context, int theme) {
		mContext = context;
		initView(theme);
	}
	/**
	 * initView does not copy the default fields into the views, so until a setter is called, each
	 * view shows the text from the layout.
	 */
	public void setTitle(String title){
		this.title=title;
		this.titleTextView.setText(title);
		}
    public void setMsg(String msg){
    	this.msg=msg;
    	this.contentTextView.setText(msg);
		}
    public void setBtn1Title(String btn1Title){
    	this.btn1Title=btn1Title;
        this.ensureTextView.setText(btn1Title);
		}
    public void setBtn2Title(String btn2Title){
    	this.btn2Title=btn2Title;
    	this.cancelTextView.setText(btn2Title);
		}
	public NetworkTipDialog(Context context) {
		this(context, R.style.Theme_dialog);
		mContext = context;
	}
	/**
	 * The handler is assigned after initView returns; the button listeners read it only when
	 * clicked.
	 */
	public NetworkTipDialog(Context context,NetworkTipDialogClickHandle handle) {
		this(context, R.style.Theme_dialog);
		mContext = context;
		this.clickHandle=handle;
	}

	private void initView(int theme) {
		dialog = new Dialog(mContext, theme);
		android.view.View view = LayoutInflater.from(mContext).inflate(R.layout.network_tip_layout,null);
		titleTextView=(TextView)view.findViewById(R.id.title);
		contentTextView=(TextView)view.findViewById(R.id.content);
		ensureTextView=(TextView)view.findViewById(R.id.ensureBtn);
		cancelTextView=(TextView)view.findViewById(R.id.cancelBtn);
		ensureTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing before the callback means the dialog is already closed when the
				// handler runs.
				dismiss();
				if (clickHandle != null) clickHandle.NetworkTipDialogEnsureHandle();
			}
		});
		cancelTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (clickHandle != null) clickHandle.NetworkTipDialogCancelHandle();

			}
		});
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		// Unlike the other dialogs here, hide removes the dialog instead of only hiding its
		// window.
		dialog.dismiss();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
