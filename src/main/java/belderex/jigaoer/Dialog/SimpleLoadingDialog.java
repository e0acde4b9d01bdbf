package belderex.jigaoer.Dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 简单加载对话框，与 LoadingDialog 相同。
 */
public class SimpleLoadingDialog {

	public static Dialog createLoadingDialog(Context context, String msg) {
		return LoadingDialog.createLoadingDialog(context, msg);
	}
}
