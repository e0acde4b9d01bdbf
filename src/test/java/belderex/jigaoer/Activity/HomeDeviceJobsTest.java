/*
 * Checks, under Robolectric, that a device found on the home LAN or already listed for the user is
 * bound to a baby and shown in HomePage's header, and that the settings screen shows the device's
 * firmware version and offers a newer one. Each test sets the babies and devices fields before
 * starting, and the overridden register hands them to the backend when the user is created, so
 * those fields must be set before startLoggedIn. The setup resets the login and baby globals and
 * saves the running-process list, and the teardown restores that list because one test empties it
 * to send the app to the background. Private HomePage fields such as mTimer and deviceList are
 * read through HomeJobsTest's field helper.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.wifilib.DeviceTestBase;

import static belderex.jigaoer.Activity.HomeJobsTest.assertOpens;
import static belderex.jigaoer.Activity.HomeJobsTest.field;
import static belderex.jigaoer.Activity.HomeJobsTest.nextForResult;
import static belderex.jigaoer.Activity.HomeJobsTest.settings;
import static belderex.jigaoer.Activity.HomeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs B3 and the firmware version of B6, with the device stand-in (DeviceTestBase: the phone is on the home Wi-Fi). */
public class HomeDeviceJobsTest extends DeviceTestBase {
    private static final String PW = "secret1";
    private String[] babies = {};
    private String[] devices = {};
    /**
     * A copy of the process list, so teardown can restore it even after the test has cleared the
     * shadow's list.
     */
    private List<ActivityManager.RunningAppProcessInfo> foreground;

    @Before
    public void fresh() {
        Global.isLogin = false;
        // Clears both baby ids, so a baby chosen in an earlier test is not carried over through
        // Global.
        Global.BABY_ID = Global.t_BABY_ID = 0;
        foreground = new ArrayList<>(activityManager().getRunningAppProcesses());
    }

    @After
    public void backToForeground() {
        shadowOf(activityManager()).setProcesses(foreground);
    }

    /** As the base registers; then the new user gets `babies` and `devices` on the stand-in. */
    @Override
    protected void register(String phone, String password) throws Exception {
        super.register(phone, password);
        // The babies and devices are added only after the user exists, since they are tied to that
        // user's phone.
        HomeJobsTest.own(backend, phone, babies, devices);
    }

    /** A stopped Timer takes no new task. */
    private static void assertStopped(Timer timer) {
        try {
            // Timer.schedule throws IllegalStateException once the timer is cancelled; the
            // 60-second delay keeps the no-op task from running during the test.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60000);
        } catch (IllegalStateException stopped) {
            return;
        }
        throw new AssertionError("the timer still runs");
    }

    private static ActivityManager activityManager() {
        return (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
    }

    // ---- B3 ----

    @Test
    public void aNewlySetUpDeviceIsRegisteredBoundConnectedAndDisconnected() throws Exception {
        babies = new String[]{"小明"};
        device.temperature = 30;
        HomePage home = startLoggedIn("18600002005", PW);
        waitFor(() -> "小明".equals(text(home, R.id.nn_add_baby_btn)));
        home.findViewById(R.id.nn_link_device).performClick();
        LocalNetWorkActivity lan = next(home);
        ListView found = (ListView) lan.findViewById(R.id.deviceList);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // Clicks the single found device with the view the adapter builds for it, because the list
        // is never laid out.
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);

        HomePage connected = next(lan);
        Map<String, Object> baby = backend.store.table("babies").find("name", "小明");
        // The binding is written by the app after the screen changes, so the baby row is polled.
        waitFor(() -> DEVICE_ID.equals(baby.get("device_id")));
        assertEquals(DEVICE_ID, backend.store.table("user_devices").find("device_id", DEVICE_ID).get("device_id"));
        waitFor(() -> connected.findViewById(R.id.yy_block).getVisibility() == View.VISIBLE);
        waitFor(() -> "30°C".equals(text(connected, R.id.yy_temperature)));
        assertEquals("太热", text(connected, R.id.yy_temperature_rating));

        // back from the device music, home reloads: the header's animation timer starts anew, the old one stops
        Timer first = field(connected, "mTimer");
        Intent music = assertOpens(connected, R.id.kaifumusic, TheDefaultAudio.class);
        // Cancelling the music screen makes HomePage reload, and the reload creates a new mTimer.
        shadowOf(connected).receiveResult(music, Activity.RESULT_CANCELED, null);
        waitFor(() -> field(connected, "mTimer") != first);
        assertStopped(first);
        assertOpens(connected, R.id.yy_bedchaircontrol, BedChairControl.class);
        connected.findViewById(R.id.yy_homepage_disconnect).performClick();
        waitFor(() -> connected.findViewById(R.id.nn_block).getVisibility() == View.VISIBLE);
        assertFalse(Global.ISlINKEQUIPMENT);
        Timer last = field(connected, "mTimer");
        // Destroying the screen must cancel the timer in use at that moment.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(connected);
        assertStopped(last);
    }

    @Test
    public void anUnboundDeviceIsBoundToTheBabyAndConnectsAndTheHeaderFollowsTheNetwork() throws Exception {
        babies = new String[]{"小明"};
        devices = new String[]{DEVICE_ID};
        HomePage home = startLoggedIn("18600002006", PW);
        waitFor(() -> "小明".equals(text(home, R.id.nn_add_baby_btn)));
        // The user's device list loads asynchronously; tapping link-device before it has one entry
        // would not show the chooser.
        waitFor(() -> ((List<?>) field(home, "deviceList")).size() == 1);
        home.findViewById(R.id.nn_link_device).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ListView rows = (ListView) choose.findViewById(R.id.listView1);
        assertEquals(DEVICE_ID, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.textView)).getText().toString());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);

        Map<String, Object> baby = backend.store.table("babies").find("name", "小明");
        waitFor(() -> DEVICE_ID.equals(baby.get("device_id")));
        waitFor(() -> home.findViewById(R.id.yy_block).getVisibility() == View.VISIBLE);
        waitFor(() -> "24°C".equals(text(home, R.id.yy_temperature)));
        assertEquals("适中", text(home, R.id.yy_temperature_rating));

        // the app goes to the background, loses the network, and comes back: the header says "not connected"
        shadowOf(activityManager()).setProcesses(Collections.emptyList());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The processes come back before restart, so on resume the app sees itself in the
        // foreground with no network.
        shadowOf(activityManager()).setProcesses(foreground);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.nn_block).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.yy_block).getVisibility());
    }

    @Test
    public void withNoChosenBabyTheConnectedDeviceIsBoundToABabyPickedFromThoseWithoutOne() throws Exception {
        babies = new String[]{"大宝", "小明", "小红"};
        devices = new String[]{DEVICE_ID};
        HomePage home = startLoggedIn("18600002019", PW);
        waitFor(() -> "大宝".equals(text(home, R.id.nn_add_baby_btn)));
        // Removed straight from the store, so the app still holds the old baby as chosen.
        backend.store.table("babies").remove("name", "大宝"); // the chosen baby is deleted on another phone
        home.findViewById(R.id.nav_left_region).performClick();
        EquipmentList list = nextForResult(home);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.layout_equipment_list)).getRefreshableView();
        waitFor(() -> rows.getAdapter().getCount() == rows.getHeaderViewsCount() + 1);
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.listview).performClick();
        waitFor(list::isFinishing);
        // The list's result is handed back to home by hand, with the list's own intent and result
        // code.
        shadowOf(home).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), null);
        waitFor(() -> home.findViewById(R.id.yy_block).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.yy_head_portrait).performClick();
        ListView picker = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.baby_select_list);
        // With "大宝" gone, the picker waits for two rows, and the row at index 1 is "小红".
        waitFor(() -> picker.getAdapter().getCount() == 2);
        View second = picker.getAdapter().getView(1, null, picker);
        assertEquals("小红", ((TextView) second.findViewById(R.id.baby_name)).getText().toString());
        picker.performItemClick(second, 1, 1);

        Map<String, Object> baby = backend.store.table("babies").find("name", "小红");
        waitFor(() -> DEVICE_ID.equals(baby.get("device_id")));
        waitFor(() -> "小红".equals(text(home, R.id.nn_add_baby_btn)));
        // Global.BABY_ID is numeric and the store id is a string, so the two are compared as
        // strings.
        assertEquals(baby.get("id"), String.valueOf(Global.BABY_ID));
        assertOpens(home, R.id.yy_head_portrait, GrowthAndcareRecordPage.class);
    }

    // ---- B6 (firmware) ----

    @Test
    public void firmwareVersionShowsAfterConnectingAndANewerOneIsOffered() throws Exception {
        device.version = "1.0.9";
        // "1.0.10" is newer than "1.0.9" only when compared part by part as numbers; as plain
        // strings it would sort lower, so the upgrade icon proves a numeric comparison.
        backend.store.version.setProperty("h_version", "1.0.10");
        UserCerterActivity settings = settings(startLoggedIn("18600002017", PW));
        // Before any device is connected, the version field shows this prompt instead of a number.
        assertEquals("V连接设备查看", text(settings, R.id.device_version));
        settings.findViewById(R.id.device_upgrade_btn).performClick();
        Dialog connect = ShadowDialog.getLatestDialog();
        assertEquals("设备未连接，请先连接设备！", text(connect, R.id.content));
        connect.findViewById(R.id.cancelBtn).performClick();

        // The test itself connects nothing; it waits until the app has connected and reported the
        // device's version with a "V" prefix.
        waitFor(() -> "V1.0.9".equals(text(settings, R.id.device_version)));
        waitFor(() -> settings.findViewById(R.id.device_upgrade_icon).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.device_upgrade_btn).performClick();
        assertEquals("检测到有新的设备版本，是否确认升级设备?", text(ShadowDialog.getLatestDialog(), R.id.content));
    }
}
