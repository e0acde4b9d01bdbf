// Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), which no registry serves.
// Own code written from the app's calls: initSDK, stopSDK, getPlatform. One Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Caches one Platform per name; initSDK here only stores the application context and sets up
 * nothing else, unlike ShareSDK's initialisation.
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    static Context context;

    public static void initSDK(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static void stopSDK() {
        synchronized (platforms) {
            platforms.clear();
        }
    }

    public static Platform getPlatform(Context c, String name) {
        initSDK(c);
        return getPlatform(name);
    }

    public static Platform getPlatform(String name) {
        synchronized (platforms) {
            Platform p = platforms.get(name);
            if (p == null) {
                if (QQ.NAME.equals(name)) p = new QQ();
                else if (Wechat.NAME.equals(name)) p = new Wechat();
                else if (SinaWeibo.NAME.equals(name)) p = new SinaWeibo();
                else p = new Platform(name);
                platforms.put(name, p);
            }
            return p;
        }
    }
}
