/*
 * Base activity that fixes portrait orientation, warns on creation when there is no usable
 * network, and offers subclasses a timed connection progress dialog and a simple tip dialog.
 * onStop and onResume together track whether the whole app went to the background, so
 * enterForeground fires once on return rather than on every resume. The volume, delete and mute
 * keys are consumed here.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.List;
import java.util.Timer;

import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.ntool.WifiTool;

public class BaseActivity extends Activity {
    /**
     * Raised and lowered by the volume keys in onKeyDown.
     */
    private int count;

    /**
     * closePD cancels and clears this timer together with the progress dialog.
     */
    protected Timer allTimer;
    protected ProgressDialog pd;
    protected NetworkTipDialog networkTipDialog;
    protected String disconnectTip = "设备已断开连接,请重新连接设备";


    /**
     * onStop sets this false only when the app process is no longer in the foreground. onResume
     * sets it back and then calls enterForeground.
     */
    protected Boolean isActive = true;
    protected int timeCount = 0;
    /**
     * Used both as the progress maximum and as the number of one-second steps in showPD, so the
     * dialog lasts about 75 seconds.
     */
    protected int timeOut = 75;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base2);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        initNetworkTipDialog();
    }

    protected Boolean hasNetWork() {

        // An SSID containing "tikoee-" counts as no network even while WiFi is connected.
        // Otherwise the connectivity check decides.
        if (WifiTool.getWifiSSID(this).contains("tikoee-")) {
            return false;
        } else if (!NetWorkUtils.isNetworkConnected(this)) {
            return false;
        } else {
            return true;
        }
    }

    protected void initNetworkTipDialog() {
        if (!hasNetWork()) {
            // Shown only without network. Confirming switches to offline mode and opens
            // ConnectWiFi2; cancelling just closes the dialog and stays here.
            networkTipDialog = new NetworkTipDialog(this, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                @Override
                public void NetworkTipDialogEnsureHandle() {
                    // 进入离线模式
                    Global.enterType = "OFFLINE";

                    Intent intent = new Intent(BaseActivity.this, ConnectWiFi2.class);
                    startActivity(intent);
                }

                @Override
                public void NetworkTipDialogCancelHandle() {

                }
            });
            networkTipDialog.show();
        }
    }

    protected boolean isAppOnForeground() {
        boolean result = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        final List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list is treated as not in the foreground.
        if (appProcesses == null)
            return result;
        for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // This app's process is matched by package name and must be at IMPORTANCE_FOREGROUND.
            // The first match ends the scan.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                result = true;
                break;
            }
        }
        return result;
    }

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

    protected void enterForeground() {
        //重写此函数
    }

    /**
     * Resets the timeout counter, cancels allTimer and dismisses the current dialog. The thread
     * started by showPD keeps counting and dismisses its own dialog when its count runs out.
     */
    protected void closePD() {

        timeCount = 0;

        if (allTimer != null) {
            allTimer.cancel();
            allTimer = null;
        }
        if (pd != null) {
            pd.dismiss();
        }
    }

    protected void showPD() {
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置样式为水平
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);//设置不可点外部取消
        pd.setTitle("连接设备");
        pd.setMax(timeOut);//设置最大值
        pd.setMessage("设备连接中...");//设置内容
        pd.show();//显示进度条
        // The thread keeps this local reference, so a later showPD that replaces pd does not
        // redirect a count that is already running.
        final ProgressDialog p = pd;
        // 开一个小线程，将进度+1
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 只有成功的一步才计数
                for (int i = 0; i < timeOut; ) {
                    try {
                        Thread.sleep(1000);
                        p.incrementProgressBy(1);//将进度+1
                        i++;
                    } catch (Exception e) {
                    }
                }
                p.dismiss();// 如果进度够了就也让进度条消失
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP://增大音量键
                count++;
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN://减小音量键
                --count;
                return true;
            case KeyEvent.KEYCODE_DEL://禁用删除键
            case KeyEvent.KEYCODE_VOLUME_MUTE://禁用静音键
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Moving between this app's own activities also stops one of them. The app then stays in
        // the foreground, so isActive stays true.
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a resume after a background stop calls enterForeground. The flag is reset first, so
        // the hook fires once per return.
        if (!isActive) {
            isActive = true;
            enterForeground();
        }
    }
}
