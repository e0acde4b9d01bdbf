/*
 * Passes the context and message straight to LoadingDialog.createLoadingDialog and returns its
 * dialog.
 */
package belderex.jigaoer.ToolPack.SelectImage;

import android.app.Dialog;
import android.content.Context;

import belderex.jigaoer.Dialog.LoadingDialog;

/**
 * 上传/登录等待对话框，与 LoadingDialog 相同。
 */
public class DialogCreator {

	public static Dialog createUpLoadingDialog(Context context, String msg) {
		return LoadingDialog.createLoadingDialog(context, msg);
	}
}
