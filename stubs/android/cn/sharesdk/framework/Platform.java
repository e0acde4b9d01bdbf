// Stand-in for ShareSDK's platform (cn.sharesdk.framework.Platform, with ShareParams), which no
// registry serves. Own code written from the app's calls. There is no real QQ/WeChat/Weibo here:
// showUser "signs in" a stand-in user derived from the platform name and share() accepts the
// params; both answer onComplete through the registered listener on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Fakes sign-in and sharing without any network: showUser ignores its account argument and fills
 * the PlatformDb with a fixed user built from the platform name, and share only echoes its params
 * back. Both answer only through onComplete and never through onError or onCancel, unlike
 * ShareSDK, whose calls reach the real platform and can fail or be cancelled.
 */
public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private boolean sso;
    private boolean authorized;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disable) {
        sso = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * Always true here, whereas ShareSDK checks whether the platform's client app is installed.
     */
    public boolean isClientValid() {
        return true;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
        db.set("", "", "", "", "");
    }

    public void showUser(String account) {
        String id = name.toLowerCase() + "_10001";
        authorized = true;
        db.set("token-" + id, id, name + "用户", name.toLowerCase() + "_icon.png", "m");
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", id);
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        Log.i("ShareSDK", name + " showUser -> " + id + (sso ? " (sso)" : ""));
        complete(ACTION_USER_INFOR, res);
    }

    public void share(ShareParams sp) {
        HashMap<String, Object> res = new HashMap<String, Object>(sp.values);
        Log.i("ShareSDK", name + " share " + res);
        complete(ACTION_SHARE, res);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> values = new HashMap<String, Object>();

        private String get(String key) {
            return (String) values.get(key);
        }

        public void setShareType(int type) { values.put("shareType", type); }
        public void setTitle(String s) { values.put("title", s); }
        public String getTitle() { return get("title"); }
        public void setText(String s) { values.put("text", s); }
        public String getText() { return get("text"); }
        public void setUrl(String s) { values.put("url", s); }
        public String getUrl() { return get("url"); }
        public void setImageUrl(String s) { values.put("imageUrl", s); }
        public String getImageUrl() { return get("imageUrl"); }
        public void setTitleUrl(String s) { values.put("titleUrl", s); }
        public void setComment(String s) { values.put("comment", s); }
        public void setSite(String s) { values.put("site", s); }
        public void setSiteUrl(String s) { values.put("siteUrl", s); }
        public void setAddress(String s) { values.put("address", s); }
    }
}
