package belderex.jigaoer.Http;

import android.content.Context;

import belderex.jigaoer.ntool.NetWorkUtils;

/**
 * 网络状态：-1 无网络，0 移动网络，1 WiFi。
 */
public class NetUtil {
    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    public static int getNetWorkState(Context context) {
        switch (NetWorkUtils.getAPNType(context)) {
            case 1:
                return NETWORK_WIFI;
            case 2:
                return NETWORK_MOBILE;
            default:
                return NETWORK_NONE;
        }
    }
}
