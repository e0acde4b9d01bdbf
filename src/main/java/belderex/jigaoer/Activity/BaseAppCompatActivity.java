/*
 * Base activity that runs a callback once a set of runtime permissions is held. checkPermissions
 * stores the request code and the callback, then either calls back at once or asks the system.
 * onRequestPermissionsResult calls back only when the answer for that same code grants every
 * permission. Only one pending request is kept, so a second call replaces the first one's code and
 * callback.
 */
package belderex.jigaoer.Activity;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import belderex.jigaoer.Dialog.TipDialog;

public class BaseAppCompatActivity extends AppCompatActivity {

    interface OnRequestPermission {
        public abstract void callback();
    }

    private int reqCode = 0;
    private OnRequestPermission requestCall;

    protected String disconnectTip = "设备已断开连接,请重新连接设备";

    protected void tipDialog(String title, String msg, String btnTitle) {
        TipDialog dialog = new TipDialog(this, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {
            }
        });
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setBtnTitle(btnTitle);
        dialog.show();
    }

    protected void checkPermissions(String permission[], int requestCode, OnRequestPermission call) {
        reqCode = requestCode;
        requestCall = call;

        // A null or empty permission array counts as granted and calls back straight away.
        if (permission == null || permission.length == 0) {
            runCallback();

            return ;
        }

        boolean granted = true;
        for (String aPermission : permission) {
            if (ContextCompat.checkSelfPermission(this, aPermission)
                    != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (!granted) {
            // The whole array is requested, including permissions that are already granted.
            ActivityCompat.requestPermissions(this, permission, requestCode);
        } else {
            runCallback();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode == reqCode) {
            // Every result is checked. If one is denied, or no result arrives, the callback
            // never runs.
            boolean granted = grantResults.length > 0;
            for (int aResult : grantResults) {
                if (aResult != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                runCallback();
            }
        }
    }

    /**
     * Does nothing when no callback was given.
     */
    private void runCallback() {
        if (requestCall != null) {
            requestCall.callback();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
