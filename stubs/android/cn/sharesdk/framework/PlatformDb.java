// Stand-in for ShareSDK's per-platform account store (cn.sharesdk.framework.PlatformDb), which no
// registry serves. Own code written from the app's calls: holds the signed-in stand-in user.
package cn.sharesdk.framework;

public class PlatformDb {
    private String token = "", userId = "", userName = "", userIcon = "", userGender = "";

    void set(String token, String userId, String userName, String userIcon, String userGender) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.userGender = userGender;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserGender() {
        return userGender;
    }
}
