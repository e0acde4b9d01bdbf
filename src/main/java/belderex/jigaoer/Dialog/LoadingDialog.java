package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import belderex.jigaoer.R;

/**
 * 加载中对话框：转圈加一行文字。setTitle() 改的是这行文字。
 */
public class LoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		final TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		tipTextView.setText(msg);
		Dialog dialog = new Dialog(context, R.style.Theme_dialog) {
			@Override
			public void setTitle(CharSequence title) {
				tipTextView.setText(title);
			}
		};
		dialog.setCancelable(false);
		dialog.setContentView(view);
		return dialog;
	}
}
