/*
 * Answers connectivity questions from the system's active network; all three public checks go
 * through active(), which yields null when there is no connectivity service or no active network.
 */
package belderex.jigaoer.ntool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtils {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        return getAPNType(context) == 1;
    }

    /** 0 none, 1 Wi-Fi, 2 mobile. */
    public static int getAPNType(Context context) {
        NetworkInfo info = active(context);
        if (info == null || !info.isConnected()) return 0;
        // Any connected type other than Wi-Fi, mobile or otherwise, reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
