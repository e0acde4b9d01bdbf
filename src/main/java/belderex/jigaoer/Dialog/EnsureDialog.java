/*
 * A single-button confirmation dialog built from the ensure layout. Tapping the button first calls
 * the optional handler and then hides the dialog, which keeps it alive so show can display it
 * again. Callers pick the theme or the handler through the overloaded constructors, and each of
 * them ends up running initView.
 */
package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import belderex.jigaoer.R;

public class EnsureDialog {
	private Context mContext;
	private Dialog dialog;
	private EnsureDialogClickHandle clickHandle;

	public interface EnsureDialogClickHandle {
		void EnsureDialogCHandle();
	}

	public EnsureDialog(Context context) {
		this(context, R.style.Theme_dialog);
		mContext = context;
	}
	public EnsureDialog(Context context,EnsureDialogClickHandle clickHandle) {
		// initView has already wired the button by now; it reads clickHandle only at click time,
		// so assigning it afterwards still works.
		this(context, R.style.Theme_dialog);
		mContext = context;
		this.clickHandle = clickHandle;
	}
	public EnsureDialog(Context context, int theme) {
		mContext = context;
		initView(theme);
	}

	private void initView(int theme) {
		dialog = new Dialog(mContext, theme);
		android.view.View view = LayoutInflater.from(mContext).inflate(
				R.layout.ensure_layout, null);
		TextView btnTV = (TextView) view.findViewById(R.id.btn);
		btnTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The handler runs while the dialog is still showing; the hide follows it.
				if (clickHandle != null) clickHandle.EnsureDialogCHandle();
				hide();
			}
		});
		dialog.setContentView(view);
	}

	public void show() {
		dialog.show();
	}

	public void hide() {
		// Keeps the dialog for reuse, unlike dismiss.
		dialog.hide();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
