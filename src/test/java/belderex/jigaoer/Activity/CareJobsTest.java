/*
 * Drives the app under Robolectric through its care-record, vaccine and check-up screens, checking
 * both what the views show and the rows that land in backend.store. Each test logs in with its own
 * phone number and adds a 30-day-old baby through startWithBaby. It then moves from screen to
 * screen by clicking views and taking the activity each click started with next(...). Robolectric
 * does not deliver activity results by itself, so results go back to the calling screen by hand
 * through receiveResult or backTo. Loads that finish later are awaited with waitFor conditions.
 * Toasts are read from ShadowToast, which submit and doubleTap reset first so the latest message
 * belongs to that click.
 */
package belderex.jigaoer.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Map;

import belderex.jigaoer.BackendTestBase;
import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.SelectImageActivity;
import belderex.jigaoer.ToolPack.photoview.ImagePagerActivity;
import belderex.jigaoer.customView.CustomWheelView;
import belderex.jigaoer.ntool.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs D1-D5: care records, vaccines and check-ups, from the app's start with a baby. */
public class CareJobsTest extends BackendTestBase {
    /**
     * Built once per test instance, and JUnit makes a new instance for each test, so every test
     * compares against the date at its own start; the "yyyy-MM-dd" form matches the show_calendar
     * label and the cell helper.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void dayRecordsWithStripAndMonthCalendarThenDelete() throws Exception {
        // Records are added through the app's own HTTP call before the care tab opens, so its
        // first load already finds both.
        HomePage home = startWithBaby("13610000001", 30);
        addRecord(today + " 00:00:00", "7", "洗澡");
        addRecord(today + " 00:00:00", "9", "换了");
        // The count condition holds only once the day's records have loaded into the list.
        View care = careView(careTab(home));
        ListView list = care.findViewById(R.id.layout_care_record_list);
        waitFor(() -> list.getCount() == 2);
        // The kind "7" row shows the label "洗澡清洁" although its remark was "洗澡"; rowWith matches
        // whole texts only, so this finds the row by its kind label.
        assertNotNull(rowWith(list, "洗澡清洁"));
        assertNotNull(rowWith(list, "换片"));

        // The day strip marks today and switches to another day, which has no records.
        LinearLayout strip = care.findViewById(R.id.contain);
        // Characters 8 and 9 hold the day of month; other is 1, or 2 when today is the 1st, so it
        // is always a different day of the same month. For example, on the 15th day is 15 and
        // other is 1.
        int day = Integer.parseInt(today.substring(8)), other = day == 1 ? 2 : 1;
        // Pads to two digits, so other 1 gives the date ending in "-01", the form the toast and
        // label use.
        String otherDate = today.substring(0, 8) + String.format("%02d", other);
        // Strip children are indexed from 0, so day d is child d-1; sign_dot is visible only on a
        // day that has records.
        waitFor(() -> strip.getChildAt(day - 1).findViewById(R.id.sign_dot).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, strip.getChildAt(other - 1).findViewById(R.id.sign_dot).getVisibility());
        strip.getChildAt(other - 1).performClick();
        assertEquals(otherDate, ShadowToast.getTextOfLatestToast());
        assertEquals(otherDate, text(care, R.id.show_calendar));
        // care_list is hidden once the chosen day turns out to have no records.
        waitFor(() -> care.findViewById(R.id.care_list).getVisibility() == View.GONE);

        // The month calendar marks the day with records; choosing it brings them back.
        care.findViewById(R.id.show_calendar).performClick();
        assertEquals(View.VISIBLE, care.findViewById(R.id.calendar_contain).getVisibility());
        // The grid sits somewhere inside calendar1, so find walks its descendants for the first
        // GridView.
        GridView month = find(care.findViewById(R.id.calendar1), GridView.class);
        int t = cell(month, today);
        // A cell's text ends with "•" when that day has records; the other day has none, so its
        // cell lacks the mark.
        assertTrue(cellText(month, t).endsWith("•"));
        assertFalse(cellText(month, cell(month, otherDate)).contains("•"));
        // The clicked view is built fresh by the adapter, because the grid's own children need not
        // be laid out in a test.
        month.performItemClick(month.getAdapter().getView(t, null, month), t, t);
        waitFor(() -> list.getCount() == 2 && care.findViewById(R.id.care_list).getVisibility() == View.VISIBLE);
        assertEquals(today, text(care, R.id.show_calendar));

        // Deleting: "返回" keeps the record, "确定" removes it and the day reloads.
        rowWith(list, "洗澡清洁").findViewById(R.id.care_block).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除该条\"照顾记录\"吗？", shadowOf(ask).getTitle().toString());
        // The negative button keeps the record, so the backend still holds both rows.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(2, backend.store.table("care").rows.size());
        rowWith(list, "洗澡清洁").findViewById(R.id.care_block).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertNotNull(rowWith(list, "换片"));
        // The only remaining row has kind "9", which shows that the kind "7" record was the one
        // deleted.
        assertEquals("9", backend.store.table("care").rows.values().iterator().next().get("category_care_id"));

        // "<" marks last month's record day; its records show, and a delete there reloads that day.
        String last = LocalDate.now().minusMonths(1).withDayOfMonth(20).toString();
        // Three records at 00:00, 00:30 and 01:00 of that day, so the day lists three rows.
        addRecord(last + " 00:00:00", "7", "洗澡");
        addRecord(last + " 00:30:00", "4", "");
        addRecord(last + " 01:00:00", "6", "稀");
        care.findViewById(R.id.show_calendar).performClick();
        ((ViewGroup) ((ViewGroup) month.getParent()).getChildAt(0)).getChildAt(0).performClick();
        // The condition holds only after the previous month's cells have loaded and the record day
        // carries its mark.
        waitFor(() -> cellText(month, cell(month, last)).endsWith("•"));
        int l = cell(month, last);
        month.performItemClick(month.getAdapter().getView(l, null, month), l, l);
        waitFor(() -> list.getCount() == 3);
        rowWith(list, "大小便").findViewById(R.id.care_block).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The feeding row takes the deleted row's view and keeps neither its label nor its text.
        waitFor(() -> list.getCount() == 2 && hasText(list.getChildAt(1), "洗澡清洁"));
        // Row 0 now reuses a view that showed the deleted row, so the visible feed number and
        // empty tip texts show that the adapter resets those fields for each row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.feed_num_text).getVisibility());
        assertEquals("", text(list.getChildAt(0), R.id.tip));
        assertEquals("", text(list.getChildAt(0), R.id.tips));
    }

    @Test
    public void diaperRecordWithPhotosFromGalleryAndCamera() throws Exception {
        HomePage home = startWithBaby("13610000002", 30);
        GrowthAndcareRecordPage page = careTab(home);
        View care = careView(page);
        // A day after today can't take a new record.
        care.findViewById(R.id.show_calendar).performClick();
        GridView month = find(care.findViewById(R.id.calendar1), GridView.class);
        // The grid's final position is the last cell the month shows.
        int last = month.getAdapter().getCount() - 1;
        month.performItemClick(month.getAdapter().getView(last, null, month), last, last);
        care.findViewById(R.id.carerecord_addbabyrecord).performClick();
        assertEquals("选择时间不合理，请重新选择!", ShadowToast.getTextOfLatestToast());
        // When the time is refused, no activity is started at all.
        assertNull(shadowOf(page).getNextStartedActivity());
        care.findViewById(R.id.show_calendar).performClick();
        int t = cell(month, today);
        // Going back to today makes the following add allowed, so openForm can open the kinds
        // screen.
        month.performItemClick(month.getAdapter().getView(t, null, month), t, t);

        // Tile 2 opens the diaper form, whose records are saved with kind "9".
        AddNewCareRecord2Activity form = openForm(page, care, 2);
        assertEquals("换片", text(form, R.id.title_text));
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted up front on the shadow application, so the gallery and camera
        // paths run without a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView photos = form.findViewById(R.id.baby_record_gridview);
        // Gallery: the picker hands back the chosen file's path.
        photos.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        // Builds the picker activity from the intent the form sent, so the test plays the picker
        // itself.
        SelectImageActivity picker = Robolectric.buildActivity(SelectImageActivity.class, gallery.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        // The picker's own chooser is answered with a file URI to a freshly written JPEG.
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("album.jpg"))));
        // The picker's result code and data are relayed to the form as its answer to the gallery
        // request.
        shadowOf(form).receiveResult(gallery.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The count is photos plus the add tile, so one photo gives 2; clicking position 1 next
        // opening the dialog again shows that the add tile trails the photos.
        assertEquals(2, photos.getAdapter().getCount());
        // Camera: the photo is written where Global.current_image_url points.
        photos.performItemClick(null, 1, 1);
        // Item 1 of the dialog is the camera, which the intent action check confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The form reads the photo from Global.current_image_url, which it set before starting the
        // capture, so the test moves a JPEG there; the rename must succeed or the check fails
        // here.
        assertTrue(jpeg("camera.jpg").renameTo(new File(Global.current_image_url)));
        // A capture result carries no data here, so the form has to find the photo by the path
        // alone.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Two photos and the add tile make 3, so position 1 is now a photo.
        assertEquals(3, photos.getAdapter().getCount());
        // A photo opens full screen.
        photos.performItemClick(null, 1, 1);
        // Preview is opened for a result too, and image_urls holds both photos.
        Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, ((List<?>) preview.getSerializableExtra("image_urls")).size());
        while (shadowOf(form).getNextStartedActivity() != null) ;

        // Submitting with an empty description is refused with a toast and nothing saved.
        assertEquals("描述不能为空哦！", submit(form.findViewById(R.id.nav_right_img_btn)));
        ((TextView) form.findViewById(R.id.describe)).setText("换了一片");
        // A second tap while the record goes out starts no second one.
        assertEquals("成功发布了一条照顾记录！", doubleTap(form.findViewById(R.id.nav_right_img_btn)));
        // record asserts exactly one kind "9" row, so the second tap did not save a second record.
        Map<String, Object> saved = record("9");
        assertEquals("换了一片", saved.get("remark"));
        // images holds the photo URLs joined by commas; each URL's path from "/upload/" on must be
        // a key of the backend's uploads, so both photos were uploaded.
        String[] urls = ((String) saved.get("images")).split(",");
        assertEquals(2, urls.length);
        for (String url : urls) assertTrue(backend.store.uploads.containsKey(url.substring(url.indexOf("/upload/"))));

        // The record page opens again on the care tab and shows the record with its photos.
        GrowthAndcareRecordPage again = next(form);
        // The record page is reopened with CLEAR_TOP, and page index 1 is the care tab.
        assertTrue((again.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(1, ((ViewPager) again.findViewById(R.id.GCViewPager)).getCurrentItem());
        ListView list = careView(again).findViewById(R.id.layout_care_record_list);
        waitFor(() -> list.getCount() == 1);
        // photo_gv shows only for a record that has photos.
        assertEquals(View.VISIBLE, rowWith(list, "换了一片").findViewById(R.id.photo_gv).getVisibility());
    }

    @Test
    public void sleepAndMilkRecordsWithTheirTimes() throws Exception {
        HomePage home = startWithBaby("13610000003", 30);
        GrowthAndcareRecordPage page = careTab(home);
        // Tile 0 opens the sleep form, saved with kind "8".
        AddNewCareRecordActivity sleep = openForm(page, careView(page), 0);
        assertEquals("睡眠", text(sleep, R.id.title_text));
        ((TextView) sleep.findViewById(R.id.common_symptoms)).setText("睡得很香");
        // The end time starts two seconds after the start.
        assertEquals("睡眠时间不能少于五分钟！", submit(sleep.findViewById(R.id.right_click_region_a)));
        // From 0点 0分 to 23点 59分 gives nearly a whole day; seconds come from the current time, so
        // only prefixes are compared.
        pickTime(sleep.findViewById(R.id.start_time), "0点", "0分");
        pickTime(sleep.findViewById(R.id.end_time), "23点", "59分");
        assertTrue(text(sleep, R.id.start_time).startsWith(today + " 00:00:"));
        assertEquals("您成功发布了一条照顾记录！", submit(sleep.findViewById(R.id.right_click_region_a)));
        Map<String, Object> slept = record("8");
        assertEquals("睡得很香", slept.get("remark"));
        // end_time is stored in a form Global.getStrTime turns back into date and time text before
        // the prefix check.
        assertTrue(Global.getStrTime((String) slept.get("end_time")).startsWith(today + " 23:59:"));

        // After a successful submit the form starts the record page again, which the next form
        // opens from.
        page = next(sleep);
        // Tile 1 opens the milk form, saved with kind "5".
        AddNewCareRecordActivity milk = openForm(page, careView(page), 1);
        assertEquals("饮奶", text(milk, R.id.title_text));
        milk.findViewById(R.id.food_intake).performClick();
        // The wheel item "200" is stored and shown with the unit "毫克" added.
        pick(milk.findViewById(R.id.wheel_view_wv), "200");
        milk.findViewById(R.id.sure_btn).performClick();
        assertEquals("200毫克", text(milk, R.id.food_intake));
        ((TextView) milk.findViewById(R.id.common_symptoms)).setText("喝得很快");
        assertEquals("您成功发布了一条照顾记录！", doubleTap(milk.findViewById(R.id.right_click_region_a)));
        Map<String, Object> drank = record("5");
        assertEquals("200毫克", drank.get("eating"));
        // No end time is picked for milk, yet the saved end_time is not empty.
        assertFalse(((String) drank.get("end_time")).isEmpty());
    }

    @Test
    public void temperatureRecordWithItsPicker() throws Exception {
        HomePage home = startWithBaby("13610000004", 30);
        GrowthAndcareRecordPage page = careTab(home);
        // Tile 4 opens the temperature form, saved with kind "3".
        AddNewCareRecord2Activity form = openForm(page, careView(page), 4);
        assertEquals("体温记录", text(form, R.id.title_text));
        assertEquals("宝宝温度不能为空！", submit(form.findViewById(R.id.nav_right_img_btn)));
        form.findViewById(R.id.current_temprature).performClick();
        pick(form.findViewById(R.id.wheel_view_wv), "36.5");
        form.findViewById(R.id.sure_btn).performClick();
        // The field shows the unit °C, while the saved temperature keeps the bare wheel value
        // "36.5".
        assertEquals("36.5°C", text(form, R.id.current_temprature));
        assertEquals("成功发布了一条照顾记录！", submit(form.findViewById(R.id.nav_right_img_btn)));
        Map<String, Object> saved = record("3");
        assertEquals("36.5", saved.get("temperature"));
    }

    @Test
    public void vaccinationRecordTakesTheChosenVaccine() throws Exception {
        HomePage home = startWithBaby("13610000005", 30);
        GrowthAndcareRecordPage page = careTab(home);
        // Tile 7 opens the vaccination form, saved with kind "1".
        AddNewCareRecord2Activity form = openForm(page, careView(page), 7);
        assertEquals("接种疫苗", text(form, R.id.title_text));
        ((TextView) form.findViewById(R.id.describe)).setText("打完没哭");
        // The description is filled first, so the refusal is about the missing vaccine type alone.
        assertEquals("你还没有选择疫苗类型!", submit(form.findViewById(R.id.nav_right_img_btn)));

        form.findViewById(R.id.type_block).performClick();
        SelectVaccineActivity choose = next(form);
        ListView vaccines = ((PullToRefreshListView) choose.findViewById(R.id.layout_select_vaccine_list)).getRefreshableView();
        waitFor(() -> rowWith(vaccines, "卡介苗") != null);
        rowWith(vaccines, "卡介苗").findViewById(R.id.vaccine_block).performClick();
        // Choosing a row finishes the chooser at once, which backTo-style relaying then carries to
        // the form.
        assertTrue(choose.isFinishing());
        shadowOf(form).receiveResult(choose.getIntent(), shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("卡介苗", text(form, R.id.type_value));

        assertEquals("成功发布了一条照顾记录！", submit(form.findViewById(R.id.nav_right_img_btn)));
        Map<String, Object> saved = record("1");
        assertEquals("卡介苗", saved.get("vaccine_name"));
        assertEquals("打完没哭", saved.get("remark"));
    }

    @Test
    public void vaccineDetailMarkDoneAllVaccinesAndSubscribe() throws Exception {
        HomePage home = startWithBaby("13610000006", 30);
        // openRemind goes through the parenting kit's reminder list to the detail screen of that
        // vaccine.
        vaccineDetail detail = openRemind(home, "麻风疫苗");
        waitFor(() -> "麻风疫苗".equals(text(detail, R.id.name)));
        // The text counts 210 days before the due day, and vaccination_data is today plus 210
        // days.
        assertEquals("接种前210天 0:00", text(detail, R.id.vaccination_time));
        assertEquals(LocalDate.now().plusDays(210).toString(), text(detail, R.id.vaccination_data));
        assertEquals("未完成", text(detail, R.id.select_statu));
        // The later is_perform checks read this same map, so they count on the backend changing
        // that row in place.
        Map<String, Object> remind = backend.store.table("reminds").find("vaccine_id", "6");

        // The tick toggles the reminder's state, and the backend stores "1" for done.
        detail.findViewById(R.id.select_ioc).performClick();
        waitFor(() -> "已完成".equals(text(detail, R.id.select_statu)));
        assertEquals("更改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", remind.get("is_perform"));

        // All vaccines: the row's tick undoes it.
        assertEquals("全部疫苗", text(detail, R.id.nav_right_text_btn));
        detail.findViewById(R.id.nav_right_text_btn).performClick();
        AllVaccineActivity all = next(detail);
        ListView allList = ((PullToRefreshListView) all.findViewById(R.id.layout_all_vaccine_list)).getRefreshableView();
        waitFor(() -> rowWith(allList, "麻风疫苗") != null);
        // The self-paid vaccine is absent until it is subscribed.
        assertNull(rowWith(allList, "水痘疫苗"));
        View row = rowWith(allList, "麻风疫苗");
        assertEquals("已完成", text(row, R.id.listview_execution));
        row.findViewById(R.id.right_ico).performClick();
        // The row's tick turns the same reminder back to "0", and the row reloads as not done.
        waitFor(() -> "未完成".equals(text(rowWith(allList, "麻风疫苗"), R.id.listview_execution)));
        assertEquals("0", remind.get("is_perform"));

        // Self-paid vaccines: subscribing adds its reminder, and the list of all vaccines reloads.
        all.findViewById(R.id.nav_right_text_btn).performClick();
        SubscribeChargeVaccineActivity paid = next(all);
        ListView paidList = ((PullToRefreshListView) paid.findViewById(R.id.layout_subscribe_charge_vaccine_list)).getRefreshableView();
        waitFor(() -> rowWith(paidList, "水痘疫苗") != null);
        assertEquals("订阅", text(rowWith(paidList, "水痘疫苗"), R.id.subscribe_state));
        rowWith(paidList, "水痘疫苗").findViewById(R.id.right_ico).performClick();
        waitFor(() -> "已订阅".equals(text(rowWith(paidList, "水痘疫苗"), R.id.subscribe_state)));
        assertEquals("你已订阅项疫苗！", ShadowToast.getTextOfLatestToast());
        // Subscribing adds a reminder row for vaccine id "10".
        assertNotNull(backend.store.table("reminds").find("vaccine_id", "10"));
        // The same row cancels it, and subscribes it again.
        rowWith(paidList, "水痘疫苗").findViewById(R.id.right_ico).performClick();
        waitFor(() -> "订阅".equals(text(rowWith(paidList, "水痘疫苗"), R.id.subscribe_state)));
        assertNull(backend.store.table("reminds").find("vaccine_id", "10"));
        rowWith(paidList, "水痘疫苗").findViewById(R.id.right_ico).performClick();
        waitFor(() -> "已订阅".equals(text(rowWith(paidList, "水痘疫苗"), R.id.subscribe_state)));
        // Leaving the paid list finishes it, and its result makes the all-vaccines list reload
        // with the new reminder.
        paid.findViewById(R.id.nav_left_region).performClick();
        backTo(all, paid);
        waitFor(() -> rowWith(allList, "水痘疫苗") != null);

        // Back on the detail, it reloads and shows the tick undone in the list.
        all.findViewById(R.id.nav_left_region).performClick();
        backTo(detail, all);
        // The detail reloads after the return and shows the state that was undone in the list.
        waitFor(() -> "未完成".equals(text(detail, R.id.select_statu)));

        // The baby is deleted elsewhere: the reload on return is refused, the list empties and says so.
        detail.findViewById(R.id.nav_right_text_btn).performClick();
        AllVaccineActivity again = next(detail);
        ListView againList = ((PullToRefreshListView) again.findViewById(R.id.layout_all_vaccine_list)).getRefreshableView();
        waitFor(() -> rowWith(againList, "麻风疫苗") != null);
        again.findViewById(R.id.nav_right_text_btn).performClick();
        SubscribeChargeVaccineActivity paidAgain = next(again);
        // Removing the baby's row makes the next load fail in the backend.
        backend.store.table("babies").remove("id", String.valueOf(Global.BABY_ID));
        paidAgain.findViewById(R.id.nav_left_region).performClick();
        backTo(again, paidAgain);
        waitFor(() -> "服务器数据异常，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(rowWith(againList, "麻风疫苗"));
        // A ListView's count only follows its adapter after a data-change notice, so equal counts
        // show the emptied list was announced.
        assertEquals(againList.getAdapter().getCount(), againList.getCount());
        // The reminder timeline names the list that was refused: the vaccines'.
        home.findViewById(R.id.parenting_kits).performClick();
        ((Parentingkits) next(home)).findViewById(R.id.remaid).performClick();
        // The timeline loads both lists after the baby is gone, but only the vaccine failure toast
        // appears.
        waitFor(() -> ShadowToast.showedToast("疫苗数据获取失败"));
        assertFalse(ShadowToast.showedToast("体检数据获取失败"));
    }

    @Test
    public void checkupDetailMarkDoneAndAllCheckups() throws Exception {
        HomePage home = startWithBaby("13610000007", 30);
        // The check-up reminder opens the same detail screen, now with check-up texts.
        vaccineDetail detail = openRemind(home, "满月体检");
        waitFor(() -> "满月体检".equals(text(detail, R.id.name)));
        // Due today: not yet past.
        assertEquals("体检前0天 0:00", text(detail, R.id.vaccination_time));
        // The extra detail text is visible for a check-up.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.matical_pro_detail_text).getVisibility());
        detail.findViewById(R.id.select_ioc).performClick();
        waitFor(() -> "已完成".equals(text(detail, R.id.select_statu)));
        // Check-ups keep their state in medical_reminds, keyed by medical_id.
        assertEquals("1", backend.store.table("medical_reminds").find("medical_id", "1").get("is_perform"));

        assertEquals("全部体检", text(detail, R.id.nav_right_text_btn));
        detail.findViewById(R.id.nav_right_text_btn).performClick();
        AllVaccineActivity all = next(detail);
        assertEquals("全部体检", text(all, R.id.nav_title));
        // The check-up list has no right button, so there is no self-paid page from here.
        assertEquals(View.GONE, all.findViewById(R.id.nav_right_text_btn).getVisibility());
        ListView allList = ((PullToRefreshListView) all.findViewById(R.id.layout_all_vaccine_list)).getRefreshableView();
        // The "2岁体检" row shows the list has loaded beyond its first rows.
        waitFor(() -> rowWith(allList, "2岁体检") != null);
        assertEquals("已完成", text(rowWith(allList, "满月体检"), R.id.listview_execution));
        rowWith(allList, "3月龄体检").findViewById(R.id.right_ico).performClick();
        waitFor(() -> "已完成".equals(text(rowWith(allList, "3月龄体检"), R.id.listview_execution)));
        // Marking a row in the list writes is_perform "1" for that check-up.
        assertEquals("1", backend.store.table("medical_reminds").find("medical_id", "2").get("is_perform"));
    }

    // ---- helpers ----

    /** Logs in from the start, adds a baby born daysOld days ago through the app's call, and starts the app again. */
    private HomePage startWithBaby(String phone, int daysOld) throws Exception {
        startLoggedIn(phone, "secret1");
        Answer added = new Answer();
        // Takes the user id the login set, and a birth date daysOld days before today; the other
        // fields are left empty.
        YueDongHttpPost.addBadyData("", "小宝", "男", String.valueOf(Global.USERID), "", "0",
                LocalDate.now().minusDays(daysOld).toString(), added);
        added.await();
        // A fresh start from the splash screen loads the new baby and leads to the home page.
        HomePage home = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        // Checks that the app chose this user's baby as Global.BABY_ID, which later calls and
        // removals use.
        assertEquals(backend.store.table("babies").find("users_id", String.valueOf(Global.USERID)).get("id"),
                String.valueOf(Global.BABY_ID));
        return home;
    }

    /** A record through the app's call. */
    private void addRecord(String time, String kind, String remark) throws Exception {
        Answer added = new Answer();
        // The kind, time and remark are passed on; the fields left empty are not used by these
        // tests.
        YueDongHttpPost.AddBabyCareRecordData(kind, time, String.valueOf(Global.BABY_ID), "", remark,
                "", "", "", "", "", added);
        added.await();
    }

    /** The one record of that kind the stand-in holds. */
    private Map<String, Object> record(String kind) {
        // Fails unless exactly one row of that kind exists, which also catches double submits.
        List<Map<String, Object>> saved = backend.store.table("care").where("category_care_id", kind);
        assertEquals(1, saved.size());
        return saved.get(0);
    }

    /** HomePage's growth-record button opens the growth and care record page; then its care tab. */
    private static GrowthAndcareRecordPage careTab(HomePage home) throws Exception {
        home.findViewById(R.id.growth_record_linearyout).performClick();
        GrowthAndcareRecordPage page = next(home);
        page.findViewById(R.id.care_record).performClick();
        // Page index 1 is the care tab, the value later tests check when the page reopens.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.GCViewPager)).getCurrentItem());
        return page;
    }

    /**
     * Polls the page's fragments for the care fragment whose view holds the calendar grid; a
     * one-slot array carries the view out of the lambda, and the last matching fragment wins.
     */
    private static View careView(FragmentActivity page) throws Exception {
        View[] care = new View[1];
        waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof CareRecordFreeStateFragment && f.getView() != null) care[0] = f.getView();
            }
            return care[0] != null && care[0].findViewById(R.id.calendar1) != null
                    && find(care[0].findViewById(R.id.calendar1), GridView.class) != null;
        });
        return care[0];
    }

    /** The care tab's "new record" button, then the kind's tile. */
    private static <T extends Activity> T openForm(GrowthAndcareRecordPage page, View care, int tile) throws Exception {
        // Opens the kinds screen; the tile is a grid position, and the tests use 0 sleep, 1 milk,
        // 2 diaper, 4 temperature and 7 vaccine.
        care.findViewById(R.id.carerecord_addbabyrecord).performClick();
        NewAddBabyRecordActivity kinds = next(page);
        GridView grid = kinds.findViewById(R.id.mineMainview);
        grid.performItemClick(null, tile, tile);
        // The return type is inferred from the caller, so a wrong tile shows up as a
        // ClassCastException.
        return next(kinds);
    }

    /** HomePage's parenting kit, its reminder tab, and the row of that vaccine or check-up. */
    private static vaccineDetail openRemind(HomePage home, String name) throws Exception {
        home.findViewById(R.id.parenting_kits).performClick();
        Parentingkits kits = next(home);
        kits.findViewById(R.id.remaid).performClick();
        // Same one-slot approach as careView, keyed on the reminder fragment and the named row
        // being present.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment f : kits.getSupportFragmentManager().getFragments()) {
                if (f instanceof twoFragment && f.getView() != null) list[0] = f.getView().findViewById(R.id.layout_remind_list);
            }
            return list[0] != null && rowWith(list[0], name) != null;
        });
        rowWith(list[0], name).findViewById(R.id.block).performClick();
        return next(kits);
    }

    /** Hands the finished screen's result to the screen that opened it for a result. */
    private static void backTo(Activity caller, Activity finished) {
        // The finished screen must already be finishing, or its result code and data are not
        // final.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Clicks the form's ✓ and returns the message it shows. */
    private static String submit(View ok) throws Exception {
        // Resetting first means any toast counted afterwards comes from this click.
        ShadowToast.reset();
        ok.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the form's ✓ twice, as a quick finger does, and returns the message it shows; the ✓ then takes no tap. */
    private static String doubleTap(View ok) throws Exception {
        ShadowToast.reset();
        // Each tap goes through touch events, and View posts the click on ACTION_UP, so idling the
        // main looper runs that click before the second tap.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            ok.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ok.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // After submitting, the ✓ is disabled, which is why the second tap starts nothing.
        assertFalse(ok.isEnabled());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the time picker of a time field, turns the hour and minute wheels, and confirms. */
    private static void pickTime(TextView field, String hour, String minute) {
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup wheels = picker.findViewById(R.id.wheelview_layout);
        // Children 3 and 4 of the wheel layout are the hour and minute wheels, by their place in
        // the dialog.
        pick(wheels.getChildAt(3), hour);
        pick(wheels.getChildAt(4), minute);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a wheel's item. */
    private static void pick(View wheel, String item) {
        // The wheel's first child holds one TextView per item; the match is on the whole text, and
        // a missing item fails the test.
        ViewGroup items = (ViewGroup) ((CustomWheelView) wheel).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no wheel item " + item);
    }

    private File jpeg(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // A 40 by 40 bitmap written as a JPEG at quality 90, enough for the app to read and upload
        // a real image.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The row of a list that shows the text, built by the list's adapter; null if none. */
    private static View rowWith(ListView list, String text) {
        if (list.getAdapter() == null) return null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && hasText(row, text)) return row;
        }
        return null;
    }

    /**
     * Searches the view and all its descendants for a TextView whose whole text equals the given
     * one.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Depth-first search that also returns the view itself when it already has the type.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The month calendar's cell of a "yyyy-MM-dd" day. */
    private static int cell(GridView month, String day) {
        // The adapter's items are Dates, formatted to compare with the given day; a day the shown
        // month lacks fails the test.
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            if (new SimpleDateFormat("yyyy-MM-dd").format((Date) month.getAdapter().getItem(i)).equals(day)) return i;
        }
        throw new AssertionError("no cell " + day);
    }

    private static String cellText(GridView month, int position) {
        // The cell is built fresh, so its text reflects the adapter's current data, including the
        // "•" mark.
        return ((TextView) month.getAdapter().getView(position, null, month)).getText().toString();
    }
}
