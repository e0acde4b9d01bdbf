/*
 * Drives the app's device screens under Robolectric, starting from a logged-in HomePage (or one
 * with a baby), then clicking through the equipment list, LAN search, hotspot list, Wi-Fi set-up,
 * bed-chair remote and study screens. Each test checks the views, the emulated device's fields and
 * the backend store's tables. The app screens and several tests read and write Global's static
 * fields (domainName, deviceConnectType, E_DEVICEID, enterType), so a test that changes one, such
 * as the unreachable domain in the first test, sets it back before going on. Screens are reached
 * through the intent the current activity started last, and the helpers here first drop the
 * permission-request intents Robolectric records. Results that arrive over the network are awaited
 * by polling conditions instead of asserting at once.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeviceTestBase;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs F1-F5: the device screens from the app's start, with the device stand-in on the home LAN. */
public class DeviceJobsTest extends DeviceTestBase {
    /**
     * The hotspot name is the prefix plus the base class's DEVICE_ID; it is fed into scan results
     * and compared with the list row and the phone's current SSID.
     */
    private static final String HOTSPOT = "tikoee-" + DEVICE_ID;
    /**
     * Passed back as the permissions in each location answer, always with request code 10.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /** F1: the bound device is listed, connected, removed; hotline, wireless service and offline open. */
    @Test
    public void boundDevicesConnectRemoveHotlineServiceOffline() throws Exception {
        HomePage home = startLoggedIn("13800001001", "pw1001");
        // Binds the device to the user straight in the backend store; Global.USERID is only known
        // after the login above, so this must follow it.
        backend.store.table("user_devices").insert(Store.row("users_id", String.valueOf(Global.USERID), "device_id", DEVICE_ID));
        home.findViewById(R.id.nav_left_region).performClick();
        EquipmentList list = next(home);
        ListView rows = rows(list, R.id.layout_equipment_list);
        // The list loads from the backend asynchronously, so the row count is polled rather than
        // read once.
        waitFor(() -> count(rows) == 1);
        View row = row(rows, 0);
        assertEquals("未绑定", text(row, R.id.listview_mainText));
        assertEquals("TK201", text(row, R.id.listview_serialnumber));
        assertEquals("未连", text(row, R.id.equipmentlist_listview_state));
        row.findViewById(R.id.listview).performClick();
        waitFor(list::isFinishing);
        // Choosing the row finishes the list with Global.EQUIPMENTLIST as the result code, and the
        // connection globals are set by then.
        assertEquals(Global.EQUIPMENTLIST, shadowOf(list).getResultCode());
        assertTrue(Global.ISlINKEQUIPMENT);
        assertEquals(DEVICE_ID, Global.E_DEVICEID);

        home.findViewById(R.id.nav_left_region).performClick();
        EquipmentList list2 = next(home);
        ListView rows2 = rows(list2, R.id.layout_equipment_list);
        waitFor(() -> count(rows2) == 1);
        assertEquals("已连", text(row(rows2, 0), R.id.equipmentlist_listview_state));
        list2.findViewById(R.id.nav_right_text_btn).performClick();
        assertEquals("取消", text(list2.getWindow().getDecorView(), R.id.nav_right_text_btn));
        // Port 0 makes the system pick a free local port, so the delete request goes to a socket
        // the test controls instead of the backend.
        try (ServerSocket down = new ServerSocket(0)) { // the backend can't be reached: the delete fails, the row stays
            // If the app never connects, accept throws after 20 seconds and the test fails instead
            // of hanging.
            down.setSoTimeout(20000);
            Global.domainName = "http://127.0.0.1:" + down.getLocalPort();
            row(rows2, 0).findViewById(R.id.equipmentlist_listview_imgdelete).performClick();
            // Blocks until the app's delete request connects, then drops the connection so that
            // request fails.
            down.accept().close();
        }
        // Restored before the retry below so that the second delete reaches the real backend.
        Global.domainName = backend.url();
        // The failed delete leaves the row but still clears the link state, as the next two checks
        // show.
        assertEquals(1, count(rows2));
        assertFalse(Global.ISlINKEQUIPMENT);
        assertEquals("", Global.E_DEVICEID);
        row(rows2, 0).findViewById(R.id.equipmentlist_listview_imgdelete).performClick();
        // Both the store row and the list row must be gone; polling covers the request and the
        // list refresh.
        waitFor(() -> backend.store.table("user_devices").rows.isEmpty() && count(rows2) == 0);

        list2.findViewById(R.id.callBtn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否拨打技高儿咨询热线？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the permission answer is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        // Answers the CALL_PHONE request as denied, which must give the cancel toast rather than a
        // call.
        list2.onRequestPermissionsResult(EquipmentList.REQUEST_CODE_ASK_CALL_PHONE,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您取消了本次通话要求！", ShadowToast.getTextOfLatestToast());
        // With the permission granted, the same button and dialog now start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list2.findViewById(R.id.callBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = started(list2);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-0000-000", call.getDataString());

        // startedClass consumes each intent, so each check sees the screen its own click started.
        list2.findViewById(R.id.equipment_service).performClick();
        assertEquals(Service.class.getName(), startedClass(list2));
        list2.findViewById(R.id.offLineBtn).performClick();
        assertEquals(ConnectWiFi2.class.getName(), startedClass(list2));
        assertEquals("OFFLINE", Global.enterType);
    }

    /** F1: a list that goes (e.g. turned) while its device connects stops its timeout: no switch to the relay after it. */
    @Test
    public void listGoneWhileConnectingStopsItsTimeout() throws Exception {
        HomePage home = startLoggedIn("13800001008", "pw1008");
        backend.store.table("user_devices").insert(Store.row("users_id", String.valueOf(Global.USERID), "device_id", "TK20179999"));
        home.findViewById(R.id.nav_left_region).performClick();
        // Built by hand from the started intent so that the test holds the controller and can
        // pause, stop and destroy this screen itself.
        ActivityController<EquipmentList> screen = Robolectric.buildActivity(EquipmentList.class, shadowOf(home).getNextStartedActivity()).setup();
        ListView rows = rows(screen.get(), R.id.layout_equipment_list);
        waitFor(() -> count(rows) == 1);
        row(rows, 0).findViewById(R.id.listview).performClick(); // that device is off: no answer on the LAN
        assertEquals("LOCAL", Global.deviceConnectType);
        screen.pause().stop().destroy();
        waitFor(() -> ConnectHandle.getInstance(home).deviceList.size() == 1); // the LAN attempt is over: it found only the other device
        // cTime is private, so it is reached by reflection to force the timeout without waiting
        // for it.
        java.lang.reflect.Field waited = EquipmentList.class.getDeclaredField("cTime");
        waited.setAccessible(true);
        waited.setInt(screen.get(), 13); // the LAN attempt's time is up
        Thread.sleep(3000); // three ticks of its timer
        // Still LOCAL after the ticks shows the destroyed list's timer did not go on to switch to
        // the relay.
        assertEquals("LOCAL", Global.deviceConnectType);
    }

    /** F2: the device-number screen leads to Wi-Fi set-up; "add" finds the unbound device on the LAN and connects. */
    @Test
    public void addDeviceFoundOnTheLan() throws Exception {
        HomePage home = startLoggedIn("13800001002", "pw1002");
        // Built directly rather than reached from HomePage; its next button leads to LinkWifi.
        InputEquipmentDevices number = Robolectric.buildActivity(InputEquipmentDevices.class).setup().get();
        number.findViewById(R.id.inputequimentdevices_next).performClick();
        LinkWifi link = next(number);
        link.findViewById(R.id.editText1).performClick();
        // No scan results have been set yet, so opening the Wi-Fi field only shows the no-Wi-Fi
        // toast.
        assertEquals("当前无可用WIFI！", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.nav_left_region).performClick();
        EquipmentList list = next(home);
        list.findViewById(R.id.equipmentlist_addequipmentlist).performClick();
        LocalNetWorkActivity lan = next(list);
        ListView found = lan.findViewById(R.id.deviceList);
        waitFor(() -> found.getAdapter() != null);
        assertEquals("TK201", text(row(found, 0), R.id.textView));
        shadowOf(found).performItemClick(0);
        next(lan); // HomePage, which records the device as the user's
        assertTrue(Global.ISlINKEQUIPMENT);
        waitFor(() -> backend.store.table("user_devices").find("device_id", DEVICE_ID) != null);
    }

    /** F3: join the device's hotspot (after a rescan), give it the home Wi-Fi, find it there and bind it to the baby. */
    @Test
    public void wifiSetupGivesTheHomeWifiAndBinds() throws Exception {
        HomePage home = startWithBaby("13800001003", "pw1003", "");
        String babyId = (String) backend.store.table("babies").find("name", "小明").get("id");
        // The baby id reaches Global asynchronously after start-up, so it is polled and compared
        // as a string.
        waitFor(() -> String.valueOf(Global.BABY_ID).equals(babyId));
        locationOn();
        home.findViewById(R.id.nn_link_device).performClick();
        LocalNetWorkActivity lan = next(home);
        lan.findViewById(R.id.addBtn).performClick();
        ConnectWiFi2 hotspots = next(lan);
        assertEquals("ONLINE", Global.enterType);
        // The last requested permission is kept by identity so a later request can be told apart
        // from this one.
        Object asked = shadowOf(hotspots).getLastRequestedPermission();
        hotspots.onRequestPermissionsResult(10, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        // Before any scan results are set, the hotspot list shows its empty tip.
        assertEquals(View.VISIBLE, hotspots.findViewById(R.id.emptyTip).getVisibility());
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(HOTSPOT), scan("HomeWiFi")));
        hotspots.findViewById(R.id.refreshBtn).performClick();
        // The refresh asks for location again; waiting until the request object changes means the
        // second answer below is given to the new request.
        waitFor(() -> shadowOf(hotspots).getLastRequestedPermission() != asked);
        hotspots.onRequestPermissionsResult(10, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView nets = hotspots.findViewById(R.id.wifiList);
        assertEquals(HOTSPOT, text(row(nets, 0), R.id.wifiName));
        shadowOf(nets).performItemClick(0);
        // Picking the hotspot row moves the phone onto that network.
        assertEquals(HOTSPOT, belderex.jigaoer.ntool.WifiTool.getWifiSSID(hotspots));
        lan();

        // The hotspot screen's permission prompts are skipped so that next(...) gets the LinkWifi
        // intent.
        LinkWifi link = next(skipPrompts(hotspots));
        link.findViewById(R.id.editText1).performClick();
        // The home Wi-Fi picker is a dialog, so it is found through the latest dialog, not the
        // activity.
        ListView homeNets = ShadowDialog.getLatestDialog().findViewById(R.id.wifiListView);
        assertEquals("HomeWiFi", text(row(homeNets, 0), R.id.textView));
        shadowOf(homeNets).performItemClick(0);
        // The pick is handled by posted work, so the looper is idled before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeWiFi", text(link.getWindow().getDecorView(), R.id.editText1));
        link.findViewById(R.id.linkwifi_linkdevice).performClick();
        // With no password the set-up stops at this toast and nothing is sent to the device.
        assertEquals("请输入家庭WiFi的密码！", ShadowToast.getTextOfLatestToast());
        ((EditText) link.findViewById(R.id.editText2)).setText("pw123456");
        link.findViewById(R.id.linkwifi_linkdevice).performClick();
        waitFor(() -> wifi().getDhcpInfo().netmask != -1); // the phone left the hotspot for the home Wi-Fi
        lan();
        // The device received the home Wi-Fi name and password the user entered.
        assertEquals("HomeWiFi", device.staSsid);
        assertEquals("pw123456", device.staPassword);
        // Finding the device on the home LAN can outlast a short wait, so this polls for up to 40
        // seconds.
        waitLong(() -> shadowOf(link).peekNextStartedActivity() != null, 40);
        next(link); // HomePage records the device and binds it to the baby
        waitFor(() -> DEVICE_ID.equals(backend.store.table("babies").find("id", babyId).get("device_id")));
        assertTrue(Global.ISlINKEQUIPMENT);
        // After next(...) took the HomePage intent, nothing else was started.
        assertEquals(null, shadowOf(link).getNextStartedActivity());
    }

    /** F3: offline control over the hotspot opens the remote, which offers going online (F4); a saved Wi-Fi is picked. */
    @Test
    public void offlineControlOverTheHotspotAndSavedWifi() throws Exception {
        HomePage home = startLoggedIn("13800001004", "pw1004");
        locationOn();
        shadowOf(wifi()).setScanResults(Arrays.asList(scan(HOTSPOT)));
        // The phone is already on the hotspot, which is why picking it below needs no switch.
        ssid(HOTSPOT);
        home.findViewById(R.id.nav_left_region).performClick();
        EquipmentList list = next(home);
        list.findViewById(R.id.offLineBtn).performClick();
        ConnectWiFi2 hotspots = next(list);
        Object asked = shadowOf(hotspots).getLastRequestedPermission();
        // A denial here is treated as final: the screen must not ask again, and the identity check
        // proves it.
        hotspots.onRequestPermissionsResult(10, LOCATION, new int[]{PackageManager.PERMISSION_DENIED}); // "don't ask again"
        assertSame(asked, shadowOf(hotspots).getLastRequestedPermission()); // not asked again
        // A later grant still fills the list, so the denial did not block the screen.
        hotspots.onRequestPermissionsResult(10, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED});
        ListView nets = hotspots.findViewById(R.id.wifiList);
        assertEquals(HOTSPOT, text(row(nets, 0), R.id.wifiName));
        shadowOf(nets).performItemClick(0); // the phone is on it already: no switch
        BedChairControl remote = next(skipPrompts(hotspots));
        assertTrue(Global.ISlINKEQUIPMENT);
        // 24°C is the device's reading when this test does not set a temperature.
        waitFor(() -> text(remote.getWindow().getDecorView(), R.id.t_mun).equals("24°C"));
        View online = remote.findViewById(R.id.toOnLineBtn);
        // The go-online button is shown only in this offline entry; the F4 test sees it hidden
        // when reached from HomePage.
        assertEquals(View.VISIBLE, online.getVisibility());
        online.performClick();
        Intent login = shadowOf(remote).getNextStartedActivity();
        assertEquals(Login_New.class.getName(), login.getComponent().getClassName());
        assertEquals("BedChairControl", login.getStringExtra("from"));
        assertEquals("ONLINE", Global.enterType);

        // WifiConfiguration SSIDs carry their own quotes, and the saved list and LinkWifi show
        // them unchanged.
        WifiConfiguration saved = new WifiConfiguration();
        saved.SSID = "\"HomeWiFi\"";
        wifi().addNetwork(saved);
        LinkWifi link = Robolectric.buildActivity(LinkWifi.class).setup().get();
        WifiListActivity savedList = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        ListView savedRows = rows(savedList, R.id.layout_wifi_list_list);
        View savedRow = row(savedRows, 0);
        assertEquals("\"HomeWiFi\"", text(savedRow, R.id.listview_mainText));
        savedRow.findViewById(R.id.block).performClick();
        assertTrue(savedList.isFinishing());
        // Returns the saved list's result code and intent to LinkWifi under request code 1, as if
        // LinkWifi had started the list for that result.
        link.onActivityResult(1, shadowOf(savedList).getResultCode(), shadowOf(savedList).getResultIntent());
        assertEquals("\"HomeWiFi\"", text(link.getWindow().getDecorView(), R.id.editText1));
    }

    /** F4: the remote shows the room temperature and opens both audio lists; the online/offline choice. */
    @Test
    public void bedChairRemoteAndOnlineOfflineChoice() throws Exception {
        HomePage home = startLoggedIn("13800001005", "pw1005");
        // 30 gives the rating "太热" below; with the default 24 the rating is "适中".
        device.temperature = 30;
        connectLocal();
        home.findViewById(R.id.yy_bedchaircontrol).performClick();
        BedChairControl remote = next(home);
        assertEquals("床椅遥控器", text(remote.getWindow().getDecorView(), R.id.nav_title));
        waitFor(() -> text(remote.getWindow().getDecorView(), R.id.t_mun).equals("30°C"));
        assertEquals("室温|太热", text(remote.getWindow().getDecorView(), R.id.t_statu));
        assertEquals(View.GONE, remote.findViewById(R.id.toOnLineBtn).getVisibility());
        remote.findViewById(R.id.bedchaircontrol_thedefaultaudio).performClick();
        assertEquals(TheDefaultAudio.class.getName(), startedClass(remote));
        remote.findViewById(R.id.bedchaircontrol_myaudio).performClick();
        assertEquals(MyAudio.class.getName(), startedClass(remote));

        SwitchLine choice = Robolectric.buildActivity(SwitchLine.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the online button only shows a toast and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        choice.findViewById(R.id.onLineBtn).performClick();
        assertEquals("请切换至能连上互联网的wifi或者4G网络", ShadowToast.getTextOfLatestToast());
        // After lan() the same button starts the login screen and sets enterType to ONLINE.
        lan();
        choice.findViewById(R.id.onLineBtn).performClick();
        assertEquals(Login_New.class.getName(), startedClass(choice));
        assertEquals("ONLINE", Global.enterType);
        // The offline button sets enterType back to OFFLINE, so the choice overwrites the global
        // each time.
        choice.findViewById(R.id.offLineBtn).performClick();
        assertEquals(ConnectWiFi2.class.getName(), startedClass(choice));
        assertEquals("OFFLINE", Global.enterType);
    }

    /** F4 over the relay: each of 40 openings of the remote shows the temperature the device reads then (the fast reply finds its callback). */
    @Test
    public void bedChairRemoteOverTheRelayShowsEachTemperature() throws Exception {
        HomePage home = startWithBaby("13800001007", "pw1007", DEVICE_ID);
        // The device is reached through the relay, not the LAN; both globals are set before
        // DeviceConnect reads them.
        Global.deviceConnectType = "REMOTE";
        Global.E_DEVICEID = DEVICE_ID;
        CountDownLatch linked = new CountDownLatch(1);
        ConnectHandle.getInstance(home).DeviceConnect(info -> linked.countDown());
        // await returns false after 15 seconds without the callback, and the assertion then fails.
        assertTrue(linked.await(15, TimeUnit.SECONDS));
        for (int i = 0; i < 40; i++) {
            // Each pass uses a new value, from 10 when i is 0 to 49 when i is 39, so a late reply
            // to an earlier opening cannot satisfy the wait.
            device.temperature = 10 + i;
            home.findViewById(R.id.yy_bedchaircontrol).performClick();
            // The next HomePage intent is taken each pass, so each remote is a new screen.
            View remote = next(home).getWindow().getDecorView();
            waitFor(() -> text(remote, R.id.t_mun).equals(device.temperature + "°C"));
        }
    }

    /** F5: the learning-records hub opens the baby's learning time, which is shared. */
    @Test
    public void learningTimeAndSharingIt() throws Exception {
        startWithBaby("13800001006", "pw1006", "");
        String babyId = (String) backend.store.table("babies").find("name", "小明").get("id");
        waitFor(() -> String.valueOf(Global.BABY_ID).equals(babyId));
        StudyRecordNote hub = Robolectric.buildActivity(StudyRecordNote.class).setup().get();
        hub.findViewById(R.id.studyrecordnote_musicplayrecord).performClick();
        assertEquals(MusicPlayRecordsActivity.class.getName(), startedClass(hub));
        hub.findViewById(R.id.studyrecordnote_studytime).performClick();
        StudyTime time = next(hub);
        View v = time.getWindow().getDecorView();
        // The view starts as the bare prefix, so a changed text means the reply has arrived.
        waitFor(() -> !text(v, R.id.study_time).equals("学习了")); // the learning-time call answered

        time.findViewById(R.id.right_click_region_a).performClick();
        // The share targets are in a popup window, so its grid is found through the application's
        // latest popup.
        GridView platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_gridview);
        platforms.performItemClick(null, 0, 0);
        // Reads the newest ShareSDK log line, which is taken as the share just made.
        String shared = ShadowLog.getLogsForTag("ShareSDK").get(ShadowLog.getLogsForTag("ShareSDK").size() - 1).msg;
        // The shared URL is built from the current domain and the baby id fetched above.
        assertTrue(shared, shared.contains("url=" + Global.domainName + "/app.php?c=share&a=baby_learn&bady_id=" + babyId));
        assertTrue(shared, shared.contains("title=技高兒") && shared.contains("text=宝宝学习"));
    }

    /** The next screen the activity started, past the system's permission prompts. */
    private static Intent started(Activity a) {
        skipPrompts(a);
        return shadowOf(a).getNextStartedActivity();
    }

    private static String startedClass(Activity a) {
        return started(a).getComponent().getClassName();
    }

    /**
     * Robolectric records requestPermissions as a started intent with ACTION_REQUEST_PERMISSIONS;
     * these are dropped from the front until a real screen or nothing remains. Returns the
     * activity so calls can be chained.
     */
    private static Activity skipPrompts(Activity a) {
        while (shadowOf(a).peekNextStartedActivity() != null
                && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(shadowOf(a).peekNextStartedActivity().getAction())) {
            shadowOf(a).getNextStartedActivity();
        }
        return a;
    }

    private static void locationOn() {
        // Mode 3 is the platform's high-accuracy value, not 0 (off), so screens that check
        // location see it switched on.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, 3);
    }

    private static ScanResult scan(String ssid) {
        ScanResult s = new ScanResult();
        s.SSID = ssid;
        // A WPA2 capabilities string, so each scanned network appears secured.
        s.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return s;
    }

    private static void waitLong(BooleanSupplier cond, int seconds) throws InterruptedException {
        // Checks the condition before the deadline on each pass, so a condition already true
        // returns at once; otherwise it idles the main looper and sleeps 50 ms per round.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !cond.getAsBoolean(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static ListView rows(Activity a, int pullListId) {
        // The pull-to-refresh widget wraps the real ListView, which holds the adapter and the
        // header.
        return ((PullToRefreshListView) a.findViewById(pullListId)).getRefreshableView();
    }

    private static int count(ListView lv) {
        // Header views count as adapter items, so they are subtracted; an adapter of 2 with 1
        // header gives 1, and no adapter gives 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** Lays the list out and returns the view of its row i (rows after any header). */
    private static View row(ListView lv, int i) {
        // Exact 720 by 1600 measure and layout create the child views, so only rows that fit in
        // that height can be returned.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 1600);
        // Children are indexed from the first visible position, so with 1 header, row 0 and
        // nothing scrolled this is child 1.
        return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
    }

    private static String text(View parent, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
        // absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
