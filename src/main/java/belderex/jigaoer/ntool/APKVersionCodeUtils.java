package belderex.jigaoer.ntool;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;

/**
 * The installed app's version, and the order of two versions.
 */
public class APKVersionCodeUtils {

    /** The versionName of the installed app, "" if it cannot be read. */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is after "1.9", "1.0" equals "1.0.0"): below, at
     * or above 0. A text without digits (such as "连接设备查看") is no version and compares equal to anything.
     */
    public static int compareVersion(String a, String b) {
        if (!a.matches(".*\\d.*") || !b.matches(".*\\d.*")) return 0;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i).compareTo(part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static BigInteger part(String[] parts, int i) {
        return new BigInteger("0" + (i < parts.length ? parts[i].replaceAll("\\D", "") : ""));
    }
}
