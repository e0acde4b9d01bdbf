package belderex.jigaoer.wifilib;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.BindException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import belderex.jigaoer.Activity.HomePage;
import belderex.jigaoer.Activity.SplashActivity;
import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.ntool.Global;
import stubs.device.Device;
import stubs.server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base for tests that need the device. Before each test: the device stand-in `device` (id DEVICE_ID) runs on the
 * app's fixed ports (UDP 18009, TCP 20140; waits while another JVM holds them) and the relay on a free port
 * (jigaoer.relayPort); the connectors' singletons and Global's device state are reset; the phone is on Wi-Fi "HomeWiFi"
 * whose DhcpInfo sends the discovery broadcast to 127.0.0.1, with no scan results. After each test the app's links
 * are dropped and the stand-in stops.
 *   lan()            Wi-Fi active + DhcpInfo to loopback (call it again after the app switches Wi-Fi)
 *   ssid(s)          the SSID the phone is on
 *   startWithBaby(phone, password, device)   startLoggedIn with one baby (小明) bound to device ("" for none)
 *   connectLocal()   links the app to the device as it does on the home LAN (ConnectHandle.DeviceConnect, LOCAL)
 *   on(an -> ...)    a wifilib.Callback from a lambda (for ConnectHandle's commands)
 */
public abstract class DeviceTestBase extends BackendTestBase {
    public static final String DEVICE_ID = "TK20170001";
    protected Device device;

    @Before
    public void startDevice() throws Exception {
        int relay;
        try (ServerSocket s = new ServerSocket(0)) {
            relay = s.getLocalPort();
        }
        System.setProperty("jigaoer.relayPort", String.valueOf(relay));
        for (String c : new String[]{"ConnectHandle", "LocalADConnect", "RemoteADConnect"}) {
            java.lang.reflect.Field f = Class.forName("belderex.jigaoer.wifilib." + c).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // made now on this test's application, before a timer of an earlier test's screen makes them on its own
        ConnectHandle.getInstance(RuntimeEnvironment.getApplication());
        Global.ISlINKEQUIPMENT = false;
        Global.E_DEVICEID = "";
        Global.deviceConnectType = "LOCAL";
        Global.enterType = "ONLINE";
        Global.ap_sta_main = false;
        for (int i = 0; device == null; i++) {
            try {
                device = Device.start(DEVICE_ID, 18009, 20140, relay);
            } catch (BindException busy) {
                if (i > 600) throw busy;
                Thread.sleep(200);
            }
        }
        lan();
        ssid("HomeWiFi");
        shadowOf(wifi()).setScanResults(new java.util.ArrayList<android.net.wifi.ScanResult>());
    }

    @After
    public void stopDevice() {
        LocalADConnect.getInstance(RuntimeEnvironment.getApplication()).disConnect();
        RemoteADConnect.getInstance(RuntimeEnvironment.getApplication()).disConnect();
        device.stop();
    }

    protected static WifiManager wifi() {
        return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
    }

    protected static void lan() {
        Application app = RuntimeEnvironment.getApplication();
        DhcpInfo d = new DhcpInfo();
        d.ipAddress = 0x0100007F;
        d.netmask = -1;
        shadowOf(wifi()).setDhcpInfo(d);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void ssid(String ssid) {
        WifiInfo wi = ShadowWifiInfo.newInstance();
        shadowOf(wi).setSSID(ssid);
        shadowOf(wifi()).setConnectionInfo(wi);
    }

    /**
     * Registers the user with one baby (小明, chosen earlier) in the backend, bound to device ("" for none) as
     * BindBadyDevice leaves it, so that HomePage's load names the device whenever it lands; starts the app as
     * startLoggedIn does.
     */
    protected HomePage startWithBaby(String phone, String password, String device) throws Exception {
        register(phone, password);
        String uid = (String) backend.store.table("users").find("telphone", phone).get("id");
        Map<String, Object> x = backend.store.table("babies").insert(Store.row("users_id", uid, "name", "小明", "sex", "男", "birthday", "2017-03-01",
                "img", "", "device_id", device, "family_income", "0", "update_time", "2018-01-01 10:00:00"));
        backend.store.table("users").find("id", uid).put("bady_id", x.get("id"));
        if (!device.isEmpty()) backend.store.table("user_devices").insert(Store.row("users_id", uid, "device_id", device));
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("TELPHONE", phone).putString("PASSWORD", password).putBoolean("checkboxBoolean", true).commit();
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    protected void connectLocal() throws InterruptedException {
        Global.deviceConnectType = "LOCAL";
        Global.E_DEVICEID = DEVICE_ID;
        final CountDownLatch linked = new CountDownLatch(1);
        ConnectHandle.getInstance(RuntimeEnvironment.getApplication()).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                linked.countDown();
            }
        });
        assertTrue("device not linked", linked.await(15, TimeUnit.SECONDS));
    }

    protected static Callback on(final java.util.function.Consumer<belderex.jigaoer.wifilib.Answer> f) {
        return new Callback() {
            @Override
            public void onData(belderex.jigaoer.wifilib.Answer answer) {
                f.accept(answer);
            }
        };
    }
}
