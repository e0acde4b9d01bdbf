/*
 * Drives the app end to end for a person to watch. launcher() finds and opens the launcher
 * activity, and follow() keeps opening whatever each screen starts. open() builds each activity,
 * lets its background work and delayed posts run, then has save() draw it to a numbered PNG.
 * Native graphics mode lets save() render the real view tree. The finally block stops both servers
 * whatever happens.
 */
package belderex.jigaoer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import belderex.jigaoer.ntool.Global;
import stubs.device.Device;
import stubs.server.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): starts the backend and device stand-ins on the configured addresses, then the manifest's
 * launcher activity under Robolectric, following each screen it opens, printing its name and saving its
 * screenshot under target/screens. Then it logs in on the login screen with "remember password" ticked,
 * and starts the app again, which logs in by itself.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Counts the screens opened so far; open() bumps it before saving, so files are named 01-,
     * 02-, … in the order the screens open.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The backend listens on the port of the app's configured domain, so the app's unchanged
        // requests reach it.
        Backend backend = Backend.start(new URL(Global.domainName).getPort());
        Device device = Device.start("TK20170001", 18009, 20140, Integer.parseInt(Global.setting("relayPort")));
        try {
            Activity screen = follow(launcher());
            // Only the login screen leads on; any other first screen ends the run after one chain.
            if (screen instanceof belderex.jigaoer.Activity.Login_New) {
                String phone = "13800000000", password = "123456";
                BackendTestBase.Answer sms = new BackendTestBase.Answer(), reg = new BackendTestBase.Answer();
                belderex.jigaoer.Http.YueDongHttpPost.phoneCode(phone, sms);
                sms.await();
                // The code that phoneCode produced is read straight from the backend's store;
                // awaiting sms first makes sure it is there.
                belderex.jigaoer.Http.YueDongHttpPost.Register(phone, password, backend.store.smsCodes.get(phone), reg);
                reg.await();
                System.out.println("== logging in as " + phone + " with remember password ticked");
                ((EditText) screen.findViewById(R.id.telphone_edittext)).setText(phone);
                ((EditText) screen.findViewById(R.id.password_edittext)).setText(password);
                ((CheckBox) screen.findViewById(R.id.remeber_password_checkbox)).setChecked(true);
                // The click sends the login, and follow(screen) then opens whatever that answer
                // starts.
                screen.findViewById(R.id.login_btn).performClick();
                follow(screen);
                System.out.println("== starting the app again with the saved login");
                // This second launch goes through the saved credentials instead of the form.
                follow(launcher());
            }
        } finally {
            device.stop();
            backend.stop();
        }
    }

    private Activity launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is used; if none is declared, get(0) throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        return open(intent);
    }

    /** Opens each screen that the given one starts, until none starts within 15 s; returns the last. */
    private Activity follow(Activity screen) throws Exception {
        while (true) {
            Intent next = null;
            // Polls up to 300 rounds of 50 ms, about 15 s. Each idle runs queued main-looper
            // tasks, so callbacks posted from background threads can start the next activity, and
            // getNextStartedActivity hands out each intent only once.
            for (int i = 0; i < 300 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(screen).getNextStartedActivity();
            }
            if (next == null) return screen;
            screen = open(next);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            // Waits a real second for network threads, then runs 1.5 s of looper time so delayed
            // posts fire before the screenshot.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            System.out.println("screen: " + cls.getSimpleName());
            save(a, String.format("%02d-%s.png", ++shots, cls.getSimpleName()));
            return a;
        } catch (ClassNotFoundException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(Activity a, String name) {
        try {
            View root = a.getWindow().getDecorView();
            // Measures and lays out the view at a fixed 720×1280 before drawing, so every image
            // has the same size.
            int w = 720, h = 1280;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  saved target/screens/" + name);
        } catch (Exception e) {
            System.out.println("  no screenshot: " + e);
        }
    }
}
