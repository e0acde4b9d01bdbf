/*
 * Drives the app's home, personal-centre, settings and product screens under Robolectric against
 * an in-process backend. Each test checks views, toasts, dialogs, started intents and the rows in
 * backend.store. The overridden register gives each newly registered user the babies listed in the
 * babies field, so a test sets that field before its user is created. Screens are chained by
 * taking the next started intent from an activity's shadow and building that activity, and results
 * go back to the caller through handBack. Login and baby state lives in statics on Global and is
 * shared by all screens, so fresh resets it before every test.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import stubs.server.Backend;
import stubs.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs B1-B7: home (header, baby list, actions), app update, "me", settings, product pages. The jobs that need
 * the device are in HomeDeviceJobsTest.
 */
public class HomeJobsTest extends BackendTestBase {
    /**
     * Every account uses this password, and each test registers under its own phone number.
     */
    private static final String PW = "secret1";
    /** The babies the next registered user has on the stand-in: "name", or "name:device" for one with a device. */
    private String[] babies = {};

    /**
     * Statics on Global belong to no activity, so without this reset a login or a chosen baby from
     * one test would carry into the next.
     */
    @Before
    public void fresh() {
        // The chained assignment sets all three flags to false.
        Global.isLogin = Global.ISlINKEQUIPMENT = Global.ap_sta_main = false;
        Global.E_DEVICEID = "";
        // The withoutLogin test relies on t_BABY_ID starting at 0 here.
        Global.BABY_ID = Global.t_BABY_ID = 0;
        // FileProvider caches its roots, holding the cache folder of an earlier test's sandbox
        ((Map<?, ?>) field(null, android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    // ---- B1 ----

    @Test
    public void homeShowsTheCurrentBabyAndSwitchesToAnotherFromTheList() throws Exception {
        // own makes the first listed baby the current one, so 小明 is expected in the header before
        // any switch.
        babies = new String[]{"小明", "小红"};
        HomePage home = startLoggedIn("18600002001", PW);
        // The header is filled in from an asynchronous backend reply, so the test polls until it
        // appears.
        waitFor(() -> "小明".equals(text(home, R.id.nn_add_baby_btn)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.nn_block).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.yy_block).getVisibility());

        // This region opens the baby list, which starts hidden.
        home.findViewById(R.id.right_click_region_a).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.baby_list_block).getVisibility());
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.baby_list)).getRefreshableView();
        // The list holds one row besides the two babies, and that row comes first. The babies are
        // at positions 1 and 2, so 小红 is at 2.
        waitFor(() -> list.getAdapter().getCount() == 1 + 2);
        View second = list.getAdapter().getView(2, null, list);
        assertEquals("小红", ((TextView) second.findViewById(R.id.baby_name)).getText().toString());
        // Clicking the row's block picks that baby and closes the list.
        second.findViewById(R.id.block).performClick();

        assertEquals(View.GONE, home.findViewById(R.id.baby_list_block).getVisibility());
        // The store keeps ids as strings and Global.BABY_ID is numeric, so the two are compared as
        // text.
        String xiaohong = (String) backend.store.table("babies").find("name", "小红").get("id");
        assertEquals(xiaohong, String.valueOf(Global.BABY_ID));
        waitFor(() -> "小红".equals(text(home, R.id.nn_add_baby_btn)));
        // bady_id is the user's current-baby column. It changes in the store, so the switch was
        // also posted to the backend.
        assertEquals(xiaohong, user("18600002001").get("bady_id"));

        home.findViewById(R.id.right_click_region_a).performClick();
        // Tapping the dimmed mask closes the reopened list without picking a baby.
        home.findViewById(R.id.black_mask).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.baby_list_block).getVisibility());
    }

    @Test
    public void backClosesTheOpenMenuThenAsksToExitAndTheTabsSwitchScreens() throws Exception {
        HomePage home = startLoggedIn("18600002002", PW);
        home.findViewById(R.id.studyrecordnote).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.studyRecord_block).getVisibility());
        // The first back press only closes the open study-record menu, so no dialog is shown yet.
        back(home);
        assertEquals(View.GONE, home.findViewById(R.id.studyRecord_block).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With nothing open, back asks for confirmation instead of finishing.
        back(home);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否退出APP?", shadowOf(exit).getMessage().toString());
        assertFalse(home.isFinishing());
        // The negative button dismisses the prompt and keeps the home screen alive.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(home.isFinishing());

        // The home tab on the home page starts nothing.
        home.findViewById(R.id.homepage_index).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.instruction).performClick();
        // Going to the product tab finishes HomePage, so only one tab screen is left open.
        productInstruction product = next(home);
        assertTrue(home.isFinishing());
        product.findViewById(R.id.homepage_my).performClick();
        PersonalCenter me = next(product);
        me.findViewById(R.id.homepage_index).performClick();
        // The home tab on PersonalCenter starts a new HomePage rather than returning to the old
        // one.
        assertTrue(next(me) instanceof HomePage);
    }

    // ---- B2 ----

    @Test
    public void homeActionsOpenTheirScreens() throws Exception {
        // With one baby present, the record actions open screens instead of asking for a baby.
        babies = new String[]{"小明"};
        HomePage home = startLoggedIn("18600002003", PW);
        waitFor(() -> "小明".equals(text(home, R.id.nn_add_baby_btn)));
        // The news badge shows once the backend answers. Its number equals the row count of
        // news.tsv as loaded by Store.load.
        waitFor(() -> home.findViewById(R.id.dot_home_edu).getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(Store.load("news.tsv").size()), text(home, R.id.dot_home_edu));

        // Each assertOpens takes one intent off the shadow's queue of started activities. Every
        // click is therefore checked against exactly the screen it opened.
        assertOpens(home, R.id.nav_left_region, EquipmentList.class);
        assertOpens(home, R.id.growth_record_linearyout, GrowthAndcareRecordPage.class);
        assertOpens(home, R.id.nn_portrait, GrowthAndcareRecordPage.class);
        assertOpens(home, R.id.parenting_kits, Parentingkits.class);
        home.findViewById(R.id.right_click_region_a).performClick();
        // The add button is inside the baby list, so the list is opened first. AddBaby gets flag 2
        // from here.
        Intent add = assertOpens(home, R.id.add_baby_btn, AddBaby.class);
        assertEquals(2, add.getIntExtra("flag", 0));

        home.findViewById(R.id.studyrecordnote).performClick();
        assertOpens(home, R.id.studyrecordnote_musicplayrecord, MusicPlayRecordsActivity.class);
        home.findViewById(R.id.studyrecordnote_studytime).performClick();
        // Study time opens no screen and shows only an alert.
        assertEquals("该功能当前正在升级", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Tapping the background closes the study-record menu.
        home.findViewById(R.id.bg).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.studyRecord_block).getVisibility());

        // the device is not connected: its music asks to connect first, and connecting looks for devices
        home.findViewById(R.id.kaifumusic).performClick();
        // The tip is a custom Dialog, not an AlertDialog, so it is read through ShadowDialog and
        // text(Dialog, id).
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("设备未连接，请先连接设备！", text(tip, R.id.content));
        tip.findViewById(R.id.btn).performClick();
        assertEquals(LocalNetWorkActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutABabyTheRecordsAskToAddOne() throws Exception {
        // This user has no babies, because babies is still the empty array set by the field
        // initializer.
        HomePage home = startLoggedIn("18600002004", PW);
        home.findViewById(R.id.growth_record_linearyout).performClick();
        assertEquals("您还没有宝宝,先添加一个吧!", ShadowToast.getTextOfLatestToast());
        // Without a baby, the growth-record action shows a toast and opens AddBaby with flag 2.
        assertEquals(2, started(home, AddBaby.class).getIntExtra("flag", 0));
        assertOpens(home, R.id.nn_portrait, AddBaby.class);
        // The music record path refuses with a toast and starts nothing. The asserts above have
        // already taken the earlier starts off the queue.
        home.findViewById(R.id.studyrecordnote_musicplayrecord).performClick();
        assertEquals("请选择或添加宝宝!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void withoutLoginTheHomeActionsAskToLogIn() throws Exception {
        // the way in without an account (ConnectWiFi2's offline mode) leaves HomePage logged out
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nn_block).getVisibility());
        // Each of these four actions, while logged out, shows the same toast and opens Login_New.
        for (int id : new int[]{R.id.nav_left_region, R.id.right_click_region_a, R.id.homepage_my, R.id.growth_record_linearyout}) {
            assertOpens(home, id, Login_New.class);
            assertEquals("请先登陆!", ShadowToast.getTextOfLatestToast());
        }
        // The id is set to a non-zero value first, so the assertion below proves that this click
        // resets it.
        Global.t_BABY_ID = 5;
        assertOpens(home, R.id.nn_link_device, ConnectWiFi2.class);
        assertEquals(0, Global.t_BABY_ID);
    }

    // ---- B4 ----

    @Test
    public void aNewerAppIsOfferedOnLaunchDownloadedFromTheStandInAndInstalled() throws Exception {
        // The server offers 1.10 while 1.9 is installed. 1.10 is newer only when each part is
        // compared as a number (10 > 9). As strings, "1.10" sorts before "1.9", so the offer
        // appears only with part-by-part comparison.
        backend.store.version.setProperty("a_version", "1.10");
        installedVersion("1.9");
        HomePage home = startLoggedIn("18600002007", PW);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the offer starts the download. The install intent is started only after the
        // download finishes.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda store the intent it found, because a lambda may only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The downloaded file in the cache folder is named from the offered version and must
        // match, byte for byte, the file under the store's download folder.
        assertArrayEquals(Files.readAllBytes(new File(Store.dataDir(), "download/app-debug.apk").toPath()),
                Files.readAllBytes(new File(home.getCacheDir(), "jigaoer_1.10.apk").toPath()));

        UserCerterActivity settings = settings(home);
        // Settings shows the installed version name, prefixed with V.
        assertEquals("V1.9", text(settings, R.id.app_version));
        waitFor(() -> settings.findViewById(R.id.app_upgrade_icon).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.app_upgrade_btn).performClick();
        // Once the upgrade icon shows, the settings button opens a new offer dialog, not the one
        // from launch.
        assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
    }

    // ---- B5 ----

    @Test
    public void meShowsTheUserAndBabiesAndEditsAddressEmailAndPhone() throws Exception {
        babies = new String[]{"小明"};
        PersonalCenter me = me(startLoggedIn("18600002008", PW));
        Map<String, Object> user = user("18600002008");
        assertEquals("18600002008", text(me, R.id.user_name));
        ListView list = (ListView) me.findViewById(R.id.list);
        // Here the extra row comes last: position 0 is the baby and position 1 holds add_btn, the
        // reverse of the home list.
        waitFor(() -> list.getAdapter().getCount() == 1 + 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
        // own seeds family_income as 12500, and it is shown as 13.0K, so 12.5 thousand appears
        // rounded to a whole thousand.
        assertEquals("家庭收入13.0K", ((TextView) row.findViewById(R.id.family_income)).getText().toString());
        assertNotNull(list.getAdapter().getView(1, null, list).findViewById(R.id.add_btn));

        // Each entry gives the dialog title, the users column, the new value and the success
        // toast, in that order.
        String[][] edits = {{"我的地址", "address", "北京市海淀区", "您的地址已更新成功！"},
                {"我的邮箱", "email", "mama@example.com", "您的邮箱已更新成功！"},
                {"我的电话", "telphone", "18600002098", "您的电话已更新成功！"}};
        // The rows array lines up with edits by index.
        int[] rows = {R.id.personalcenter_myaddress, R.id.personalcenter_myemail, R.id.personalcenter_myphone};
        for (int i = 0; i < rows.length; i++) {
            me.findViewById(rows[i]).performClick();
            Dialog edit = ShadowDialog.getLatestDialog();
            assertEquals(edits[i][0], text(edit, R.id.title));
            ((EditText) edit.findViewById(R.id.popup_address_content)).setText(edits[i][2]);
            // Saving posts the value. The dialog closes only after the reply, which is also when
            // the toast shows.
            edit.findViewById(R.id.popup_address_edit).performClick();
            // The toast is copied into a local because the lambda cannot capture edits[i] while
            // the loop variable i keeps changing.
            String toast = edits[i][3];
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(edit.isShowing());
            assertEquals(edits[i][2], user.get(edits[i][1]));
        }
    }

    @Test
    public void meChangesTheAvatarWithAPhotoFromTheGallery() throws Exception {
        PersonalCenter me = me(startLoggedIn("18600002009", PW));
        // The MediaStandIn provider from BabyJobsTest is registered under the media authority
        // before the gallery flow runs.
        Robolectric.setupContentProvider(BabyJobsTest.MediaStandIn.class, "media");
        me.findViewById(R.id.user_img).performClick();
        // Item 1 of the avatar chooser is the gallery choice, which starts ACTION_PICK for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 64x64 PNG is written to the cache folder, so the picked URI points at a readable
        // image.
        File photo = new File(me.getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering the pick result as the system would leads the screen on to a crop request.
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // current_image_url holds the picked file's path while the crop is pending.
        assertEquals(photo.getPath(), Global.current_image_url);
        // The crop returns its bitmap in the data extra, which the screen then uploads.
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        waitFor(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The upload is keyed by Global.USER_IMG, and the user's img column is set to that same
        // key.
        assertEquals(Global.USER_IMG, user("18600002009").get("img"));
        assertNotNull(backend.store.uploads.get(Global.USER_IMG));
    }

    @Test
    public void meBabyRowsOpenRecordsBindingQrCodeAndAddBaby() throws Exception {
        babies = new String[]{"小明"};
        PersonalCenter me = me(startLoggedIn("18600002010", PW));
        ListView list = (ListView) me.findViewById(R.id.list);
        // Two rows: one baby, then the add row.
        waitFor(() -> list.getAdapter().getCount() == 2);
        String id = (String) backend.store.table("babies").find("name", "小明").get("id");

        View row = list.getAdapter().getView(0, null, list);
        // The QR button opens BabyQrcode with the baby's id as a string extra.
        row.findViewById(R.id.v_code).performClick();
        Intent qr = started(me, BabyQrcode.class);
        assertEquals(id, qr.getStringExtra("baby_id"));
        // Building the QR screen from that intent shows that it draws an image for the id.
        BabyQrcode code = Robolectric.buildActivity(BabyQrcode.class, qr).setup().get();
        assertNotNull(((ImageView) code.findViewById(R.id.qrcode_img)).getDrawable());

        // For a baby without a device, this button starts binding. It opens ConnectWiFi2 with
        // t_BABY_ID and enterType set for the online path.
        row.findViewById(R.id.btn_device).performClick();
        started(me, ConnectWiFi2.class);
        assertEquals(id, String.valueOf(Global.t_BABY_ID));
        assertEquals("ONLINE", Global.enterType);

        // An item click opens the records for a result and makes that baby current.
        list.performItemClick(row, 0, 0);
        GrowthAndcareRecordPage records = nextForResult(me);
        assertEquals(id, String.valueOf(Global.BABY_ID));
        // The nickname changes while the records screen is open. After the result returns, the me
        // screen shows the new value.
        Global.NICKNAME = "小明妈妈";
        records.findViewById(R.id.nav_left_img_btn).performClick();
        handBack(me, records);
        assertEquals("小明妈妈", text(me, R.id.user_name));

        list.getAdapter().getView(1, null, list).findViewById(R.id.add_btn).performClick();
        AddBaby add = nextForResult(me);
        assertEquals(2, add.getIntent().getIntExtra("flag", 0));
        // A baby is inserted straight into the store while AddBaby is open. After the return the
        // list is fetched again and grows to three rows.
        backend.store.table("babies").insert(Store.row("users_id", uid("18600002010"), "device_id", "", "img", "", "name", "小红",
                "sex", "女", "family_income", "0", "birthday", "2018-05-01", "update_time", "2018-05-01 10:00:00"));
        add.findViewById(R.id.nav_left_region).performClick();
        handBack(me, add);
        waitFor(() -> list.getAdapter().getCount() == 3);

        assertOpens(me, R.id.nav_left_text_btn, Service.class);
    }

    @Test
    public void meUnbindsABabysDeviceAndShowsTheStandInsRefusal() throws Exception {
        // The name:device form binds each baby to a device, and own also records that device in
        // user_devices.
        babies = new String[]{"小明:TK20170001", "小红:TK20170002"};
        PersonalCenter me = me(startLoggedIn("18600002011", PW));
        ListView list = (ListView) me.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 3);
        View first = list.getAdapter().getView(0, null, list);
        // A baby with a device shows the unbind state. Its button then asks for confirmation
        // before unbinding.
        assertEquals(View.VISIBLE, first.findViewById(R.id.unbind_device).getVisibility());
        first.findViewById(R.id.btn_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        waitFor(() -> "你已解绑成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", backend.store.table("babies").find("name", "小明").get("device_id"));
        // After the unbind the list reloads, and the row offers binding instead.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.bind_device).getVisibility());

        // meanwhile the second baby's device was unbound on another phone
        backend.store.table("babies").find("name", "小红").put("device_id", "");
        // The list still holds the old row, so this click asks to unbind a device the store no
        // longer has. The backend's refusal is shown as a toast.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ensure).performClick();
        waitFor(() -> "该宝宝没有绑定设备".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFollowedBabyFromTheQrCodeReachesTheHomePage() throws Exception {
        // babies is empty, so the override gives the owner nothing, and the baby is inserted by
        // hand.
        register("18600002012", PW);
        backend.store.table("babies").insert(Store.row("users_id", uid("18600002012"), "device_id", "", "img", "", "name", "朵朵",
                "sex", "女", "family_income", "0", "birthday", "2018-05-01", "update_time", "2018-05-01 10:00:00"));
        String id = (String) backend.store.table("babies").find("name", "朵朵").get("id");
        // A second user follows the first user's baby.
        HomePage home = startLoggedIn("18600002013", PW);
        home.findViewById(R.id.right_click_region_a).performClick();
        home.findViewById(R.id.add_baby_btn).performClick();
        AddBaby add = nextForResult(home);
        // On AddBaby this block leads to CaptureActivity.
        add.findViewById(R.id.delBaby_block).performClick();
        CaptureActivity capture = next(add);
        ((EditText) capture.findViewById(R.id.capture_input)).setText(BabyQrcode.PREFIX + id);
        // The text typed in place of a scan is BabyQrcode.PREFIX followed by the owner's baby id.
        capture.findViewById(R.id.capture_ok_btn).performClick();
        // CaptureActivity finishes once the follow request is answered.
        waitFor(capture::isFinishing);
        assertEquals("关注宝宝成功！", ShadowToast.getTextOfLatestToast());
        // Capture then starts a new HomePage, where the followed baby becomes current.
        HomePage back = next(capture);
        waitFor(() -> "朵朵".equals(text(back, R.id.nn_add_baby_btn)));
    }

    // ---- B6 ----

    @Test
    public void settingsEditNicknameAddressEmailAndPhoneOrReturnFreeTextAndMeShowsTheNewName() throws Exception {
        HomePage home = startLoggedIn("18600002014", PW);
        PersonalCenter me = me(home);
        me.findViewById(R.id.right_click_region_a).performClick();
        UserCerterActivity settings = nextForResult(me);
        // Before any edit, the name row shows the account's phone number.
        assertEquals("18600002014", text(settings, R.id.name_t));

        // Each entry gives the row to click, the expected page title, the new value, the users
        // column and the row's text view.
        Object[][] edits = {{R.id.name_l, "姓名修改中", "小明妈妈", "nickname", R.id.name_t},
                {R.id.address_l, "地址修改中", "上海市徐汇区", "address", R.id.address_t},
                {R.id.email_l, "邮箱修改中", "mama@example.com", "email", R.id.email_t}};
        for (Object[] e : edits) {
            // The ids sit in an Object array, so they are cast back from boxed Integer.
            settings.findViewById((Integer) e[0]).performClick();
            ChangeInfoActivity change = nextForResult(settings);
            assertEquals(e[1], text(change, R.id.fill_title));
            ((EditText) change.findViewById(R.id.fill_message)).setText((String) e[2]);
            change.findViewById(R.id.ensure).performClick();
            // Saving waits for the backend and then finishes. handBack delivers the result, which
            // updates the row text.
            waitFor(change::isFinishing);
            handBack(settings, change);
            assertEquals(e[2], text(settings, (Integer) e[4]));
            assertEquals(e[2], user("18600002014").get(e[3]));
        }

        // next, not nextForResult, because this check never hands a result back.
        settings.findViewById(R.id.email_l).performClick();
        ChangeInfoActivity change = next(settings);
        ((EditText) change.findViewById(R.id.fill_message)).setText("mama.example");
        // "mama.example" has no @, so the save is refused with a toast and the page stays open.
        change.findViewById(R.id.ensure).performClick();
        assertEquals("请输入格式正确的邮箱!", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        settings.findViewById(R.id.nav_left_region).performClick();
        // Leaving settings returns a result to PersonalCenter, which then shows the edited
        // nickname.
        handBack(me, settings);
        assertEquals("小明妈妈", text(me, R.id.user_name));

        // free text (a "type" extra): the shown text can be edited, may not be empty, and comes back
        ChangeInfoActivity free = Robolectric.buildActivity(ChangeInfoActivity.class,
                new Intent(settings, ChangeInfoActivity.class).putExtra("type", 1).putExtra("value", "原来的备注")).setup().get();
        EditText note = (EditText) free.findViewById(R.id.fill_message);
        // An empty free text is refused and the page stays open.
        note.setText("");
        free.findViewById(R.id.ensure).performClick();
        assertEquals("不能留空哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(free.isFinishing());
        note.setText("新的备注");
        assertEquals("新的备注", note.getText().toString());
        free.findViewById(R.id.ensure).performClick();
        assertTrue(free.isFinishing());
        // The edited text comes back in the result extra named result.
        assertEquals("新的备注", shadowOf(free).getResultIntent().getStringExtra("result"));
        // with a field's index as well, the text comes back and is not taken for that field
        ChangeInfoActivity withIndex = Robolectric.buildActivity(ChangeInfoActivity.class, new Intent(settings, ChangeInfoActivity.class)
                .putExtra("type", 1).putExtra("index", 3).putExtra("value", "mama@example.com")).setup().get();
        ((EditText) withIndex.findViewById(R.id.fill_message)).setText("新的备注");
        // The new text is not an email, yet the toast count does not change. So with type 1 the
        // field's check and save message are skipped even though index 3 is given.
        int toasts = ShadowToast.shownToastCount();
        withIndex.findViewById(R.id.ensure).performClick();
        assertTrue(withIndex.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());

        // the telephone (index 4), opened without a "value" extra, is posted
        Map<String, Object> user = user("18600002014");
        // Index 4 with no value extra saves the telephone column, read through the user map
        // fetched just above.
        ChangeInfoActivity phone = Robolectric.buildActivity(ChangeInfoActivity.class,
                new Intent(settings, ChangeInfoActivity.class).putExtra("index", 4)).setup().get();
        ((EditText) phone.findViewById(R.id.fill_message)).setText("18600002099");
        phone.findViewById(R.id.ensure).performClick();
        waitFor(phone::isFinishing);
        assertEquals("18600002099", user.get("telphone"));
    }

    @Test
    public void settingsBindAndUnbindQqWechatAndWeibo() throws Exception {
        UserCerterActivity settings = settings(startLoggedIn("18600002015", PW));
        // Each entry gives the row, its text view, the platform name used in toasts, the uid
        // expected to be bound and the users column that stores it.
        Object[][] platforms = {{R.id.bind_qq_l, R.id.bind_qq_t, "QQ", "qq_10001", "qq_uid"},
                {R.id.bind_chart_l, R.id.bind_weixin_t, "微信", "wechat_10001", "wx_uid"},
                {R.id.bind_weibo_l, R.id.bind_weibo_t, "微博", "sinaweibo_10001", "wb_uid"}};
        for (Object[] p : platforms) {
            String uid = (String) p[3];
            settings.findViewById((Integer) p[0]).performClick();
            // A binding toast shows at once. The success toast follows after the asynchronous
            // bind.
            assertEquals("正在绑定" + p[2] + "，请稍后！", ShadowToast.getTextOfLatestToast());
            String done = "绑定成功，该" + p[2] + "与手机号可同样作为您的账号登录";
            waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
            // The row shows at most the first 10 characters of the uid. "wechat_10001" appears as
            // "wechat_100", while "qq_10001" fits whole.
            assertEquals(uid.substring(0, Math.min(10, uid.length())), text(settings, (Integer) p[1]));
            assertEquals(uid, user("18600002015").get(p[4]));

            // Clicking a bound row asks to unbind, with the platform named in the title.
            settings.findViewById((Integer) p[0]).performClick();
            AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(confirm).getTitle().toString().contains((String) p[2]));
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Unbinding clears both the stored column and the row text. Both are polled because
            // the reply is asynchronous.
            waitFor(() -> "".equals(user("18600002015").get(p[4])));
            waitFor(() -> "".equals(text(settings, (Integer) p[1])));
        }

        // meanwhile the account was closed on another phone: the server refuses the bind and the loading dialog goes
        backend.store.table("users").remove("telphone", "18600002015");
        settings.findViewById(R.id.bind_qq_l).performClick();
        // The loading dialog is private, so it is read by reflection.
        Dialog loading = field(settings, "uploadDialog");
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        // After the refusal, the row stays empty.
        assertEquals("", text(settings, R.id.bind_qq_t));
    }

    @Test
    public void settingsRowsAndLogOut() throws Exception {
        UserCerterActivity settings = settings(startLoggedIn("18600002016", PW));
        settings.findViewById(R.id.telephone_l).performClick();
        // The phone and bind-email rows only show toasts and open no screen.
        assertEquals("若您有需要修改绑定电话号码，请联系技高儿服务中心！", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.bind_email_l).performClick();
        assertEquals("即将开放！", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.app_upgrade_btn).performClick();
        // When no newer version is offered, the upgrade row shows a tip dialog instead of an
        // offer.
        assertEquals("当前App版本为最新版本，无需升级！", text(ShadowDialog.getLatestDialog(), R.id.content));

        settings.findViewById(R.id.out_login_btn).performClick();
        // Logging out opens Login_New with a from extra naming the settings screen.
        Login_New login = next(settings);
        assertEquals("UserCerterActivity", login.getIntent().getStringExtra("from"));

        // The same settings instance still answers its rows after the logout click.
        assertOpens(settings, R.id.modify_ps_l, modifyPassword.class);
    }

    // ---- B7 ----

    @Test
    public void productPagesServiceShoppingAndTheOldScreens() throws Exception {
        HomePage home = startLoggedIn("18600002018", PW);
        home.findViewById(R.id.instruction).performClick();
        productInstruction product = next(home);
        product.findViewById(R.id.instructions_btn).performClick();
        ProductPdfActivity pdf = next(product);
        pdf.findViewById(R.id.nav_left_region).performClick();
        // Back on the PDF page starts a new productInstruction instead of only finishing.
        productInstruction back = next(pdf);
        back.findViewById(R.id.video_btn).performClick();
        ProductVideoActivity video = next(back);
        String url = shadowOf((VideoView) video.findViewById(R.id.product_video)).getVideoURIString();
        // The video URI must be reachable over a real connection and served as video/mp4.
        assertEquals("video/mp4", new URL(url).openConnection().getContentType());

        back.findViewById(R.id.homepage_my).performClick();
        PersonalCenter me = next(back);
        me.findViewById(R.id.nav_left_text_btn).performClick();
        Service service = next(me);
        service.findViewById(R.id.service_phone).performClick();
        Intent dial = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The service phone row opens the dialer without calling.
        assertEquals("tel:4000000000", dial.getDataString());

        // Shopping is built directly, because no flow here reaches it.
        Shopping shopping = Robolectric.buildActivity(Shopping.class).setup().get();
        assertOpens(shopping, R.id.homepage_my, PersonalCenter.class);
        PersonCenter old = Robolectric.buildActivity(PersonCenter.class).setup().get();
        assertEquals("个人中心", text(old, R.id.nav_title));
        for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(NotLoginHomePage.class, ServiceCenter.class, ModifyContent.class)) {
            Activity a = Robolectric.buildActivity(c).setup().get();
            // The main looper's clock is moved on one second so delayed work runs. Each of these
            // screens has hidden its mask by then.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(View.GONE, a.findViewById(R.id.mask).getVisibility());
        }
    }

    // ---- helpers ----

    /** As the base registers; then the new user gets `babies` on the stand-in. */
    @Override
    protected void register(String phone, String password) throws Exception {
        // The base creates the user row first, because own looks that row up by phone.
        super.register(phone, password);
        own(backend, phone, babies, new String[0]);
    }

    /**
     * Gives the user babies ("name" or "name:device"), the first one chosen earlier as the current one, and devices
     * no baby is bound to, on the stand-in.
     */
    static void own(Backend backend, String phone, String[] babies, String[] devices) {
        // Throws a NullPointerException if the phone was never registered, because find returns no
        // row and get is called on it.
        Map<String, Object> user = backend.store.table("users").find("telphone", phone);
        String uid = (String) user.get("id");
        for (String b : babies) {
            // A colon is appended and split keeps trailing empties (limit -1), so index 1 always
            // exists. "小明" becomes "小明:" then ["小明",""]. "小明:TK20170001" gives the device in index
            // 1.
            String[] nameDevice = (b + ":").split(":", -1);
            Map<String, Object> x = backend.store.table("babies").insert(Store.row("users_id", uid, "device_id", nameDevice[1], "img", "",
                    "name", nameDevice[0], "sex", "男", "family_income", "12500", "birthday", "2017-03-01",
                    "update_time", "2018-01-01 10:00:00"));
            // The three-argument replace changes bady_id only while it is still "". The first baby
            // becomes current and later ones leave it unchanged.
            user.replace("bady_id", "", x.get("id"));
            // A baby with a device also gets a matching user_devices row.
            if (!nameDevice[1].isEmpty()) backend.store.table("user_devices").insert(Store.row("users_id", uid, "device_id", nameDevice[1]));
        }
        // Listed devices belong to the user but to no baby. register passes none.
        for (String d : devices) backend.store.table("user_devices").insert(Store.row("users_id", uid, "device_id", d));
    }

    private String uid(String phone) {
        return (String) user(phone).get("id");
    }

    private Map<String, Object> user(String phone) {
        return backend.store.table("users").find("telphone", phone);
    }

    /**
     * Opens the me tab and builds the PersonalCenter it started.
     */
    static PersonalCenter me(HomePage home) throws Exception {
        home.findViewById(R.id.homepage_my).performClick();
        return next(home);
    }

    /**
     * Settings is reached through the me screen's right-hand region.
     */
    static UserCerterActivity settings(HomePage home) throws Exception {
        PersonalCenter me = me(home);
        me.findViewById(R.id.right_click_region_a).performClick();
        return next(me);
    }

    /** Clicks the view and checks the screen it opens; returns that screen's Intent. */
    static Intent assertOpens(Activity from, int id, Class<? extends Activity> screen) {
        from.findViewById(id).performClick();
        return started(from, screen);
    }

    /**
     * Takes the next started intent off the queue, failing if there is none or if it names another
     * class.
     */
    static Intent started(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " not opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the screen the activity started for a result (failing if it was started without one). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T nextForResult(Activity from) throws Exception {
        // getNextStartedActivityForResult also returns plain starts. The request code, at least 0
        // only for real for-result starts, tells the two apart.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertTrue(started.intent.getComponent().getShortClassName() + " not started for a result", started.requestCode >= 0);
        // The class is loaded by the name in the intent, so callers get the concrete screen
        // without passing a class.
        Class<T> cls = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, started.intent).setup().get();
        // Idling runs the work setup posted to the main looper before the caller looks at views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Hands a finished screen's result to the screen that started it for one, as the system does. */
    private static void handBack(Activity caller, Activity finished) {
        // Only a finished screen has a result to return.
        assertTrue(finished.isFinishing());
        // The finished screen's own intent identifies the pending request. The shadow matches it
        // and delivers the stored result code and data.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static void back(Activity a) {
        // A down then up pair mirrors a real key press, so the activity's back handling runs once.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Looks only at the runtime class's own declared fields, so inherited fields are not found.
     */
    static <T> T field(Object o, String name) {
        return field(o, o.getClass(), name);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, Class<?> c, String name) {
        try {
            // getDeclaredField looks at class c alone, not its superclasses. With o null it reads
            // a static field, as fresh does for FileProvider.
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError, so the test fails instead of throwing
            // a checked exception.
            throw new AssertionError(e);
        }
    }

    private static void installedVersion(String name) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This changes the package info that Robolectric's package manager returns, which is where
        // the app reads its installed version name.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }
}
