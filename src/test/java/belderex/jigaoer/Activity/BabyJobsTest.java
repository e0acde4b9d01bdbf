/*
 * Drives the app's baby screens as Robolectric activities and checks both what the screens show
 * and the rows they leave in backend.store. Each test seeds users, babies, growth records or
 * measures straight into the store's tables. It then opens HomePage or GrowthAndcareRecordPage,
 * clicks through the screens, and passes each finished screen's result back to the screen that
 * started it with result(). The @Before method resets the static Global state, registers
 * MediaStandIn under the "media" authority and empties FileProvider's static cache, so no test
 * inherits another's state. Helpers that click, tap or deliver results idle the main looper, so
 * posted work has run before the assertions read the views.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.Helper.SignCalendar;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.photoview.ImagePagerActivity;
import belderex.jigaoer.ntool.Global;
import lecho.lib.hellocharts.view.LineChartView;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs C1-C6: babies, their QR codes, growth records, height/weight/head records, care-record types. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyJobsTest extends BackendTestBase {

    @Before
    public void noBabyYet() throws Exception {
        // Global's fields are static and survive from one test to the next in the same JVM, so the
        // baby and device data and the two flags are set back before every test.
        Global.initBabyData();
        Global.initDeviceData();
        Global.IS_BELONG_USER = false;
        Global.ISlINKEQUIPMENT = false;
        // MediaStore content URIs use the "media" authority, so registering MediaStandIn under it
        // sends AddBaby's MediaStore.Images.Media.insertImage call to that provider instead of to
        // no provider at all.
        Robolectric.setupContentProvider(MediaStandIn.class, "media");
        // FileProvider keeps the folders of the first test's sandbox; each test has new ones.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so reflection has to open it before the map can
        // be read and cleared.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ---- C1 ----

    @Test
    public void addsABabyWithPhotoNicknameIncomeBirthdayAndSex() throws Exception {
        // The user has no baby yet, so tapping the portrait on HomePage opens AddBaby, and its
        // title is checked to confirm that.
        HomePage home = startLoggedIn("13800000101", "secret1");
        home.findViewById(R.id.nn_portrait).performClick();
        AddBaby add = next(home);
        assertEquals("添加宝宝", text(add, R.id.nav_title));

        // photo: the gallery gives a picture, the crop gives it back as a bitmap
        add.findViewById(R.id.baby_img_block).performClick();
        // Item 1 of the choice dialog is the gallery, so the next intent started for a result is
        // expected to be ACTION_PICK.
        pickItem(1);
        Intent pick = startedForResult(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery's answer is a file URI to a freshly written PNG; AddBaby then asks for a
        // crop, which cropAndUpload answers.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("pick", 0xFF3366CC))));
        cropAndUpload(add);

        // Saving before a nickname has been entered only raises a toast; the screen stays open for
        // the steps below.
        add.findViewById(R.id.right_click_region_a).performClick();
        assertEquals("请填写宝宝的昵称！", ShadowToast.getTextOfLatestToast());

        modify(add, R.id.baby_nickName, "小明");
        modify(add, R.id.baby_income, "8000");
        add.findViewById(R.id.baby_birther).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog click posted to the main looper, so the birthday is in place
        // before the next row is tapped.
        idle();
        add.findViewById(R.id.baby_sex_text).performClick();
        // The sex choice is made by finding the view whose text matches inside dialog_contain and
        // then confirming with sure_btn.
        clickText((ViewGroup) add.findViewById(R.id.dialog_contain), "女");
        add.findViewById(R.id.sure_btn).performClick();
        assertEquals("女", text(add, R.id.baby_sex_text));

        add.findViewById(R.id.right_click_region_a).performClick();
        // Saving posts to the backend asynchronously, so the test waits for the screen to finish
        // before checking the toast and the store.
        waitFor(add::isFinishing);
        assertEquals("你添加了一个新的宝宝！", ShadowToast.getTextOfLatestToast());
        // The new baby's id is read from Global.BABY_ID and turned into a string, because the
        // store keeps ids as strings.
        Map<String, Object> baby = backend.store.table("babies").find("id", String.valueOf(Global.BABY_ID));
        assertEquals("小明", baby.get("name"));
        assertEquals("女", baby.get("sex"));
        assertEquals("8000", baby.get("family_income"));
        assertEquals(Global.getTodayDate(), baby.get("birthday"));
        // The baby's img column holds the upload path, and that path must key an entry in uploads
        // for the photo to count as uploaded.
        assertNotNull(backend.store.uploads.get(baby.get("img")));
        result(home, add);
        // HomePage only refreshes its button after it receives AddBaby's result, so the text is
        // polled rather than read once.
        waitFor(() -> "小明".equals(text(home, R.id.nn_add_baby_btn)));
    }

    @Test
    public void editsOwnBabyWithACameraPhotoThenDeletesIt() throws Exception {
        // Two babies are created; baby() makes only the first one current, so the header starts on
        // 小明.
        GrowthAndcareRecordPage page = growthPage(home("13800000102", "小明", "小红"));
        Map<String, Object> first = backend.store.table("babies").find("name", "小明");
        // Owner data loads asynchronously, and the button text tells edit mode (delete) apart from
        // follow mode (unfollow).
        AddBaby edit = openFromHeader(page, R.id.growth_record_name, AddBaby.class);
        waitFor(() -> "删除宝宝".equals(text(edit, R.id.text_btn)));
        assertEquals("修改宝宝资料", text(edit, R.id.nav_title));
        assertEquals("小明", text(edit, R.id.baby_nickname_text));

        // a taken photo is cropped from the camera's file
        edit.findViewById(R.id.baby_img_block).performClick();
        // Item 0 of the choice dialog is the camera, so the intent started for a result is
        // expected to be ACTION_IMAGE_CAPTURE.
        pickItem(0);
        Intent camera = startedForResult(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to Global.camera_image_url before the camera result comes back
        // with no data, so AddBaby's crop has a real file to open.
        png(new File(Global.camera_image_url), 0xFF33CC66);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // peek leaves the crop intent in the queue, so cropAndUpload can still take it and answer
        // it.
        assertTrue(shadowOf(edit).peekNextStartedActivityForResult().intent.getData().toString()
                .endsWith(new File(Global.camera_image_url).getName()));
        cropAndUpload(edit);

        // Seven Chinese characters go past the limit, so saving is refused with a toast and
        // nothing is posted.
        modify(edit, R.id.baby_nickName, "小明明明明明明");
        edit.findViewById(R.id.right_click_region_a).performClick();
        assertEquals("中文仅限6个字符长度", ShadowToast.getTextOfLatestToast());
        modify(edit, R.id.baby_nickName, "大明");
        edit.findViewById(R.id.right_click_region_a).performClick();
        waitFor(edit::isFinishing);
        assertEquals("宝宝信息修改成功！", ShadowToast.getTextOfLatestToast());
        // The map from the first find is read again, so this check relies on the store updating
        // that row in place.
        assertEquals("大明", first.get("name"));
        assertNotNull(backend.store.uploads.get(first.get("img")));
        result(page, edit);
        waitFor(() -> "大明".equals(text(page, R.id.growth_record_baby_name)));

        // The header portrait opens the same AddBaby screen as the name, this time to delete the
        // baby.
        AddBaby delete = openFromHeader(page, R.id.growth_record_head, AddBaby.class);
        waitFor(() -> "删除宝宝".equals(text(delete, R.id.text_btn)));
        delete.findViewById(R.id.delBaby_block).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除该宝宝吗？", ((TextView) confirm.findViewById(R.id.dialog_text)).getText().toString());
        confirm.findViewById(R.id.dialog_ensure).performClick();
        // After the delete, HomePage is opened with FLAG_ACTIVITY_CLEAR_TOP and the user's other
        // baby becomes current, which the next lines check.
        HomePage home = next(delete);
        assertEquals("宝宝删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.store.table("babies").find("name", "大明"));
        assertEquals(backend.store.table("babies").find("name", "小红").get("id"), String.valueOf(Global.BABY_ID));
        assertTrue(Global.IS_BELONG_USER);
        assertTrue((home.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void stopsFollowingAnotherUsersBaby() throws Exception {
        // Two users: the first owns 小红, and the second only follows it through a follows row and a
        // bady_id set directly on their user row.
        register("13800000103", "secret1");
        Map<String, Object> baby = baby("13800000103", "小红");
        register("13800000104", "secret1");
        backend.store.table("follows").insert(Store.row("users_id", userId("13800000104"), "bady_id", baby.get("id"), "created", "2024-01-01 10:00:00"));
        backend.store.table("users").find("telphone", "13800000104").put("bady_id", baby.get("id"));
        GrowthAndcareRecordPage page = growthPage(home("13800000104"));
        AddBaby edit = openFromHeader(page, R.id.growth_record_name, AddBaby.class);
        waitFor(() -> "取消关注".equals(text(edit, R.id.text_btn)));

        // The nickname row of a baby the user does not own answers with a toast instead of opening
        // modifyBabyInfo.
        edit.findViewById(R.id.baby_nickName).performClick();
        assertEquals("该宝宝不是您创建，不可以修改资料", ShadowToast.getTextOfLatestToast());

        edit.findViewById(R.id.delBaby_block).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要取消关注该宝宝吗？", ((TextView) confirm.findViewById(R.id.dialog_text)).getText().toString());
        // Confirming the unfollow removes only the follows row; the baby itself stays, and no
        // current baby is left (BABY_ID 0).
        confirm.findViewById(R.id.dialog_ensure).performClick();
        assertTrue(next(edit) instanceof HomePage);
        assertEquals("取消关注成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.store.table("follows").rows.isEmpty());
        assertNotNull(backend.store.table("babies").find("name", "小红"));
        assertEquals(0, Global.BABY_ID);
    }

    // ---- C2 ----

    @Test
    public void followsABabyByScanningTheCodeItsOwnerShows() throws Exception {
        // The owner opens the QR screen, and its bitmap is saved as a PNG so that a second user
        // can pick it from the gallery.
        GrowthAndcareRecordPage page = growthPage(home("13800000105", "小红"));
        String babyId = String.valueOf(Global.BABY_ID);
        tap(page.findViewById(R.id.qr_code));
        BabyQrcode qr = next(page);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_img)).getDrawable()).getBitmap();
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        HomePage home = startLoggedIn("13800000106", "secret1");
        home.findViewById(R.id.nn_portrait).performClick();
        AddBaby add = next(home);
        // A user with no baby sees a scan button in AddBaby's text_btn slot, and delBaby_block
        // opens CaptureActivity.
        assertEquals("扫码添加", text(add, R.id.text_btn));
        add.findViewById(R.id.delBaby_block).performClick();
        CaptureActivity scan = next(add);

        ((EditText) scan.findViewById(R.id.capture_input)).setText("abc");
        scan.findViewById(R.id.capture_ok_btn).performClick();
        assertEquals("无效的宝宝二维码！", ShadowToast.getTextOfLatestToast());

        scan.findViewById(R.id.capture_pick_btn).performClick();
        Intent pick = startedForResult(scan);
        // Picking the saved PNG makes CaptureActivity decode it; the input field then holds
        // BabyQrcode.PREFIX followed by the baby id, and the follow is stored.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        waitFor(scan::isFinishing);
        assertEquals("关注宝宝成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(BabyQrcode.PREFIX + babyId, text(scan, R.id.capture_input));
        assertEquals(babyId, String.valueOf(Global.BABY_ID));
        assertEquals(babyId, backend.store.table("follows").find("users_id", userId("13800000106")).get("bady_id"));
        // CaptureActivity's result is delivered to HomePage under the intent that opened AddBaby,
        // the screen HomePage itself started.
        shadowOf(home).receiveResult(add.getIntent(), shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        waitFor(() -> "小红".equals(text(home, R.id.nn_add_baby_btn)));
    }

    // ---- C3 ----

    @Test
    public void growthPageSwitchesBaby() throws Exception {
        // The first of the two babies becomes current, so the header starts on 小明.
        register("13800000107", "secret1");
        baby("13800000107", "小明");
        baby("13800000107", "小红");
        GrowthAndcareRecordPage page = growthPage(home("13800000107"));
        assertEquals("小明", text(page, R.id.growth_record_baby_name));

        // The care tab moves the pager to page 1 and hides the page's release button; the growth
        // tab shows it again.
        page.findViewById(R.id.care_record).performClick();
        idle();
        assertEquals(1, ((ViewPager) page.findViewById(R.id.GCViewPager)).getCurrentItem());
        assertEquals(View.GONE, releaseButton(page).getVisibility());
        page.findViewById(R.id.growth_record).performClick();
        idle();
        assertEquals(View.VISIBLE, releaseButton(page).getVisibility());

        page.findViewById(R.id.growth_record_cutbb).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.baby_list_block).getVisibility());
        ListView babies = ((PullToRefreshListView) page.findViewById(R.id.baby_list)).getRefreshableView();
        // The baby list fills asynchronously, so the test waits until both babies are rows before
        // picking one.
        waitFor(() -> babies.getAdapter().getCount() >= 2);
        // Choosing a row closes the list, makes that baby current in Global.BABY_ID and renames
        // the header.
        row(babies, R.id.baby_name, "小红").findViewById(R.id.block).performClick();
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.baby_list_block).getVisibility());
        assertEquals(backend.store.table("babies").find("name", "小红").get("id"), String.valueOf(Global.BABY_ID));
        waitFor(() -> "小红".equals(text(page, R.id.growth_record_baby_name)));

        page.findViewById(R.id.nav_left_img_btn).performClick();
        assertTrue(page.isFinishing());
        // Leaving by the back arrow sets Global.GROWTHANDCARERECORDPAGE as the result code for
        // HomePage.
        assertEquals(Global.GROWTHANDCARERECORDPAGE, shadowOf(page).getResultCode());
    }

    // ---- C4 ----

    @Test
    public void postsAGrowthRecordWithAPictureAndText() throws Exception {
        GrowthAndcareRecordPage page = growthPage(home("13800000108", "小明"));
        // A baby with no growth records shows the no-content text until one is posted.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_content_text).getVisibility());
        releaseButton(page).performClick();
        PictureTextEditActivity post = next(page);

        // Posting with neither text nor a picture is refused with a toast.
        post.findViewById(R.id.right_click_region_a).performClick();
        assertEquals("请输入内容或添加图片！", ShadowToast.getTextOfLatestToast());

        GridView photos = (GridView) post.findViewById(R.id.photo_gv);
        // The first grid cell opens the picture choice; once one picture has been picked the grid
        // holds two cells, the picture and the cell for adding another.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        pickItem(1);
        Intent pick = startedForResult(post);
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("first", 0xFFCC6633))));
        waitFor(() -> photos.getAdapter().getCount() == 2);
        ((EditText) post.findViewById(R.id.record_text)).setText("第一次翻身");
        post.findViewById(R.id.right_click_region_a).performClick();
        waitFor(post::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        result(page, post);

        ListView list = (ListView) page.findViewById(R.id.growth_record_list);
        waitFor(() -> row(list, R.id.content, "第一次翻身") != null);
        assertEquals(View.GONE, page.findViewById(R.id.no_content_text).getVisibility());
        assertEquals(1, ((GridView) row(list, R.id.content, "第一次翻身").findViewById(R.id.growth_record_photo_gv)).getAdapter().getCount());
        Map<String, Object> record = backend.store.table("growth").find("bady_record_text", "第一次翻身");
        String img = (String) record.get("bady_record_img");
        // The stored path starts with the domain, so everything from "/upload/" on is cut out to
        // find the upload key, e.g. domainName + "/upload/x.png" gives "/upload/x.png".
        assertNotNull(backend.store.uploads.get(img.substring(img.indexOf("/upload/"))));
    }

    @Test
    public void editsAndDeletesAGrowthRecord() throws Exception {
        register("13800000109", "secret1");
        // The record is seeded with two relative paths and no domain.
        record(baby("13800000109", "小明"), "第一次翻身", "/upload/a.png,/upload/b.png");
        GrowthAndcareRecordPage page = growthPage(home("13800000109"));
        ListView list = (ListView) page.findViewById(R.id.growth_record_list);
        waitFor(() -> row(list, R.id.content, "第一次翻身") != null);

        tap(row(list, R.id.content, "第一次翻身").findViewById(R.id.edit_pan));
        PictureTextEditActivity edit = next(page);
        assertEquals("第一次翻身", text(edit, R.id.record_text));
        GridView photos = (GridView) edit.findViewById(R.id.photo_gv);
        // Three cells are the two seeded pictures plus the add cell; the adapter turns the
        // relative paths into domainName-prefixed URLs.
        assertEquals(3, photos.getAdapter().getCount());
        assertEquals(Global.domainName + "/upload/b.png", photos.getAdapter().getItem(1));
        ((EditText) edit.findViewById(R.id.record_text)).setText("第一次会翻身了");
        edit.findViewById(R.id.right_click_region_a).performClick();
        waitFor(edit::isFinishing);
        result(page, edit);
        waitFor(() -> row(list, R.id.content, "第一次会翻身了") != null);
        // Editing rewrites the one existing row instead of adding another, and saves the picture
        // paths back with the domain in front.
        assertEquals(1, backend.store.table("growth").rows.size());
        assertEquals(Global.domainName + "/upload/a.png," + Global.domainName + "/upload/b.png",
                backend.store.table("growth").find("bady_record_text", "第一次会翻身了").get("bady_record_img"));

        row(list, R.id.content, "第一次会翻身了").findViewById(R.id.del).performClick();
        // The delete is finished only when the store is empty and the row has left the list, so
        // the test waits for both.
        waitFor(() -> backend.store.table("growth").rows.isEmpty() && row(list, R.id.content, "第一次会翻身了") == null);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_content_text).getVisibility());
    }

    @Test
    public void sharesAGrowthRecordAndShowsItsPhotosFullScreen() throws Exception {
        register("13800000110", "secret1");
        record(baby("13800000110", "小明"), "去公园", "/upload/a.png,/upload/b.png");
        GrowthAndcareRecordPage page = growthPage(home("13800000110"));
        ListView list = (ListView) page.findViewById(R.id.growth_record_list);
        waitFor(() -> row(list, R.id.content, "去公园") != null);

        GridView photos = (GridView) row(list, R.id.content, "去公园").findViewById(R.id.growth_record_photo_gv);
        // Tapping the second photo opens ImagePagerActivity on it (indicator 2/2) with the full
        // list of domainName-prefixed URLs.
        photos.getChildAt(1).findViewById(R.id.image_grid_img).performClick();
        ImagePagerActivity pager = next(page);
        assertEquals("2/2", text(pager, R.id.image_indicator));
        assertEquals(Global.domainName + "/upload/a.png", pager.getIntent().getStringArrayListExtra("image_urls").get(0));

        tap(row(list, R.id.content, "去公园").findViewById(R.id.share_btn));
        // The share button shows a PopupWindow of platforms; picking the first one closes it and
        // raises the success toast.
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(share.isShowing());
        GridView platforms = (GridView) share.getContentView().findViewById(R.id.share_gridview);
        platforms.performItemClick(platforms.getAdapter().getView(0, null, platforms), 0, 0);
        idle();
        assertTrue(!share.isShowing());
        assertEquals("您已成功的分享了一条消息！", ShadowToast.getTextOfLatestToast());
    }

    // ---- C5 ----

    @Test
    public void recordsHeightWeightAndHeadCircumference() throws Exception {
        GrowthAndcareRecordPage page = growthPage(home("13800000111", "小明"));
        HeightActivity health = openFromHeader(page, R.id.height, HeightActivity.class);
        // With no measures yet, the appraise text says so, the record button shows, and sharing is
        // refused with a toast.
        waitFor(() -> text(health, R.id.appraise).startsWith("还没有记录宝宝的身高"));
        assertEquals(View.VISIBLE, health.findViewById(R.id.record_btn).getVisibility());
        health.findViewById(R.id.height_share).performClick();
        assertEquals("你的宝宝今天还未记录到数据！", ShadowToast.getTextOfLatestToast());

        health.findViewById(R.id.record_btn).performClick();
        RecordHeightActivity height = next(health);
        assertEquals("身高:0CM", text(height, R.id.user_height_value)); // the value a save posts
        // Moves the main looper's clock on by one second, so tasks the screen posted with a delay
        // run before the field is typed into.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        EditText heightField = (EditText) height.findViewById(R.id.bady_weight);
        // The height screen also uses the bady_weight id; a value of 130 is not accepted and
        // leaves the field empty, while 75.5 is accepted.
        heightField.setText("130");
        assertEquals("", heightField.getText().toString());
        heightField.setText("75.5");
        height.findViewById(R.id.right_click_region_a).performClick();
        waitFor(height::isFinishing);
        result(health, height);
        assertEquals("宝宝身高已更新！", ShadowToast.getTextOfLatestToast());
        // The record button hides once HeightActivity has reloaded and found today's height.
        waitFor(() -> health.findViewById(R.id.record_btn).getVisibility() == View.GONE);
        assertEquals("75.5", text(health, R.id.change_num_btn));

        health.findViewById(R.id.weight_textview).performClick();
        waitFor(() -> text(health, R.id.appraise).startsWith("还没有记录宝宝的体重"));
        health.findViewById(R.id.record_btn).performClick();
        RecordWeightActivity weight = next(health);
        EditText weightField = (EditText) weight.findViewById(R.id.bady_weight);
        // 12.5 is accepted, and the following 120 is refused, so the field and the mirroring text
        // view both keep 12.5.
        weightField.setText("12.5");
        weightField.setText("120");
        assertEquals("12.5", weightField.getText().toString());
        assertEquals("12.5", text(weight, R.id.text));
        weight.findViewById(R.id.right_click_region_a).performClick();
        waitFor(weight::isFinishing);
        result(health, weight);
        assertEquals("宝宝体重已更新！", ShadowToast.getTextOfLatestToast());
        // The head circumference tab is opened only after the weight reload, so that reload cannot
        // overwrite the head tab's texts.
        waitFor(() -> health.findViewById(R.id.record_btn).getVisibility() == View.GONE); // the weight's reload has landed

        health.findViewById(R.id.head_circumference).performClick();
        waitFor(() -> text(health, R.id.appraise).startsWith("还没有记录宝宝的头围"));
        health.findViewById(R.id.record_btn).performClick();
        RecordHeadCircumferenceActivity head = next(health);
        // The ruler is dragged 425 × 8 = 3400 dp to the left, turned into pixels by the display
        // density; the test expects the reading to be 42.5 afterwards.
        View ruler = head.findViewById(R.id.height_ruler);
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5000, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                5000 - 425 * 8 * head.getResources().getDisplayMetrics().density, 10, 0));
        assertEquals("42.5", text(head, R.id.text));
        head.findViewById(R.id.right_click_region_a).performClick();
        waitFor(head::isFinishing);
        result(health, head);
        assertEquals("宝宝头围已更新！", ShadowToast.getTextOfLatestToast());

        // Measure types are 0 for height, 1 for weight and 2 for head circumference, as the three
        // saves above show.
        String babyId = String.valueOf(Global.BABY_ID);
        assertEquals("75.5", measure(babyId, "0"));
        assertEquals("12.5", measure(babyId, "1"));
        assertEquals("42.5", measure(babyId, "2"));

        // NewBabyHeightParam saves a measure too.
        Answer saved = new Answer();
        YueDongHttpPost.NewBabyHeightParam(String.valueOf(Global.USERID), babyId, "76", "0", saved);
        saved.await();
        // measure returns the first type-0 row, so getting 76 means today's height row was
        // rewritten rather than joined by a second one.
        assertEquals("76", measure(babyId, "0"));
    }

    @Test
    public void showsChartAndPagedHistoryAndSharesAMeasure() throws Exception {
        register("13800000112", "secret1");
        Map<String, Object> baby = baby("13800000112", "小明");
        // Twelve weight rows for the 12 days before today: num is 8 + i × 0.5, so i = 0 gives
        // "8.0" twelve days back and i = 11 gives "13.5" yesterday.
        for (int i = 0; i < 12; i++) {
            backend.store.table("params").insert(Store.row("bady_id", baby.get("id"), "type", "1",
                    "day", LocalDate.now().minusDays(12 - i).toString(), "num", String.valueOf(8 + i * 0.5f), "update_time", "x"));
        }
        GrowthAndcareRecordPage page = growthPage(home("13800000112"));
        HeightActivity health = openFromHeader(page, R.id.growth_record_weight, HeightActivity.class);
        // The newest value, 13.5, is shown as the current weight.
        waitFor(() -> "13.5".equals(text(health, R.id.change_num_btn)));
        assertEquals("体重/kg", text(health, R.id.y_text));
        // The chart draws only 10 of the 12 seeded values.
        assertEquals(10, ((LineChartView) health.findViewById(R.id.line_chart)).getLineChartData().getLines().get(0).getValues().size());

        health.findViewById(R.id.history_record_item).performClick();
        ViewGroup history = (ViewGroup) health.findViewById(R.id.contain);
        // History shows 10 rows, newest first; load more brings the other 2 and then hides its
        // button, since nothing is left to fetch.
        waitFor(() -> history.getChildCount() == 10);
        assertEquals(View.VISIBLE, health.findViewById(R.id.history_records).getVisibility());
        assertEquals("13.5", ((TextView) history.getChildAt(0).findViewById(R.id.my_baby_value)).getText().toString());
        health.findViewById(R.id.button_load).performClick();
        waitFor(() -> history.getChildCount() == 12);
        assertEquals(View.GONE, health.findViewById(R.id.button_load).getVisibility());

        health.findViewById(R.id.height_share).performClick();
        ShareBabyActivity share = next(health);
        // The share screen's text is built from the current weight, 13.5.
        assertEquals("宝宝体重13.5公斤", text(share, R.id.c_content));
        share.findViewById(R.id.button_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView platforms = (GridView) popup.getContentView().findViewById(R.id.share_gridview);
        // Picks the second platform this time, again expecting the success toast.
        platforms.performItemClick(platforms.getAdapter().getView(1, null, platforms), 1, 1);
        idle();
        assertEquals("您已成功的分享了一条消息！", ShadowToast.getTextOfLatestToast());

        // A value recorded after "load more" brings the history back to its first page.
        health.findViewById(R.id.change_num_btn).performClick();
        RecordWeightActivity weight = next(health);
        ((EditText) weight.findViewById(R.id.bady_weight)).setText("14");
        weight.findViewById(R.id.right_click_region_a).performClick();
        waitFor(weight::isFinishing);
        result(health, weight);
        // After 14 is saved, the history is reloaded from its first page: 10 rows with 14 on top
        // and the load button visible again.
        waitFor(() -> history.getChildCount() == 10
                && "14".equals(((TextView) history.getChildAt(0).findViewById(R.id.my_baby_value)).getText().toString()));
        assertEquals(View.VISIBLE, health.findViewById(R.id.button_load).getVisibility());
    }

    // ---- C6 ----

    @Test
    public void choosesACareRecordTypeFromTheCarePage() throws Exception {
        GrowthAndcareRecordPage page = growthPage(home("13800000113", "小明"));
        page.findViewById(R.id.care_record).performClick();
        idle();
        View add = page.findViewById(R.id.carerecord_addbabyrecord);

        // The calendar's GridView is built asynchronously, so the test waits for it before opening
        // the calendar.
        waitFor(() -> find(page.findViewById(R.id.calendar1), GridView.class) != null);
        page.findViewById(R.id.show_calendar).performClick();
        GridView days = find(page.findViewById(R.id.calendar1), GridView.class);
        // A day after today is refused with a toast when the add button is pressed; today is
        // accepted and is passed on as defaultDate.
        pickDay(days, LocalDate.now().plusDays(1).toString());
        add.performClick();
        assertEquals("选择时间不合理，请重新选择!", ShadowToast.getTextOfLatestToast());
        String today = LocalDate.now().toString();
        pickDay(days, today);
        add.performClick();
        NewAddBabyRecordActivity types = next(page);
        assertEquals(today, types.getIntent().getStringExtra("defaultDate"));

        GridView grid = (GridView) types.findViewById(R.id.mineMainview);
        // The type grid has 8 cells: cell 0 starts AddNewCareRecordActivity with type sleep, and
        // cell 7 starts AddNewCareRecord2Activity with type vaccination, both carrying
        // defaultDate.
        assertEquals(8, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent sleep = shadowOf(types).getNextStartedActivity();
        assertEquals(AddNewCareRecordActivity.class.getName(), sleep.getComponent().getClassName());
        assertEquals("sleep", sleep.getStringExtra("type"));
        assertEquals(today, sleep.getStringExtra("defaultDate"));
        grid.performItemClick(grid.getAdapter().getView(7, null, grid), 7, 7);
        Intent vaccine = shadowOf(types).getNextStartedActivity();
        assertEquals(AddNewCareRecord2Activity.class.getName(), vaccine.getComponent().getClassName());
        assertEquals("vaccination", vaccine.getStringExtra("type"));
        types.findViewById(R.id.nav_left_region).performClick();
        assertTrue(types.isFinishing());
    }

    @Test
    public void signCalendarMarksTheTappedDayAndPagesMonths() throws Exception {
        // AddingBabyRecordB is built directly, without a login, since only its calendar is under
        // test.
        AddingBabyRecordB screen = Robolectric.buildActivity(AddingBabyRecordB.class).setup().get();
        assertEquals("宝宝Lion", text(screen, R.id.nav_title));
        TextView month = (TextView) screen.findViewById(R.id.popupwindow_calendar_month);
        SignCalendar calendar = (SignCalendar) screen.findViewById(R.id.popupwindow_calendar);
        LocalDate now = LocalDate.now();
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", month.getText().toString());

        // Finds the first text view reading 15, searching the calendar depth-first.
        TextView fifteenth = (TextView) find(calendar, "15");
        fifteenth.performClick();
        // A tapped day gets a newline and a dot added to its text, and the month header does not
        // change.
        assertEquals("15\n•", fifteenth.getText().toString());
        assertEquals(now.getYear() + "年" + now.getMonthValue() + "月", month.getText().toString());

        screen.findViewById(R.id.right_btn).performClick();
        LocalDate next = now.plusMonths(1);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", month.getText().toString());
        screen.findViewById(R.id.left_btn).performClick();
        // After going forward and back, the seventh cell of the calendar's seventh child row is
        // tapped; the header is expected to show the following month.
        ViewGroup lastRow = (ViewGroup) calendar.getChildAt(6);
        lastRow.getChildAt(6).performClick();
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", month.getText().toString());

        screen.findViewById(R.id.nav_left_img_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    // ---- helpers ----

    /** Stand-in for the phone's media store, where AddBaby puts the cropped photo (MediaStore.Images.Media.insertImage). */
    public static class MediaStandIn extends ContentProvider {
        /**
         * The index of each file in this list is the id appended to its URI, so query can find it
         * again.
         */
        private final List<File> files = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The name uses the size before the add, and the id uses the size after it minus one,
            // so the two agree: the first insert gives media_0.jpg with id 0.
            final File file = new File(getContext().getCacheDir(), "media_" + files.size() + ".jpg");
            files.add(file);
            Uri item = ContentUris.withAppendedId(uri, files.size() - 1);
            // Registering a supplier with the shadow resolver makes openOutputStream on the
            // returned URI write into that file.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    // FileNotFoundException is checked, and the supplier cannot throw it, so it is
                    // wrapped in an unchecked exception.
                    throw new IllegalStateException(e);
                }
            });
            return item;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            // Returns one row with the file's path in the DATA column; an id that was never
            // inserted throws IndexOutOfBoundsException from the list.
            c.addRow(new Object[]{files.get((int) ContentUris.parseId(uri)).getPath()});
            return c;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Every update reports one changed row, and every delete reports none.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }
    }

    /** Registers the user, gives them babies on the stand-in, and starts the app with the saved login. */
    private HomePage home(String phone, String... babies) throws Exception {
        // The user is registered only if they are missing, so home() also works for users a test
        // has already set up.
        if (backend.store.table("users").find("telphone", phone) == null) register(phone, "secret1");
        for (String name : babies) baby(phone, name);
        // Saves the phone, password and remember flag in the config preferences before
        // SplashActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putString("TELPHONE", phone).putString("PASSWORD", "secret1").putBoolean("checkboxBoolean", true).commit();
        HomePage home = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // BABY_ID stays 0 for a user with no own or followed baby, so the wait runs only when one
        // of them exists; otherwise it could never end.
        if (!backend.store.table("babies").where("users_id", userId(phone)).isEmpty()
                || !backend.store.table("follows").where("users_id", userId(phone)).isEmpty()) {
            waitFor(() -> Global.BABY_ID != 0);
        }
        return home;
    }

    private String userId(String phone) {
        // The store keeps ids as strings, so the value is cast rather than converted.
        return (String) backend.store.table("users").find("telphone", phone).get("id");
    }

    /** A baby the user added earlier, with an uploaded photo; the user's first one is their current one. */
    private Map<String, Object> baby(String phone, String name) throws Exception {
        // The photo's bytes go into uploads under the same path the baby row names, so the app can
        // load the picture.
        backend.store.uploads.put("/upload/" + name + ".png", Files.readAllBytes(png(name, 0xFF888888).toPath()));
        Map<String, Object> x = backend.store.table("babies").insert(Store.row("users_id", userId(phone), "device_id", "",
                "img", "/upload/" + name + ".png", "name", name, "sex", "男", "family_income", "5000",
                "birthday", "2023-05-06", "update_time", "2024-01-01 10:00:00"));
        // Map.replace with an old value sets bady_id only while it still holds the empty string,
        // so only the user's first baby becomes current.
        backend.store.table("users").find("telphone", phone).replace("bady_id", "", x.get("id"));
        return x;
    }

    private void record(Map<String, Object> baby, String text, String images) {
        // Seeds a growth record for the baby's own user, with images given as a comma-separated
        // string of paths.
        backend.store.table("growth").insert(Store.row("bady_id", baby.get("id"), "users_id", baby.get("users_id"),
                "created", "2024-05-01 10:00", "bady_record_text", text, "bady_record_img", images));
    }

    private String measure(String babyId, String type) {
        // Returns the num of the first row of that type for the baby, or null when there is none.
        for (Map<String, Object> m : backend.store.table("params").where("bady_id", babyId)) {
            if (type.equals(m.get("type"))) return (String) m.get("num");
        }
        return null;
    }

    private static GrowthAndcareRecordPage growthPage(HomePage home) throws Exception {
        home.findViewById(R.id.growth_record_linearyout).performClick();
        GrowthAndcareRecordPage page = next(home);
        // The page is ready when the header shows Global.BABY_NAME and that name is not empty.
        waitFor(() -> Global.BABY_NAME.equals(text(page, R.id.growth_record_baby_name)) && !Global.BABY_NAME.isEmpty());
        return page;
    }

    /** Taps a view of the growth list's header, which opens the screen of the given class. */
    private static <T extends Activity> T openFromHeader(GrowthAndcareRecordPage page, int id, Class<T> cls) throws Exception {
        // Uses touch events through tap rather than performClick, then checks the opened screen's
        // class.
        tap(page.findViewById(id));
        T screen = next(page);
        assertEquals(cls, screen.getClass());
        return screen;
    }

    /** The page's own release button (the fragment has a hidden one with the same id). */
    private static View releaseButton(GrowthAndcareRecordPage page) {
        // Only direct children of the pager's parent are checked, so the fragment's deeper button
        // with the same id is never returned; null if none matches.
        ViewGroup root = (ViewGroup) page.findViewById(R.id.GCViewPager).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.release_btn) return root.getChildAt(i);
        }
        return null;
    }

    /** Hands the finished screen's result back to the screen that started it. */
    private static void result(Activity from, Activity finished) {
        // The finished screen's own starting intent serves as the request, and idle() runs
        // whatever the caller does with the result.
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The crop screen gives the picture back as a bitmap; AddBaby stores and uploads it. */
    private void cropAndUpload(AddBaby add) throws Exception {
        // Counts uploads first so the wait below can tell when exactly one more has arrived.
        int before = backend.store.uploads.size();
        Intent crop = startedForResult(add);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop answers with a 64×64 bitmap of one colour in the "data" extra.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap(0xFF3366CC)));
        // Waits until that upload exists and the baby's image view shows the cropped colour.
        waitFor(() -> backend.store.uploads.size() == before + 1 && shows((ImageView) add.findViewById(R.id.baby_img), 0xFF3366CC));
    }

    /** Whether the image view shows a picture of about that colour. */
    private static boolean shows(ImageView view, int color) {
        if (view.getDrawable() == null) return false;
        // A mutated copy of the drawable is drawn, so setBounds does not change the drawable the
        // view holds.
        Drawable d = view.getDrawable().getConstantState().newDrawable().mutate();
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        // The centre pixel of an 8×8 rendering is compared: the red, green and blue differences
        // are summed and must stay below 30, so an exact match sums to 0.
        int p = b.getPixel(4, 4);
        return Math.abs(Color.red(p) - Color.red(color)) + Math.abs(Color.green(p) - Color.green(color))
                + Math.abs(Color.blue(p) - Color.blue(color)) < 30;
    }

    /** The screen a started for a result last (a system screen: gallery, camera, crop). */
    private static Intent startedForResult(Activity a) {
        // Starting for a result also records the intent as a plain started activity; taking that
        // one first keeps the plain queue in step for later calls.
        shadowOf(a).getNextStartedActivity();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void pickDay(GridView days, String day) {
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            // Each adapter item is formatted as yyyy-MM-dd; if no item matches, the test fails
            // with an AssertionError naming the day.
            if (day.equals(new SimpleDateFormat("yyyy-MM-dd").format(days.getAdapter().getItem(i)))) {
                days.performItemClick(days.getAdapter().getView(i, null, days), i, i);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    private static void tap(View v) {
        // A down and an up at (1, 1), 10 ms apart, make a tap; idle() then runs what the tap
        // posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    /** The list row holding a view with that id and text, after laying the list out; or null. */
    private static View row(ListView list, int id, String text) {
        // The list is measured and laid out at 720×6000 so that it creates child views for its
        // rows; only rows that fit are checked.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    private static <T extends View> T find(View in, Class<T> cls) {
        // Depth-first search: returns the view itself if it matches, else the first match among
        // its children, else null.
        if (cls.isInstance(in)) return cls.cast(in);
        if (in instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
                T v = find(((ViewGroup) in).getChildAt(i), cls);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Chooses an item of the latest list dialog (Global.SelectCategory: 0 camera, 1 gallery). */
    private static void pickItem(int which) {
        // Clicks the given item of the latest AlertDialog through its shadow.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Enters a text through modifyBabyInfo, opened by the given row of AddBaby. */
    private static void modify(AddBaby add, int row, String value) throws Exception {
        // Each row opens modifyBabyInfo; the text is entered, confirmed, and the result is handed
        // back to AddBaby.
        add.findViewById(row).performClick();
        modifyBabyInfo m = next(add);
        ((EditText) m.findViewById(R.id.content_edit)).setText(value);
        m.findViewById(R.id.sure_btn).performClick();
        result(add, m);
    }

    private static void clickText(ViewGroup in, String text) {
        View v = find(in, text);
        assertNotNull(text, v);
        v.performClick();
    }

    private static View find(View in, String text) {
        // Depth-first search for the first TextView whose text equals the given string; null if
        // none.
        if (in instanceof TextView && text.equals(((TextView) in).getText().toString())) return in;
        if (in instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) in).getChildCount(); i++) {
                View v = find(((ViewGroup) in).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static Bitmap bitmap(int color) {
        // A 64×64 ARGB bitmap filled with one colour.
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A picture file, as the gallery or the camera leaves it. */
    private static File png(String name, int color) throws Exception {
        // Writes the PNG into the app's cache directory as name.png.
        return png(new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png"), color);
    }

    private static File png(File f, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes a 64×64 bitmap of that colour as PNG at full quality to the given file,
            // replacing anything already there.
            bitmap(color).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
