/*
 * Checks how SplashActivity picks the next screen against the backend from BackendTestBase:
 * without saved credentials it opens Login_New, and with them it logs in and fills Global's login
 * fields from the user row.
 */
package belderex.jigaoer.Activity;

import org.junit.Test;

import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.ntool.Global;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job A1: the splash logs in by itself with a saved login, else opens the login screen. */
public class StartTest extends BackendTestBase {

    @Test
    public void withoutSavedLoginTheLoginScreenOpens() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(next(splash) instanceof Login_New);
    }

    @Test
    public void savedLoginOpensHomePageWithTheUser() throws Exception {
        // Cleared first, so the check below passes only if this start-up sets the flag.
        Global.isLogin = false;
        assertTrue(startLoggedIn("13900000001", "secret1") instanceof HomePage);
        assertTrue(Global.isLogin);
        assertEquals("13900000001", Global.TELEPHONE);
        assertEquals(backend.store.table("users").find("telphone", "13900000001").get("id"), String.valueOf(Global.USERID));
    }
}
