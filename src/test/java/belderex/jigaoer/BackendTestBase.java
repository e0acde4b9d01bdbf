package belderex.jigaoer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import belderex.jigaoer.Activity.SplashActivity;
import belderex.jigaoer.Http.YueDongHttpPostCallback;
import belderex.jigaoer.ntool.Global;
import stubs.server.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in on a free loopback port and points Global.domainName at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestBase {
    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        Global.domainName = backend.url();
        Global.imgUploadUrl = backend.url() + "/app.php?c=system&a=Upload";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A callback whose answer a test can wait for. */
    public static class Answer implements YueDongHttpPostCallback {
        private final BlockingQueue<String> answers = new ArrayBlockingQueue<String>(1);

        @Override
        public void callBack(String json) {
            answers.add(json);
        }

        public String await() throws InterruptedException {
            String json = answers.poll(20, TimeUnit.SECONDS);
            if (json == null) throw new AssertionError("no answer from the backend");
            return json;
        }
    }

    /** Waits until cond holds, running the main looper meanwhile (answers come back through runOnUiThread). */
    protected static void waitFor(java.util.function.BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Registers a user on the stand-in through the app's own calls. */
    protected void register(String phone, String password) throws Exception {
        Answer sms = new Answer();
        belderex.jigaoer.Http.YueDongHttpPost.phoneCode(phone, sms);
        sms.await();
        Answer reg = new Answer();
        belderex.jigaoer.Http.YueDongHttpPost.Register(phone, password, backend.store.smsCodes.get(phone), reg);
        reg.await();
    }

    /** Opens the screen that the given one started last, as the app would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        Class<T> cls = (Class<T>) Class.forName(started[0].getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, started[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Registers the user, saves the login as "remember password" does, and starts the app: returns HomePage. */
    protected <T extends Activity> T startLoggedIn(String phone, String password) throws Exception {
        register(phone, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("TELPHONE", phone).putString("PASSWORD", password).putBoolean("checkboxBoolean", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash);
    }
}
