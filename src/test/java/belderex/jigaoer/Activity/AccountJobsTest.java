/*
 * Robolectric tests that drive the account screens end to end against the backend from
 * BackendTestBase. Each test clicks through the real activities and follows started screens with
 * next() or nextAfterDelays(). It then checks toasts, dialogs, the "config" preferences, the
 * backend's users table and Global's static fields. Because login state lives in Global statics,
 * the @Before method and staleBabyAndDevice() reset it, and some tests reset it mid-test for a
 * second round. The network is switched through the shadow ConnectivityManager.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.Set;

import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A2-A8: log in, register, recover and change the password, third-party login, offline mode, old screens. */
public class AccountJobsTest extends BackendTestBase {
    /**
     * The active network as it was before the test, kept so setOnline(true) can put it back after
     * setOnline(false) cleared it.
     */
    private NetworkInfo online;

    @Before
    public void loggedOut() {
        // Global fields are static and outlive each test, so login state is reset before anything
        // reads it.
        Global.isLogin = false;
        Global.enterType = "ONLINE";
        // Captured before any test goes offline; once null has been set this value would be lost.
        online = connectivity().getActiveNetworkInfo();
    }

    // ---- A1 (mistake) ----

    @Test
    public void staleSavedPasswordOpensTheLoginScreenPrefilled() throws Exception {
        register("15800000001", "secret1");
        // The saved password differs from the registered one, so the splash cannot get past login
        // with it. The test checks the fields are still prefilled from these keys and the remember
        // box stays ticked.
        prefs().edit().putString("TELPHONE", "15800000001").putString("PASSWORD", "oldpass")
                .putBoolean("checkboxBoolean", true).commit();
        Login_New login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertFalse(Global.isLogin);
        assertEquals("15800000001", text(login, R.id.telphone_edittext));
        assertEquals("oldpass", text(login, R.id.password_edittext));
        assertTrue(((CheckBox) login.findViewById(R.id.remeber_password_checkbox)).isChecked());
    }

    // ---- A2 ----

    @Test
    public void logsInRemembersThePasswordAndShowsIt() throws Exception {
        register("15800000002", "secret1");
        Login_New login = loginScreen();
        type(login, R.id.telphone_edittext, "15800000002");
        type(login, R.id.password_edittext, "secret1");
        EditText password = (EditText) login.findViewById(R.id.password_edittext);
        // Each click on the switch flips the field between shown (HideReturns) and hidden
        // (Password) text.
        login.findViewById(R.id.openclose_switch).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.openclose_switch).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.remember_block).performClick();
        assertTrue(((CheckBox) login.findViewById(R.id.remeber_password_checkbox)).isChecked());

        login.findViewById(R.id.login_btn).performClick();
        assertTrue(next(login) instanceof HomePage);
        String id = (String) user("15800000002").get("id");
        assertEquals(id, String.valueOf(Global.USERID));
        assertTrue(Global.isLogin);
        assertEquals("15800000002", prefs().getString("TELPHONE", null));
        assertEquals("secret1", prefs().getString("PASSWORD", null));
        assertTrue(prefs().getBoolean("checkboxBoolean", false));
        // The logged-in user's id must be among the push tags set last.
        assertTrue(pushTags().contains(id));
    }

    @Test
    public void loginMistakes() throws Exception {
        register("15800000003", "secret1");
        Login_New login = loginScreen();
        // With an empty phone field the toast comes at once, before any request, so no waitFor is
        // needed.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.telphone_edittext, "15800000003");
        type(login, R.id.password_edittext, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        // A wrong password is judged by the backend, so the toast is awaited rather than asserted
        // at once.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Global.isLogin);
    }

    @Test
    public void aRetryAfterAWrongPasswordWaitsItsOwnTimeout() throws Exception {
        register("15800000010", "secret1");
        Login_New login = loginScreen();
        type(login, R.id.telphone_edittext, "15800000010");
        type(login, R.id.password_edittext, "wrong1");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.password_edittext, "secret1");
        long start = System.currentTimeMillis();
        // Holding the monitor on backend.store blocks any backend code synchronized on it, so no
        // answer arrives while the loop runs. The loop idles the main looper every 100 ms and
        // requires the retry's loading dialog to stay up for the whole 8 s.
        synchronized (backend.store) { // the stand-in answers after 8 s, within the login's 11 s
            login.findViewById(R.id.login_btn).performClick();
            Dialog loading = ShadowDialog.getLatestDialog();
            while (System.currentTimeMillis() - start < 8000) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(loading.isShowing());
                Thread.sleep(100);
            }
        }
        assertTrue(next(login) instanceof HomePage);
    }

    // ---- A3 ----

    @Test
    public void registersWithTheSmsCodeAfterReadingTheAgreement() throws Exception {
        // Seeds Global with a previous user's values, so the final assertCurrentUserWithoutBaby
        // proves registration resets them.
        staleBabyAndDevice();
        Login_New login = loginScreen();
        login.findViewById(R.id.register_textview).performClick();
        Register_New first = next(login);
        // The agreement link opens PorxyActivity; registration is then reopened from the login
        // screen to get a fresh Register_New.
        first.findViewById(R.id.port).performClick();
        assertTrue(next(first) instanceof PorxyActivity);
        login.findViewById(R.id.register_textview).performClick();
        Register_New reg = next(login);

        type(reg, R.id.telphone_edittext, "1580000");
        reg.findViewById(R.id.send_verification_textview).performClick();
        assertEquals("请输入格式正确的电话号码！", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.telphone_edittext, "17800000004");
        reg.findViewById(R.id.send_verification_textview).performClick();
        waitFor(() -> "手机验证码已经发送，请稍后留意！".equals(ShadowToast.getTextOfLatestToast()));
        // One simulated second on the main looper lets the resend countdown show its first value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("60秒后重新获取", text(reg, R.id.send_verification_textview));

        type(reg, R.id.verification_code_edittext, backend.store.smsCodes.get("17800000004"));
        type(reg, R.id.password_edittext, "secret1");
        // The first click on check_ioc leaves the agreement box in the state where registering is
        // refused, which the GONE progress view confirms. The second click flips it back so the
        // next attempt goes through.
        reg.findViewById(R.id.check_ioc).performClick();
        reg.findViewById(R.id.register_btn).performClick();
        assertEquals(View.GONE, reg.findViewById(R.id.progress).getVisibility());
        reg.findViewById(R.id.check_ioc).performClick();
        reg.findViewById(R.id.register_btn).performClick();

        waitFor(() -> "恭喜，你已注册成功，马上登录哦".equals(ShadowToast.getTextOfLatestToast()));
        // Registration moves on after Global.delay, so the main looper's clock has to be advanced.
        assertTrue(nextAfterDelays(reg) instanceof HomePage);
        assertEquals("secret1", user("17800000004").get("password"));
        assertCurrentUserWithoutBaby("17800000004");
    }

    // ---- A4 ----

    @Test
    public void recoversThePasswordInThreeStepsThenLogsInWithIt() throws Exception {
        register("19800000005", "secret1");
        Login_New login = loginScreen();
        login.findViewById(R.id.find_password_textview).performClick();
        FindPassword1 step1 = next(login);
        // A number absent from the users table must be refused at step 1.
        type(step1, R.id.findpassword1_edittext, "15800000099");
        step1.findViewById(R.id.findpassword1_next).performClick();
        waitFor(() -> "您输入的手机号码未注册".equals(ShadowToast.getTextOfLatestToast()));

        type(step1, R.id.findpassword1_edittext, "19800000005");
        step1.findViewById(R.id.findpassword1_next).performClick();
        FindPassword2 step2 = next(step1);
        // The number is masked to its first four and last three digits: 19800000005 becomes
        // 1980****005.
        assertEquals("1980****005的手机上", text(step2, R.id.findpassword2_phonenumber));
        // Step 2 asks for the SMS code by itself; the test waits until the backend has stored one
        // before typing it.
        waitFor(() -> backend.store.smsCodes.containsKey("19800000005"));
        // A wrong code is refused by the backend's answer, hence the wait.
        type(step2, R.id.findpassword2_input, "abc");
        step2.findViewById(R.id.findpassword2_next).performClick();
        waitFor(() -> "验证码错误，请重新填写！".equals(ShadowToast.getTextOfLatestToast()));

        type(step2, R.id.findpassword2_input, backend.store.smsCodes.get("19800000005"));
        step2.findViewById(R.id.findpassword2_next).performClick();
        FindPassword3 step3 = next(step2);
        type(step3, R.id.findpassword3_editpwd1, "newpass1");
        type(step3, R.id.findpassword3_editpwd2, "newpass1");
        step3.findViewById(R.id.findpassword3_next).performClick();
        // A successful reset leads to a new login screen, where the new password is then used.
        Login_New again = next(step3);
        assertEquals("重置密码成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("newpass1", user("19800000005").get("password"));

        type(again, R.id.telphone_edittext, "19800000005");
        type(again, R.id.password_edittext, "newpass1");
        again.findViewById(R.id.login_btn).performClick();
        assertTrue(next(again) instanceof HomePage);
        assertEquals(user("19800000005").get("id"), String.valueOf(Global.USERID));
    }

    // ---- A5 ----

    @Test
    public void changesThePasswordFromTheUserCenter() throws Exception {
        HomePage home = startLoggedIn("15800000006", "secret1");
        // The way to the change-password screen runs home, personal center, user center, then
        // modify_ps_l.
        home.findViewById(R.id.homepage_my).performClick();
        PersonalCenter center = next(home);
        center.findViewById(R.id.right_click_region_a).performClick();
        UserCerterActivity user = next(center);
        user.findViewById(R.id.modify_ps_l).performClick();
        modifyPassword modify = next(user);

        type(modify, R.id.password1, "secret2");
        type(modify, R.id.password2, "secret3");
        // Mismatched new passwords are refused with a toast before any request.
        modify.findViewById(R.id.commit_btn).performClick();
        assertEquals("两次新密码输入不一致,请确认!", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.password2, "secret2");
        modify.findViewById(R.id.commit_btn).performClick();
        // The success popup turns visible after the backend answers, so its visibility is polled.
        View done = modify.findViewById(R.id.popupView);
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("secret2", user("15800000006").get("password"));
    }

    // ---- A6 ----

    @Test
    public void wechatLoginBindsToAnExistingAccountThenLogsStraightIn() throws Exception {
        register("16600000007", "secret1");
        staleBabyAndDevice();
        Login_New login = loginScreen();
        login.findViewById(R.id.wechat_login_btn).performClick();
        UnionLogin union = next(login);
        // UnionLogin greets the user with the platform name the third-party login reported.
        assertEquals("亲爱的Wechat用户:", text(union, R.id.tip_text));
        assertEquals("Wechat用户", text(union, R.id.nickname));
        union.findViewById(R.id.unionlogin_login).performClick();
        LoginBinbing bind = next(union);

        bind.findViewById(R.id.loginbinding_loginbtn).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.loginbinding_editphone, "16600000007");
        type(bind, R.id.loginbinding_editpwd, "secret1");
        bind.findViewById(R.id.loginbinding_loginbtn).performClick();
        assertTrue(next(bind) instanceof HomePage);
        // Binding writes the WeChat uid into that user's wx_uid column.
        assertEquals("wechat_10001", user("16600000007").get("wx_uid"));
        assertCurrentUserWithoutBaby("16600000007");

        // bound now: the same WeChat account logs in from the login screen at once (Weibo is not bound)
        Global.isLogin = false;
        staleBabyAndDevice();
        Login_New login2 = loginScreen();
        // Weibo is not bound, so it still lands on UnionLogin; only its greeting is checked.
        login2.findViewById(R.id.weibo_login_btn).performClick();
        assertEquals("亲爱的SinaWeibo用户:", text(next(login2), R.id.tip_text));
        // Back on the same login screen, the now bound WeChat account must skip UnionLogin and
        // open the home page.
        login2.findViewById(R.id.wechat_login_btn).performClick();
        assertTrue(next(login2) instanceof HomePage);
        assertEquals("wechat_10001", Global.USERWEIXIN);
        assertCurrentUserWithoutBaby("16600000007");
    }

    @Test
    public void aBindThatFailsClosesTheWaitAndSaysWhy() throws Exception {
        register("15800000011", "secret1");
        Login_New login = loginScreen();
        login.findViewById(R.id.wechat_login_btn).performClick();
        UnionLogin union = next(login);
        union.findViewById(R.id.unionlogin_login).performClick();
        LoginBinbing bind = next(union);
        type(bind, R.id.loginbinding_editphone, "15800000011");
        type(bind, R.id.loginbinding_editpwd, "secret1");
        bind.findViewById(R.id.loginbinding_loginbtn).performClick();
        Map<String, Object> user = user("15800000011");
        // Polls the same row map until the backend has written last_login_time into it, idling the
        // main looper meanwhile.
        while ("".equals(user.get("last_login_time"))) { // until the stand-in has taken the login
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Global.isLogin turning true shows the login step is done. Stopping the backend while its
        // store is still locked means the bind request that follows never gets its answer.
        synchronized (backend.store) { // the bind waits at the stand-in, whose connection then drops
            waitFor(() -> Global.isLogin);
            backend.stop();
        }
        waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the waiting dialog must be closed and no further screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void qqLoginRegistersANewAccountAndBindsIt() throws Exception {
        staleBabyAndDevice();
        Login_New login = loginScreen();
        login.findViewById(R.id.register_textview).performClick();
        Register_New reg = next(login);
        reg.findViewById(R.id.qq_login_btn).performClick();
        UnionLogin union = next(reg);
        assertEquals("亲爱的QQ用户:", text(union, R.id.tip_text));
        union.findViewById(R.id.unionlogin_register).performClick();
        RegisterBinding bind = next(union);

        type(bind, R.id.registerbinding_editphone, "14700000008");
        type(bind, R.id.registerbinding_editpwd, "secret1");
        bind.findViewById(R.id.registerbinding_registerbtn).performClick();
        // Phone and password alone are refused at once while the SMS code is empty.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        bind.findViewById(R.id.send_verification_textview).performClick();
        waitFor(() -> backend.store.smsCodes.containsKey("14700000008"));
        type(bind, R.id.registerbinding_validate, backend.store.smsCodes.get("14700000008"));
        bind.findViewById(R.id.registerbinding_registerbtn).performClick();
        assertTrue(nextAfterDelays(bind) instanceof HomePage);
        assertEquals("secret1", user("14700000008").get("password"));
        // The new account carries both the typed password and the QQ uid.
        assertEquals("qq_10001", user("14700000008").get("qq_uid"));
        assertCurrentUserWithoutBaby("14700000008");

        // bound now: the same QQ account logs in from the register screen at once
        Global.isLogin = false;
        staleBabyAndDevice();
        Login_New login2 = loginScreen();
        login2.findViewById(R.id.register_textview).performClick();
        Register_New reg2 = next(login2);
        reg2.findViewById(R.id.qq_login_btn).performClick();
        // With the QQ uid now bound, the register screen's QQ button goes straight through to the
        // home page.
        assertTrue(nextAfterDelays(reg2) instanceof HomePage);
        assertEquals("qq_10001", Global.USERQQ);
        assertCurrentUserWithoutBaby("14700000008");
    }

    // ---- A7 ----

    @Test
    public void offlineModeFromTheLoginScreenAndTheNoNetworkPromptAndTheExitQuestion() throws Exception {
        Login_New login = loginScreen();
        // Being offline when the login screen opens shows no dialog there.
        assertNull(ShadowDialog.getLatestDialog());

        // Back on the login screen asks whether to leave the app; the negative button must dismiss
        // the question and keep the activity running.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出APP?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(login.isFinishing());

        // Experience-immediately enters offline mode directly and sets Global.enterType.
        login.findViewById(R.id.experienceimmediately_textview).performClick();
        assertTrue(next(login) instanceof ConnectWiFi2);
        assertEquals("OFFLINE", Global.enterType);

        // Back to online mode, then offline. Opening another screen without a network shows the
        // no-network prompt over it, and confirming the prompt also leads to offline mode.
        Global.enterType = "ONLINE";
        setOnline(false);
        login.findViewById(R.id.find_password_textview).performClick();
        FindPassword1 other = next(login);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("当前无网络连接,是否进入离线模式?", ((TextView) tip.findViewById(R.id.content)).getText().toString());
        tip.findViewById(R.id.ensureBtn).performClick();
        assertTrue(next(other) instanceof ConnectWiFi2);
        assertEquals("OFFLINE", Global.enterType);
    }

    // ---- helpers ----

    /** The login screen as the splash opens it; offline the splash opens it at once (StartTest waits the online way). */
    private Login_New loginScreen() throws Exception {
        // Offline, the splash opens login without waiting; going online again afterwards lets the
        // screens under test reach the backend.
        setOnline(false);
        Login_New login = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        setOnline(true);
        return login;
    }

    /** Like next(), for screens that move on after Global.delay (1.5 s on the main looper's clock). */
    private static <T extends Activity> T nextAfterDelays(Activity from) throws Exception {
        // Each poll moves the main looper's clock by 300 ms, so the 1.5 s delay takes at least
        // five polls before a started activity shows up.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        return next(from);
    }

    /** What an earlier user left in Global: a baby of their own and not this user's device. */
    private static void staleBabyAndDevice() {
        // These values differ from what assertCurrentUserWithoutBaby expects (0, "" and true), so
        // passing it proves the app reset each of them.
        Global.BABY_ID = 99;
        Global.E_DEVICEID = "stale";
        Global.IS_BELONG_USER = false;
    }

    /**
     * Checks that the given phone's account is logged in and that no baby or device of an earlier
     * user is left in Global.
     */
    private void assertCurrentUserWithoutBaby(String phone) {
        assertTrue(Global.isLogin);
        assertEquals(user(phone).get("id"), String.valueOf(Global.USERID));
        assertEquals(0, Global.BABY_ID);
        assertEquals("", Global.E_DEVICEID);
        assertTrue(Global.IS_BELONG_USER);
    }

    private Map<String, Object> user(String phone) {
        // Looks up the backend's users row whose telphone column equals the phone.
        return backend.store.table("users").find("telphone", phone);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void setOnline(boolean on) {
        // A null active network is what NetWorkUtils reads as no connection.
        shadowOf(connectivity()).setActiveNetworkInfo(on ? online : null);
    }

    private static SharedPreferences prefs() {
        // The same "config" preference file the login screen writes its remembered values to.
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** The push tags set last (the JPush stand-in keeps them per sequence number). */
    @SuppressWarnings("unchecked")
    private static Set<String> pushTags() throws Exception {
        // JPushInterface keeps its tags in a private static map keyed by sequence number;
        // reflection reads that map, and key 0 holds the set checked here.
        java.lang.reflect.Field f = JPushInterface.class.getDeclaredField("tags");
        f.setAccessible(true);
        return ((Map<Integer, Set<String>>) f.get(null)).get(0);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
