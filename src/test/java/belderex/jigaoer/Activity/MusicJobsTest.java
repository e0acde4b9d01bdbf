/*
 * Robolectric tests drive the music library, album, play-history, device-audio, phone-music,
 * recording and parenting screens through their real activities. They tap views, then read texts,
 * drawables, toasts and dialogs, and check what the simulated device (device) and the backend
 * store (backend.store) received. Each test builds a first screen, either directly with
 * Robolectric.buildActivity or through helpers (startWithBaby, myAudio, bedChair) that log in and
 * link the device on the home Wi-Fi or over the relay; next then follows each activity the screen
 * starts. State shared across tests is reset around each one: the static Global baby and device
 * data, the granted permissions, PhoneMedia.rows and phoneFolder. Row-reading helpers lay the
 * whole window out at 720x6000 first, so list rows exist before they are read or tapped.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import belderex.jigaoer.Http.YueDongHttpPost;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeviceTestBase;
import stubs.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs E1-E9: the music library, albums and pushing songs, play history, the device's audio, phone music, recordings, parenting news. */
public class MusicJobsTest extends DeviceTestBase {
    private File phoneFolder;

    /**
     * Runs before every test so a baby id or device link left by an earlier test cannot leak in;
     * startWithBaby later waits for Global.BABY_ID to turn nonzero again.
     */
    @Before
    public void noBabyNoDevice() {
        Global.initBabyData();
        Global.initDeviceData();
        // Storage and microphone start out granted; tests that check a permission prompt deny one
        // permission explicitly and grant it back by replaying onRequestPermissionsResult.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void removePhoneFolder() {
        // Only the two folder-scanning tests set the field, so every other test reaches here with
        // null.
        if (phoneFolder != null) phoneFolder.delete();
    }

    // ---- E1, E2 ----

    @Test
    public void musicLibraryShowsRecommendationsChildrenSongsAndRhymes() throws Exception {
        BevaMusicLibrary lib = Robolectric.buildActivity(BevaMusicLibrary.class).setup().get(); // nothing in the app opens it
        assertEquals("贝尔乐库", text(lib, R.id.nav_title));
        AdapterView<?> today = lib.findViewById(R.id.music_recommend);
        // The recommend list fills from a backend answer after setup, so the test waits for a
        // non-empty adapter before it reads the banner and the rows.
        waitFor(() -> today.getAdapter().getCount() > 0);
        // The ConvenientBanner's first child is its ViewPager, and an adapter count of 3 means
        // three banner pages.
        assertEquals(3, ((ViewPager) ((ConvenientBanner) lib.findViewById(R.id.convenientBanner)).getChildAt(0)).getAdapter().getCount());
        assertEquals(3, ((ViewGroup) lib.findViewById(R.id.imageContainer)).getChildCount());
        assertEquals(Arrays.asList("宝宝晚安曲", "经典童谣"), texts(today, R.id.item_music_name));
        assertEquals(Arrays.asList("宝宝晚安曲", "快乐儿歌精选"), texts(lib.findViewById(R.id.music_child), R.id.item_music_name));
        assertEquals(Arrays.asList("经典童谣", "古诗启蒙"), texts(lib.findViewById(R.id.music_classic), R.id.item_music_name));

        // Tapping the rhymes tab selects pager page 2; page() idles the looper first so that
        // page's fragment has a view to search.
        lib.findViewById(R.id.nursery_rhymes).performClick();
        AdapterView<?> rhymes = page(lib, 2).findViewById(R.id.children_song_list);
        waitFor(() -> rhymes.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("经典童谣", "古诗启蒙"), texts(rhymes, R.id.muis_name));
        lib.findViewById(R.id.children_song).performClick();
        AdapterView<?> songs = page(lib, 1).findViewById(R.id.children_song_list);
        waitFor(() -> songs.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("宝宝晚安曲", "快乐儿歌精选"), texts(songs, R.id.muis_name));

        // The corner image on the first song row opens that album; next(lib) returns the
        // MusicSetHeadActivity it started.
        row(songs, 0).findViewById(R.id.small_corner_ImageView).performClick();
        MusicSetHeadActivity album = next(lib);
        // The title only gets its count prefix once the album's songs have arrived, so waiting on
        // the prefix keeps the exact check of 3 songs from racing the load.
        waitFor(() -> text(album, R.id.list_Frame_title).startsWith("本专辑共"));
        assertEquals("宝宝晚安曲", text(album, R.id.cover_title));
        assertEquals("本专辑共3首歌", text(album, R.id.list_Frame_title));
        assertEquals(Arrays.asList("月亮船", "星星睡了", "摇篮轻轻摇"), texts(album.findViewById(R.id.music_listView), R.id.song_name));
        album.findViewById(R.id.introduction_text).performClick();
        // The introduction text is set by work posted to the main looper after the tab tap, so the
        // looper is drained before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("轻柔舒缓的旋律，陪伴宝宝安然入睡。", text(album, R.id.introduction_text_info));
    }

    @Test
    public void albumSongIsDownloadedAndPushedToTheDevice() throws Exception {
        BevaMusicLibrary lib = Robolectric.buildActivity(BevaMusicLibrary.class).setup().get();
        ViewGroup month = lib.findViewById(R.id.imageContainer);
        // The month images are added only after the backend answers, so the test waits for a first
        // child before tapping it.
        waitFor(() -> month.getChildCount() > 0);
        month.getChildAt(0).performClick();
        MusicSetHeadActivity album = next(lib);
        // The first month image leads to the two-song album checked on the next line.
        waitFor(() -> text(album, R.id.list_Frame_title).equals("本专辑共2首歌"));
        assertEquals("快乐儿歌精选", text(album, R.id.cover_title));
        ListView list = album.findViewById(R.id.music_listView);

        // the mistake: not on Wi-Fi
        mobileData();
        // Tapping a song row opens a bottom sheet; ShadowDialog.getLatestDialog returns it so its
        // add buttons can be pressed.
        click(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_album1).performClick();
        assertEquals("非局域网环境下不允许推送音乐!", ShadowToast.getTextOfLatestToast());

        // Back on the LAN with a local link, the same sheet's add_album2 button must actually push
        // the song.
        lan();
        connectLocal();
        click(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_album2).performClick();
        // add_album2 targets the device's list 8, while add_album3 in the next test targets list 9
        // and 我的音频 uses list 7.
        waitFor(() -> device.songs.get(8).contains("小鸭子散步.mp3"));
        // The device must hold exactly as many bytes as the backend's source file, and the phone
        // must also keep a copy under file/ on external storage.
        assertEquals(Integer.valueOf((int) new File(Store.dataDir(), "audio/song4.mp3").length()), device.files.get("小鸭子散步.mp3"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "file/小鸭子散步.mp3").isFile());
    }

    /** E1: a today-recommend cover opens that album; a library left before its answer comes takes the answer quietly. */
    @Test
    public void recommendationOpensItsAlbumAndALibraryLeftEarlyTakesItsLateAnswer() throws Exception {
        ViewPager banner;
        synchronized (backend.store) { // the server answers only after the user has left
            // The screen is set up, its banner pager kept, and the screen torn down, all while the
            // backend's answers are held back by the lock.
            org.robolectric.android.controller.ActivityController<BevaMusicLibrary> left = Robolectric.buildActivity(BevaMusicLibrary.class).setup();
            banner = (ViewPager) ((ConvenientBanner) left.get().findViewById(R.id.convenientBanner)).getChildAt(0);
            // Destroying inside the synchronized block guarantees the screen is gone before any
            // answer can arrive.
            left.pause().stop().destroy();
        }
        // The late answer still reaches the destroyed screen's banner; the test passes only if
        // applying it raises nothing and fills the three pages.
        waitFor(() -> banner.getAdapter().getCount() == 3);

        BevaMusicLibrary lib = Robolectric.buildActivity(BevaMusicLibrary.class).setup().get();
        AdapterView<?> today = lib.findViewById(R.id.music_recommend);
        waitFor(() -> today.getAdapter().getCount() > 0);
        // Position 1 of today's list is the second recommendation, 经典童谣, so the album it opens
        // must carry that cover title.
        row(today, 1).performClick();
        MusicSetHeadActivity album = next(lib);
        waitFor(() -> text(album, R.id.cover_title).equals("经典童谣"));
    }

    /** E2: tabs tapped before the album comes; the song sheet's cancel; a push that first asks for storage. */
    @Test
    public void albumTabsWaitForTheAlbumAndTheSongSheetCancelsOrAsksForStorage() throws Exception {
        BevaMusicLibrary lib = Robolectric.buildActivity(BevaMusicLibrary.class).setup().get();
        ViewGroup month = lib.findViewById(R.id.imageContainer);
        waitFor(() -> month.getChildCount() > 0);
        month.getChildAt(0).performClick();
        MusicSetHeadActivity album;
        // Both tab taps happen while the album request is held back, so the screen must cope with
        // tabs chosen before it has any data.
        synchronized (backend.store) { // the album comes only after the taps
            album = next(lib);
            album.findViewById(R.id.introduction_text).performClick();
            album.findViewById(R.id.musicList_text).performClick();
        }
        waitFor(() -> text(album, R.id.list_Frame_title).equals("本专辑共2首歌"));
        ListView list = album.findViewById(R.id.music_listView);
        click(list, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.cancel).performClick();
        // Cancel must close only the sheet; neither the sheet may stay open nor the album screen
        // start finishing.
        assertFalse(sheet.isShowing() || album.isFinishing());

        // With write storage denied, add_album3 should ask for it rather than push straight away.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        connectLocal();
        click(list, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_album3).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(album).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission prompts, so the test grants the permission and
        // then calls the callback itself, with one granted result for each of the two results
        // passed.
        album.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED});
        // The second row's song is expected in list 9, the list add_album3 targets.
        waitFor(() -> device.songs.get(9).contains("拍拍小手.mp3"));
    }

    // ---- E3 ----

    @Test
    public void playHistoryShowsEachDayWithItsSongs() throws Exception {
        HomePage home = startWithBaby("13800000501");
        // Parsing uses the JVM's default time zone, which the app also uses when it formats the
        // dates back, so the rows show the same calendar days.
        SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Open time is stored in whole seconds; 300 s should read 5分0秒 and 95 s reads 1分35秒
        // (1×60+35). Category 1 appears as 脑部训练, category 4 as 金典儿歌.
        played("月亮船", "1", at.parse("2018-03-02 20:00").getTime() / 1000, 300);
        played("拍拍小手", "4", at.parse("2018-03-01 09:30").getTime() / 1000, 95);
        home.findViewById(R.id.studyrecordnote_musicplayrecord).performClick();
        MusicPlayRecordsActivity records = next(home);
        assertEquals("音乐播放记录", text(records, R.id.nav_title));
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.layout_MusicPlayRecords_list)).getRefreshableView();
        // Two records give a count of 3, and the records sit at positions 1 and 2, so position 0
        // is not a record row; the newer day (03-02) comes first.
        waitFor(() -> list.getCount() == 3);
        View first = row(list, 1), second = row(list, 2);
        assertEquals("2018-03-02", text(first, R.id.date));
        assertEquals("脑部训练", text(first, R.id.albums_name));
        assertEquals("5分0秒", text(first, R.id.length_of_time));
        assertEquals("2018-03-01", text(second, R.id.date));
        assertEquals("金典儿歌", text(second, R.id.albums_name));
        assertEquals("1分35秒", text(second, R.id.length_of_time));
        assertEquals(View.GONE, records.findViewById(R.id.tip_no_data).getVisibility());
    }

    @Test
    public void withoutABabyHistoryAndParentingAskForOne() throws Exception {
        // A logged-in user without a baby: both the history entry and the parenting entry must
        // refuse, and parenting also opens AddBaby.
        HomePage home = startLoggedIn("13800000502", "secret1");
        home.findViewById(R.id.studyrecordnote_musicplayrecord).performClick();
        assertEquals("请选择或添加宝宝!", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.parenting_kits).performClick();
        assertEquals("您还没有宝宝,先添加一个吧!", ShadowToast.getTextOfLatestToast());
        assertTrue(next(home) instanceof AddBaby);
    }

    // ---- E4 ----

    @Test
    public void presetAudioPanelShowsTemperaturePlaysChangesVolumeMutesAndPlaysFromAList() throws Exception {
        HomePage home = startLoggedIn("13800000503", "secret1");
        // the mistake: no device linked yet
        home.findViewById(R.id.kaifumusic).performClick();
        assertEquals("设备未连接，请先连接设备！", text(ShadowDialog.getLatestDialog(), R.id.content));
        // Dismissed so that the later dialog lookups cannot return this one.
        ShadowDialog.getLatestDialog().dismiss();

        // Set before linking so the first temperature the panel reads is 30, which it labels as
        // too hot.
        device.temperature = 30;
        connectLocal();
        home.findViewById(R.id.kaifumusic).performClick();
        TheDefaultAudio panel = next(home);
        // Advances the main looper's clock 300 ms so the panel's delayed startup requests are sent
        // before the waits begin.
        idle(300);
        waitFor(() -> text(panel, R.id.equipment_temperature).equals("30°C"));
        assertEquals("室温|太热", text(panel, R.id.t_statu));
        waitFor(() -> drawable(panel.findViewById(R.id.v2).getBackground()) == R.drawable.volume_2); // volume 40: two bars
        // At volume 40 the bars are lit up to v2 and v3 is dark; after one volume_add step (40 to
        // 70) v3 lights and v4 stays dark.
        assertEquals(R.drawable.volume_1, drawable(panel.findViewById(R.id.v3).getBackground()));

        // box2 toggles a preset: the first tap plays it (playType 4, point2 shown), the second
        // stops it (playType -1, point2 hidden).
        panel.findViewById(R.id.box2).performClick();
        waitFor(() -> panel.findViewById(R.id.point2).getVisibility() == View.VISIBLE);
        assertEquals(4, device.playType);
        panel.findViewById(R.id.box2).performClick();
        waitFor(() -> panel.findViewById(R.id.point2).getVisibility() == View.GONE);
        assertEquals(-1, device.playType);

        panel.findViewById(R.id.volume_add).performClick();
        waitFor(() -> device.volume == 70);
        waitFor(() -> drawable(panel.findViewById(R.id.v3).getBackground()) == R.drawable.volume_2);
        assertEquals(R.drawable.volume_1, drawable(panel.findViewById(R.id.v4).getBackground()));
        panel.findViewById(R.id.muteBtn).performClick();
        waitFor(() -> device.muted);
        // The mute button's image must switch to the off icon once the device reports muted.
        waitFor(() -> drawable(((ImageView) panel.findViewById(R.id.muteBtn)).getDrawable()) == R.mipmap.music_off);

        panel.findViewById(R.id.list1).performClick();
        EditSongListActivity2 songs = next(panel);
        ListView list = ((PullToRefreshListView) songs.findViewById(R.id.layout_edit_song_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("脑部训练1", "脑部训练2", "脑部训练3"), texts(list, R.id.listview_mainText));
        // The tapped position is 2 but the device's playIndex becomes 1, the same one-position
        // offset seen in the history list; playType 1 is that preset list.
        click(list, 2);
        waitFor(() -> device.playType == 1 && device.playIndex == 1);
        // Back finishes the song list with a result, but Robolectric does not deliver it, so the
        // test hands the result to the panel itself.
        songs.onBackPressed();
        shadowOf(panel).receiveResult(songs.getIntent(), shadowOf(songs).getResultCode(), null);
        // The result must mark list 1 as playing on the panel.
        waitFor(() -> panel.findViewById(R.id.point1).getVisibility() == View.VISIBLE);
    }

    /** E4 over the relay: each opening shows the volume and mute that the device holds (both read on the same tick). */
    @Test
    public void presetAudioPanelOverTheRelayShowsTheDeviceVolumeAndMuteOnEachOpening() throws Exception {
        // Set before linking, so the relay connection reports volume 70 and muted from its first
        // reply.
        device.volume = 70;
        device.muted = true;
        BedChairControl chair = bedChair("13800000510", false);
        // Every one of twenty openings must show the device's values, not just the first, so
        // opening and closing is repeated in one session.
        for (int i = 0; i < 20; i++) {
            chair.findViewById(R.id.bedchaircontrol_thedefaultaudio).performClick();
            TheDefaultAudio panel = next(chair);
            idle(300);
            // Volume and mute are awaited in one condition, so the check succeeds only once both
            // are shown together.
            waitFor(() -> drawable(panel.findViewById(R.id.v3).getBackground()) == R.drawable.volume_2
                    && drawable(((ImageView) panel.findViewById(R.id.muteBtn)).getDrawable()) == R.mipmap.music_off);
            assertEquals(R.drawable.volume_1, drawable(panel.findViewById(R.id.v4).getBackground()));
        }
    }

    // ---- E5 ----

    @Test
    public void myAudioListsPlaysSkipsAndDeletesTheDeviceSongs() throws Exception {
        // List 7 is the device's own audio, the list 我的音频 shows; its entries carry the .mp3
        // extension, which the screen hides.
        device.songs.get(7).addAll(Arrays.asList("小鸭子散步.mp3", "月亮船.mp3"));
        MyAudio mine = myAudio("13800000504", true);
        assertEquals("我的音频", text(mine, R.id.nav_title));
        ListView list = mine.findViewById(R.id.music_list);
        waitFor(() -> list.getCount() == 2);
        assertEquals(Arrays.asList("小鸭子散步", "月亮船"), texts(list, R.id.listview_mainText));

        // Play starts list 7 (playType 7) and swaps the button to the stop icon.
        mine.findViewById(R.id.btn_music).performClick();
        waitFor(() -> drawable(((ImageView) mine.findViewById(R.id.btn_music)).getDrawable()) == R.mipmap.stop_blue_btn);
        assertEquals(7, device.playType);
        // With two songs, index 1 and next wraps to 0, and prev from 0 wraps back to 1.
        click(list, 1);
        waitFor(() -> device.playIndex == 1);
        mine.findViewById(R.id.next_music).performClick();
        waitFor(() -> device.playIndex == 0);
        mine.findViewById(R.id.prev_music).performClick();
        waitFor(() -> device.playIndex == 1);

        // The right icon deletes after a confirm dialog; the question text is the first child of
        // the confirm button's parent.
        row(list, 0).findViewById(R.id.right_ico).performClick();
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.btn);
        assertEquals("确定删除该歌曲吗？", ((TextView) ((ViewGroup) ok.getParent()).getChildAt(0)).getText().toString());
        ok.performClick();
        waitFor(() -> list.getCount() == 1);
        // The device's list loses the first song and keeps only the second.
        assertEquals(Arrays.asList("月亮船.mp3"), device.songs.get(7));
        assertEquals(Arrays.asList("月亮船"), texts(list, R.id.listview_mainText));
    }

    /** The list has loaded, then the link drops. */
    @Test
    public void myAudioReconnectsAfterTheListHasLoaded() throws Exception {
        device.songs.get(7).add("月亮船.mp3");
        BedChairControl chair = bedChair("13800000520", true);
        chair.findViewById(R.id.bedchaircontrol_myaudio).performClick();
        // Built through its own controller from the intent the chair screen started, so
        // reconnectTimesOutThenLeave can run the screen's pause, stop and destroy.
        ActivityController<MyAudio> screen = Robolectric.buildActivity(MyAudio.class, shadowOf(chair).getNextStartedActivity()).setup();
        ListView list = screen.get().findViewById(R.id.music_list);
        waitFor(() -> list.getCount() == 1);
        reconnectTimesOutThenLeave(screen, screen.get().findViewById(R.id.btn_music));
    }

    // ---- E6 ----

    @Test
    public void phoneFolderIsScannedForMp3sThatArePushedToTheDevice() throws Exception {
        // A suffix of at most five digits from nanoTime keeps the folder name apart from one a
        // failed earlier run may have left under /mnt.
        String name = "jgmusic" + System.nanoTime() % 100000;
        phoneFolder = new File("/mnt", name);
        assertTrue("the test needs a folder under /mnt, where the app browses", phoneFolder.mkdir());
        // The song lives under external storage in a path containing the same folder name, which
        // ties it to the /mnt folder the user taps.
        File song = phoneFile("storage/emulated/" + name + "/小鸭子散步.mp3", "audio/song4.mp3");
        // Registers PhoneMedia under the media authority, which MediaStore's content URIs use, so
        // the app's audio queries land in it.
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        // Two rows in one folder, an mp3 and a wav: the folder screen lists only the mp3 while
        // LocalMusic lists both.
        PhoneMedia.rows = new Object[][]{{song.getPath(), 185000, "彩虹合唱团", "小鸭子散步", song.length(), "小鸭子散步.mp3"},
                {song.getPath().replace("小鸭子散步.mp3", "拍拍小手.wav"), 185000, "彩虹合唱团", "拍拍小手", song.length(), "拍拍小手.wav"}};

        MyAudio mine = myAudio("13800000505", true);
        mine.findViewById(R.id.myaudio_localmusic).performClick();
        FolderActivity folders = next(mine);
        assertEquals("扫描文件夹", text(folders, R.id.nav_title));
        // the mistake: going up from the top folder
        folders.findViewById(R.id.up_group).performClick();
        assertEquals("你已经处于根目录的位置！", ShadowToast.getTextOfLatestToast());

        AdapterView<?> list = folders.findViewById(R.id.flv);
        // The folder's row is found by name, since /mnt may hold other entries; row() lays out a
        // tall window so the row exists.
        int at = texts(list, R.id.fn).indexOf(name);
        row(list, at).findViewById(R.id.item).performClick();
        MusicHomeActivity local = next(folders);
        assertEquals("本地音乐", text(local, R.id.nav_title));
        ListView sounds = local.findViewById(R.id.sound_list);
        assertEquals(Arrays.asList("小鸭子散步"), texts(sounds, R.id.sound_title));
        row(sounds, 0).findViewById(R.id.sound_push).performClick();
        // The push ends with a success toast; the device must then hold the full byte count and
        // list the song in list 7.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf((int) song.length()), device.files.get("小鸭子散步.mp3"));
        assertTrue(device.songs.get(7).contains("小鸭子散步.mp3"));

        // LocalMusic lists every media row regardless of extension, so both songs appear here.
        LocalMusic all = Robolectric.buildActivity(LocalMusic.class).setup().get(); // nothing in the app opens it
        ListView allSongs = ((PullToRefreshListView) all.findViewById(R.id.localmusic_listview)).getRefreshableView();
        assertEquals(Arrays.asList("小鸭子散步", "拍拍小手"), texts(allSongs, R.id.songName));
    }

    /** On a phone that writes decimals with a comma: a folder named with capitals, a song of three chunks. */
    @Test
    @Config(qualifiers = "+de-rDE")
    public void capitalisedFolderIsScannedPushedWithProgressAndReconnects() throws Exception {
        String name = "JgMusic" + System.nanoTime() % 100000;
        phoneFolder = new File("/mnt", name);
        assertTrue("the test needs a folder under /mnt, where the app browses", phoneFolder.mkdir());
        File song = new File(Environment.getExternalStorageDirectory(), "storage/emulated/" + name + "/月亮船.mp3");
        song.getParentFile().mkdirs();
        // Twenty thousand zero bytes: only the size matters, and the device must receive exactly
        // 20000.
        Files.write(song.toPath(), new byte[20000]);
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        PhoneMedia.rows = new Object[][]{{song.getPath(), 185000, "彩虹合唱团", "月亮船", song.length(), "月亮船.mp3"}};

        MyAudio mine = myAudio("13800000521", true);
        mine.findViewById(R.id.myaudio_localmusic).performClick();
        FolderActivity folders = next(mine);
        AdapterView<?> list = folders.findViewById(R.id.flv);
        row(list, texts(list, R.id.fn).indexOf(name)).findViewById(R.id.item).performClick();
        // Built through its own controller so the reconnect helper can destroy this screen at the
        // end.
        ActivityController<MusicHomeActivity> screen = Robolectric.buildActivity(MusicHomeActivity.class, shadowOf(folders).getNextStartedActivity()).setup();
        ListView sounds = screen.get().findViewById(R.id.sound_list);
        assertEquals(Arrays.asList("月亮船"), texts(sounds, R.id.sound_title));
        row(sounds, 0).findViewById(R.id.sound_push).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(20000), device.files.get("月亮船.mp3"));
        // After one push has finished, a second push with the device gone must go through the
        // reconnect flow.
        reconnectTimesOutThenLeave(screen, row(sounds, 0).findViewById(R.id.sound_push));
    }

    /** First start: storage is asked for, and the songs show once it is granted. */
    @Test
    public void localMusicListsTheSongsOnceStorageIsGranted() throws Exception {
        // With read storage denied PhoneMedia.query throws a SecurityException, so the first start
        // shows no songs and should ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        PhoneMedia.rows = new Object[][]{{"/storage/emulated/0/Music/月亮船.mp3", 185000, "彩虹合唱团", "月亮船", 200000L, "月亮船.mp3"}};
        LocalMusic all = Robolectric.buildActivity(LocalMusic.class).setup().get();
        ListView songs = ((PullToRefreshListView) all.findViewById(R.id.localmusic_listview)).getRefreshableView();
        assertTrue(texts(songs, R.id.songName).isEmpty());
        ShadowActivity.PermissionsRequest asked = shadowOf(all).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The replayed result grants the single permission asked for; idling then lets the
        // reloaded list appear.
        all.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("月亮船"), texts(songs, R.id.songName));
    }

    // ---- E7 ----

    @Test
    public void recordingIsMadeListenedToPushedAndDeleted() throws Exception {
        MyAudio mine = myAudio("13800000506", true);
        mine.findViewById(R.id.audio_local).performClick();
        SoundHomeActivity sounds = next(mine);
        assertEquals("我的录音", text(sounds, R.id.nav_title));
        View record = sounds.findViewById(R.id.btn_record_sound);
        // the mistake: the microphone is allowed but storage is denied, so nothing records
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The record button reacts to raw touch events, so press and release are dispatched as
        // ACTION_DOWN and ACTION_UP.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowActivity.PermissionsRequest asked = shadowOf(sounds).getLastRequestedPermission();
        // The two results are given in the order microphone, storage.
        sounds.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With storage refused, recording must not start, so its indicator stays hidden.
        assertEquals(View.GONE, sounds.findViewById(R.id.state_recording).getVisibility());
        // The release ends the refused gesture so the next press starts a fresh one.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // With storage granted, pressing shows the recording indicator at once.
        assertEquals(View.VISIBLE, sounds.findViewById(R.id.state_recording).getVisibility());
        // A real 300 ms pause, so the recorder runs long enough to write a non-empty file.
        Thread.sleep(300);
        // The release's event time of 300 matches the press's time of 0 plus the pause.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, sounds.findViewById(R.id.state_recording).getVisibility());
        // A short idle lets the list refresh with the new file.
        idle(10);
        ListView list = sounds.findViewById(R.id.sound_list);
        assertEquals(1, list.getCount());
        String clip = texts(list, R.id.sound_title).get(0);
        File file = new File(Environment.getExternalStorageDirectory(), "JiGaoEr/audio/" + clip);
        // The clip name must be fourteen digits plus .mp3, the same form as 20180301120000.mp3
        // used by other tests, and the file must hold data.
        assertTrue(clip.matches("\\d{14}\\.mp3") && file.length() > 0);

        // ShadowMediaPlayer needs media info for a data source before it can play it;
        // MediaInfo(300, 0) gives a 300 ms clip with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        row(list, 0).findViewById(R.id.sound_listen).performClick();
        // After 10 ms the clip is playing and the row shows the stop icon; after 400 ms more, past
        // its 300 ms length, it has finished and the play icon is back.
        idle(10);
        assertEquals(R.mipmap.stop_it_u2, drawable(((ImageView) row(list, 0).findViewById(R.id.sound_listen)).getDrawable()));
        idle(400);
        assertEquals(R.mipmap.play_o1, drawable(((ImageView) row(list, 0).findViewById(R.id.sound_listen)).getDrawable()));

        row(list, 0).findViewById(R.id.sound_push).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The device must store the clip under its own file name with the same length.
        assertEquals(Integer.valueOf((int) file.length()), device.files.get(clip));

        row(list, 0).findViewById(R.id.sound_del).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("你确定要删除该录音？", text(ask, R.id.dialog_text));
        // Confirming must both empty the list and remove the file from storage.
        ask.findViewById(R.id.dialog_ensure).performClick();
        assertEquals(0, list.getCount());
        assertFalse(file.exists());
    }

    @Test
    public void recordingsAreNotPushedOverTheRemoteLink() throws Exception {
        // A recording already in place from a backend data file, so this test needs no microphone.
        phoneFile("JiGaoEr/audio/20180301120000.mp3", "audio/song1.mp3");
        // false links through the relay, where pushing is refused with a dialog and the device
        // receives no file.
        MyAudio mine = myAudio("13800000508", false);
        mine.findViewById(R.id.audio_local).performClick();
        SoundHomeActivity sounds = next(mine);
        row(sounds.findViewById(R.id.sound_list), 0).findViewById(R.id.sound_push).performClick();
        assertEquals("当前环境不支持推送，请使用WiFi连接床椅，然后再推送！", text(ShadowDialog.getLatestDialog(), R.id.content));
        assertTrue(device.files.isEmpty());
    }

    /** On a phone that writes decimals with a comma: a recording of three chunks. */
    @Test
    @Config(qualifiers = "+de-rDE")
    public void recordingIsPushedWithProgressAndReconnects() throws Exception {
        File clip = new File(Environment.getExternalStorageDirectory(), "JiGaoEr/audio/20180301120000.mp3");
        clip.getParentFile().mkdirs();
        // Twenty thousand bytes, the same size as the folder test, so the recording push goes
        // through the same sized upload.
        Files.write(clip.toPath(), new byte[20000]);
        MyAudio mine = myAudio("13800000522", true);
        mine.findViewById(R.id.audio_local).performClick();
        // Built through its own controller for the reconnect helper's teardown.
        ActivityController<SoundHomeActivity> screen = Robolectric.buildActivity(SoundHomeActivity.class, shadowOf(mine).getNextStartedActivity()).setup();
        ListView list = screen.get().findViewById(R.id.sound_list);
        row(list, 0).findViewById(R.id.sound_push).performClick();
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Integer.valueOf(20000), device.files.get("20180301120000.mp3"));
        reconnectTimesOutThenLeave(screen, row(list, 0).findViewById(R.id.sound_push));
    }

    // ---- E8 ----

    @Test
    public void parentingShowsNewsRemindersAndReadsAnArticle() throws Exception {
        HomePage home = startWithBaby("13800000507");
        home.findViewById(R.id.parenting_kits).performClick();
        Parentingkits kits = next(home);
        assertEquals("育儿与早教", text(kits, R.id.nav_title));
        // The news page fills after the backend answers; the test waits for all four items and for
        // the reminder dot.
        waitFor(() -> ((ListView) page(kits, 0).findViewById(R.id.layout_news_list)).getAdapter().getCount() == 4);
        ListView news = page(kits, 0).findViewById(R.id.layout_news_list);
        waitFor(() -> kits.findViewById(R.id.remind_dot).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("新生儿黄疸怎么看？", "宝宝几个月开始添加辅食？", "接种疫苗后发烧怎么办？", "如何培养宝宝的睡眠规律"),
                texts(news, R.id.title));

        // Tapping the second item's block opens its article, and reading it must add one row to
        // news_reads under news_id 2.
        row(news, 1).findViewById(R.id.block).performClick();
        ContentDetails article = next(kits);
        // The article's fields arrive after the screen opens, so the test waits for a title first.
        waitFor(() -> text(article, R.id.title).length() > 0);
        assertEquals("宝宝几个月开始添加辅食？", text(article, R.id.title));
        assertEquals("2018-03-08", text(article, R.id.time));
        assertTrue(text(article, R.id.content).startsWith("一般建议满6月龄开始添加辅食"));
        assertEquals(1, backend.store.table("news_reads").where("news_id", "2").size());

        // The remaid tab shows page 1, whose list starts with the 新生儿期 heading and holds the named
        // checks.
        kits.findViewById(R.id.remaid).performClick();
        waitFor(() -> ((ListView) page(kits, 1).findViewById(R.id.layout_remind_list)).getAdapter().getCount() > 0);
        ListView reminders = page(kits, 1).findViewById(R.id.layout_remind_list);
        List<String> names = texts(reminders, R.id.name);
        assertEquals("新生儿期", names.get(0));
        assertTrue(names.contains("乙肝疫苗（第一针）") && names.contains("满月体检") && names.contains("婴儿期"));
        // Viewing the reminders must clear the dot.
        waitFor(() -> kits.findViewById(R.id.remind_dot).getVisibility() != View.VISIBLE);
    }

    // ---- E9 ----

    @Test
    public void recommendedAlbumListShowsTheAlbums() throws Exception {
        HomePage home = startLoggedIn("13800000509", "secret1");
        // Started with an explicit intent from the home screen; the list shows the same two albums
        // as today's recommendations.
        MuisListActivity albums = Robolectric.buildActivity(MuisListActivity.class, new Intent(home, MuisListActivity.class)).setup().get();
        ListView list = albums.findViewById(R.id.layout_care_record_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("宝宝晚安曲", "经典童谣"), texts(list, R.id.invite_name));
    }

    // ---- helpers ----

    /** The phone's media database: the rows a test puts in it, in MediaStore's audio columns; like the real one, it needs storage permission. */
    public static class PhoneMedia extends ContentProvider {
        /**
         * Each inner array holds one media row, its values in COLUMNS order; the field is static,
         * so each test that registers the provider replaces the whole table, and the default empty
         * table gives an empty cursor.
         */
        static Object[][] rows = new Object[0][];
        /**
         * The order here is the positional layout of every entry in rows.
         */
        static final String[] COLUMNS = {MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST, MediaStore.Audio.AudioColumns.TITLE, MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DISPLAY_NAME};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The permission check runs before any row is read, so a query made while read storage
            // is denied raises a SecurityException instead of returning data.
            if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED)
                throw new SecurityException("Permission Denial: reading the media store requires " + Manifest.permission.READ_EXTERNAL_STORAGE);
            // The uri, selection, arguments and sort order are ignored: every query returns every
            // row in stored order.
            List<String> all = Arrays.asList(COLUMNS);
            // A null projection means all of COLUMNS; otherwise each requested column is found by
            // its position in COLUMNS, so {TITLE, DATA} yields {row[3], row[0]}. A column not in
            // COLUMNS gives index -1 and row[-1] throws ArrayIndexOutOfBoundsException.
            String[] cols = projection == null ? COLUMNS : projection;
            MatrixCursor c = new MatrixCursor(cols);
            for (Object[] row : rows) {
                Object[] out = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) out[i] = row[all.indexOf(cols[i])];
                c.addRow(out);
            }
            return c;
        }

        /**
         * Returning true reports the provider as loaded; the write methods change nothing and
         * report nothing changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Registers, adds a baby through the app's own calls, and starts the app: HomePage with that baby. */
    private HomePage startWithBaby(String phone) throws Exception {
        // Login is awaited before the add-baby call, so that call follows a completed login; both
        // go through the app's own HTTP calls.
        register(phone, "secret1");
        Answer in = new Answer();
        YueDongHttpPost.Login(phone, "secret1", in);
        in.await();
        Answer add = new Answer();
        YueDongHttpPost.AddbadyData("0", "小宝", "男", "", "0", Global.getTodayDate(), add);
        add.await();
        // Startup loads the baby in the background, so the helper waits until Global.BABY_ID,
        // reset to 0 before each test, is set.
        HomePage home = startLoggedIn(phone, "secret1");
        waitFor(() -> Global.BABY_ID != 0);
        return home;
    }

    /** A play record as the device reports it, for the current baby. */
    private void played(String title, String category, long openTime, int seconds) {
        // Every value is stored as a string: the baby id from Global, open time in epoch seconds,
        // and the play length in seconds.
        backend.store.table("plays").insert(Store.row("bady_id", String.valueOf(Global.BABY_ID), "device_id", "", "title", title,
                "category", category, "open_time", String.valueOf(openTime), "time", String.valueOf(seconds)));
    }

    /** Starts the app, links the device (on the home Wi-Fi, or through the relay), and opens 我的音频 from the bed-chair screen. */
    private MyAudio myAudio(String phone, boolean local) throws Exception {
        // The first three steps are shared with the bed-chair helper; only the 我的音频 tap is added
        // here.
        BedChairControl chair = bedChair(phone, local);
        chair.findViewById(R.id.bedchaircontrol_myaudio).performClick();
        MyAudio mine = next(chair);
        // Lets 300 ms of the screen's startup work run before the caller starts checking.
        idle(300);
        return mine;
    }

    /**
     * The device goes away and the phone moves to mobile data; trigger, tapped now, offers 重新连接>>, whose 正在连接...
     * gives way to the network tip when the relay does not answer either; 重新连接>> there tries again, and leaving the
     * screen then closes its 正在连接....
     */
    private void reconnectTimesOutThenLeave(ActivityController<?> screen, View trigger) throws Exception {
        // The device stops and the test waits until Global shows the link lost, so the trigger tap
        // meets an unlinked app.
        device.stop();
        waitFor(() -> !Global.ISlINKEQUIPMENT);
        // Mobile data rules out a local reconnect, so the retry can only go to the relay, which
        // the test expects not to answer.
        mobileData();
        trigger.performClick();
        // The first dialog's btn is the 重新连接>> action, which replaces it with the connecting
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertEquals("正在连接...", text(connecting, R.id.tipTextView));
        // The connecting dialog must close on its own when the attempt times out, and the network
        // tip follows.
        waitFor(() -> !connecting.isShowing());
        assertEquals("请检查当前网络是否良好或网络是否已被手机自动切换。", text(ShadowDialog.getLatestDialog(), R.id.content));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelBtn).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        // Running pause, stop and destroy must dismiss the retry's connecting dialog too, not
        // leave it showing.
        screen.pause().stop().destroy();
        assertFalse(again.isShowing());
    }

    /** Starts the app, links the device (on the home Wi-Fi, or through the relay, for a user whose baby has it), and opens the bed-chair screen. */
    private BedChairControl bedChair(String phone, boolean local) throws Exception {
        // The local route logs in without a baby and links on the LAN; the relay route starts with
        // a baby tied to DEVICE_ID.
        HomePage home = local ? startLoggedIn(phone, "secret1") : startWithBaby(phone, "secret1", DEVICE_ID);
        if (local) {
            connectLocal();
        } else {
            // The connection type and device id are set before DeviceConnect, which works from
            // these globals.
            Global.deviceConnectType = "REMOTE";
            Global.E_DEVICEID = DEVICE_ID;
            Answer linked = new Answer();
            // The callback ignores its info and releases the Answer, so await blocks until the
            // link is reported.
            ConnectHandle.getInstance(RuntimeEnvironment.getApplication()).DeviceConnect(info -> linked.callBack("linked"));
            linked.await();
        }
        // yy_bedchaircontrol opens the bed-chair screen, which next(home) returns.
        home.findViewById(R.id.yy_bedchaircontrol).performClick();
        return next(home);
    }

    /** A file on the phone's storage, with the content of a backend data file. */
    private static File phoneFile(String path, String data) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        // Parent folders are made first; Files.copy then throws FileAlreadyExistsException if the
        // target exists, so each path can be used once per run.
        f.getParentFile().mkdirs();
        Files.copy(new File(Store.dataDir(), data).toPath(), f.toPath());
        return f;
    }

    /**
     * Sets the active network to a connected TYPE_MOBILE network, so the app sees itself as off
     * the LAN.
     */
    private static void mobileData() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * Advances the paused main looper's clock by ms and runs each task that comes due, unlike
     * idle(), which runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Each text overload casts to TextView: an id that names some other view throws
     * ClassCastException, and one that is absent throws NullPointerException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Gives the resource id the drawable was built from, so tests can compare it with R.drawable
     * and R.mipmap ids.
     */
    private static int drawable(android.graphics.drawable.Drawable d) {
        return shadowOf(d).getCreatedFromResId();
    }

    /** The page of a screen's ViewPager (myViewPager), after the looper has built it. */
    private static View page(Activity a, int index) {
        // Idling first lets pending fragment transactions attach the pages; the view returned is
        // non-null only if getItem hands back a fragment that is attached.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = a.findViewById(R.id.myViewPager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Lays the screen out on a tall phone and returns the row a list shows at position. */
    private static View row(AdapterView<?> list, int position) {
        // Measuring and laying out the root at exactly 720x6000 makes the list build child views
        // for as many rows as fit, which is all rows for these short lists.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 6000);
        // The adapter position is turned into a child index by subtracting the first visible
        // position; a row not laid out gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a list's row. */
    private static void click(AdapterView<?> list, int position) {
        // performItemClick passes the row view, its position and its id, as a real tap would, so
        // the app's item listener gets the same arguments.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** The texts of view id in each row the list shows. */
    private static List<String> texts(AdapterView<?> list, int id) {
        // Called only for its layout side effect, so the children exist before they are read.
        row(list, 0);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            // Rows without a TextView for id are skipped, so header rows drop out and the result
            // can be shorter than the child count.
            if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        }
        return out;
    }
}
