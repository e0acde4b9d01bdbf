/*
 * Runs an in-app upgrade in three steps. update() shows a confirm dialog. download() streams the
 * APK into the cache directory on a worker thread and posts percentages to a progress dialog
 * through a main-looper Handler. install() hands the file to the package installer. A non-200
 * answer or any exception during the download ends in a toast instead of the installer.
 */
package belderex.jigaoer.ntool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App upgrade: asks the user, downloads the APK with a progress dialog, then opens the system
 * installer. Call update() on the UI thread.
 */
public class AppUpdateUtils {
    private Context mContext;
    private String apkUrl;
    private String newVersion;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so progress and completion updates reach the dialogs on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public AppUpdateUtils(Context context, String apkUrl, String newVersion) {
        this.mContext = context;
        this.apkUrl = apkUrl;
        this.newVersion = newVersion;
    }

    public void update() {
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("发现新版本V" + newVersion + "，是否立即更新？")
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private void download() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载新版本");
        // Not cancelable, so it stays until the worker thread dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMax(100);
        progressDialog.show();
        // Named after the version, so a second download of the same version overwrites the earlier
        // file.
        final File apk = new File(mContext.getCacheDir(), "jigaoer_" + newVersion + ".apk");
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        final int total = conn.getContentLength();
                        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                            byte[] buf = new byte[8192];
                            int done = 0;
                            for (int n; (n = in.read(buf)) > 0; ) {
                                out.write(buf, 0, n);
                                done += n;
                                // The content length is -1 when the server does not send it, and
                                // progress then stays at 0. The long multiply avoids int overflow:
                                // 30,000,000 bytes times 100 is past int range. 500,000 of
                                // 2,000,000 bytes gives 25.
                                final int percent = total > 0 ? (int) (done * 100L / total) : 0;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                        // Reached only after the stream has been read to its end and both streams
                        // are closed.
                        ok = true;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (success) {
                            install(apk);
                        } else {
                            Global.popup(mContext, "新版本下载失败，请稍后重试！");
                        }
                    }
                });
            }
        }.start();
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "belderex.jigaoer.takephoto.fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Starting an activity from a non-Activity context needs a new task.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
