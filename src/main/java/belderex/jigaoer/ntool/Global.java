/*
 * Holds process-wide state in static fields: server addresses, the signed-in user, the current
 * baby and device, and image paths. It also has helpers for toasts, navigation, time text, images
 * and pickers. Settings load first at class initialisation, and the address fields are derived
 * from them once. upLoadImg and delay deliver through one main-looper Handler, and popup reroutes
 * itself there. The fields are plain mutable values with no locking, and the set and init methods
 * overwrite them in place.
 */
package belderex.jigaoer.ntool;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

import belderex.jigaoer.Http.DelayCallback;
import belderex.jigaoer.Http.UploadUtil;
import belderex.jigaoer.Http.uploadCallBack;
import belderex.jigaoer.ToolPack.photoview.ImagePagerActivity;
import belderex.jigaoer.customView.TimePickerView;

/**
 * The app's shared state and helpers. Addresses come from the settings file
 * jigaoer.properties (a system property of the same name wins).
 */
public class Global {
    /**
     * Must stay above domainName and static_url, because static fields initialise in text order
     * and setting() reads SETTINGS.
     */
    private static final Properties SETTINGS = loadSettings();

    public static String domainName = setting("domainName");
    public static String static_url = setting("static_url");
    /**
     * Built once from domainName when the class loads; assigning domainName later does not change
     * it.
     */
    public static String imgUploadUrl = domainName + "/app.php?c=system&a=Upload";
    public static final int IMAGE_WIDTH = 720;
    public static final int IMAGE_HEIGHT = 1280;
    public static final int IMAGE_MAX_SIZE = 200;

    /**
     * Request codes with distinct values. SelectCategory starts the camera with
     * IMAGE_CAMARA_ACTIVITY and the gallery with IMAGE_PHOTO_ACTIVITY, so onActivityResult can
     * tell the two apart.
     */
    public static final int ACTIVITY_MY_AUDIO = 101;
    public static final int ACTIVITY_SOUND_HOME = 102;
    public static final int ADDBABY = 103;
    public static final int ADDNEWCARERECORD2ACTIVITY = 104;
    public static final int ADDNEWCARERECORDACTIVITY = 105;
    public static final int ALLVACCINEACTIVITY = 106;
    public static final int CAPTUREACTIVITY = 107;
    public static final int CHANGEINFOACTIVITY = 108;
    public static final int EQUIPMENTLIST = 109;
    public static final int GROWTHANDCARERECORDPAGE = 110;
    public static final int GROWTHRECORDACTIVITY = 111;
    public static final int HEIGHTACTIVITY = 112;
    public static final int HOMEPAGE = 113;
    public static final int IMAGE_CAMARA_ACTIVITY = 114;
    public static final int IMAGE_CAMARA_ACTIVITY_CUT = 115;
    public static final int IMAGE_PHOTO_ACTIVITY = 116;
    public static final int MODIFYBABYINFO = 117;
    public static final int NEWADDBABYRECORD2ACTIVITY = 118;
    public static final int PERSONALCENTER = 119;
    public static final int PICTURETEXTEDITACTIVITY = 120;
    public static final int RECORDHEADCIRCUMFERENCEACTIVITY = 121;
    public static final int RECORDHEIGHTACTIVITY = 122;
    public static final int RECORDWEIGHTACTIVITY = 123;
    public static final int SELECTIMAGE = 124;
    public static final int SELECTVACCINEACTIVITY = 125;
    public static final int SUBSCRIBECHARGEVACCINEACTIVITY = 126;
    public static final int USERCENTERACTIVITY = 127;
    public static final int VACCINEDETAIL = 128;
    public static final int WIFILISTACTIVITY = 129;

    /**
     * Signed-in user state, held only in memory for the life of the process.
     */
    public static boolean isLogin = false;
    public static int USERID;
    public static String NICKNAME = "";
    public static String SEX = "";
    public static String REALNAME = "";
    public static String BIRTHDAY = "";
    public static String EMAIL = "";
    public static String USEREMAIL = "";
    public static String TELEPHONE = "";
    public static String PASSWORD = "";
    public static String INCOME = "";
    public static String LAST_LOGIN_TIME = "";
    public static String UPDATA_TIME = "";
    public static String USER_IMG = "";
    public static String ADDRESS = "";
    public static String USERWEIXIN = "";
    public static String USERWEIBO = "";
    public static String USERQQ = "";
    public static String LASTBINGBABY = "";

    /**
     * 0 means there is no current baby; both setBabyAndDevice and initBabyData use it that way.
     */
    public static int BABY_ID = 0;
    public static int t_BABY_ID = 0;
    public static boolean IS_BELONG_USER = false;
    public static String E_DEVICEID = "";
    public static boolean ISlINKEQUIPMENT = false;
    public static String deviceConnectType = "LOCAL";
    public static String enterType = "ONLINE";
    public static boolean ap_sta_main = false;

    public static String BABY_IMG = "", BABY_NAME = "", BABY_SEX = "", BABY_YEARS = "", BABY_HEIGHT = "",
            BABY_WEIGHT = "", BABY_HEAD = "", BABY_BIRTHDAY = "", BABY_FAMILY_INCOME = "", BABY_IS_LINK = "",
            BABY_UPDATE_TIME = "", BABY_USER_ID = "", BABY_DEVIDE_ID = "";
    public static String E_ID = "", E_NAME = "", E_SEX = "", E_UPDATE_TIME = "", E_USERS_ID = "", E_IMG = "",
            E_FAMILY_INCOME = "", E_BIRTHDAY = "", E_IS_LINK = "", E_YEARS = "";

    public static String current_image_url = "";
    public static String camera_image_url = "";
    /** The phone's scanned songs (MusicHomeActivity.SoundInfo), shared by FolderActivity and MusicHomeActivity. */
    public static List rezult = new ArrayList();
    public static Activity RECORDOBJ;

    /**
     * Main-looper Handler through which popup, delay and upLoadImg reach the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * A missing resource or a read error leaves the Properties empty, so every setting falls back
     * to an empty string.
     */
    private static Properties loadSettings() {
        Properties p = new Properties();
        try (InputStream in = Global.class.getResourceAsStream("/jigaoer.properties")) {
            if (in != null) p.load(in);
        } catch (IOException ignored) {
        }
        return p;
    }

    /** A setting from jigaoer.properties; the system property "jigaoer.NAME" overrides it. */
    public static String setting(String name) {
        // For the name static_url the order is the system property jigaoer.static_url, then
        // static_url in the file, then an empty string.
        return System.getProperty("jigaoer." + name, SETTINGS.getProperty(name, ""));
    }

    public static void popup(final Context context, final String text) {
        // Off the main thread the call re-posts itself to MAIN and returns, so worker threads such
        // as the download and upload ones can call it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    popup(context, text);
                }
            });
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void tip(Context context) {
        popup(context, "操作失败，请稍后重试");
    }

    /** 1 keeps the caller and waits for a result; 0 replaces the caller. */
    public static void turnPage(Context context, Class<?> cls, int type) {
        Intent intent = new Intent(context, cls);
        // A non-Activity context cannot finish or wait for a result, so it starts the page in a
        // new task and type is ignored. Otherwise type 1 starts it with request code 1, and any
        // other type starts it and finishes the caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (type == 1) {
            ((Activity) context).startActivityForResult(intent, 1);
        } else {
            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    public static String getRunningActivityName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Since Android 5.0, getRunningTasks returns only the caller's own tasks, so at most this
        // app's top activity is found; with no answer the context's own class name is returned.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return context.getClass().getName();
        }
        return tasks.get(0).topActivity.getClassName();
    }

    public static void delay(final DelayCallback callback) {
        // Runs the callback on the main thread 1500 ms later; nothing here can cancel it.
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.callBack();
            }
        }, 1500);
    }

    public static void setImageViewImg(Context context, ImageView view, String url) {
        // Null or empty leaves the view showing whatever it had.
        if (url == null || url.equals("")) return;
        // Web URLs, /storage paths and existing local files load as given. Anything else is a
        // server path joined to domainName with exactly one slash: "upload/a.jpg" and
        // "/upload/a.jpg" both become domainName + "/upload/a.jpg".
        String full = url.startsWith("http") || url.startsWith("/storage") || new File(url).exists()
                ? url : domainName + (url.startsWith("/") ? "" : "/") + url;
        Glide.with(context).load(full).into(view);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds positive values to the nearest pixel: 10.2dp at density 3 is 30.6 +
        // 0.5 = 31.1, which is cut to 31.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd" as milliseconds; 0 when it is none of them. */
    public static long getTimeStamp(String time) {
        // The longest pattern comes first. parse(String) accepts a matching prefix and ignores the
        // rest, so trying "yyyy-MM-dd" first would drop the time part.
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern).parse(time).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** A server time (seconds, milliseconds or already a date text) as "yyyy-MM-dd HH:mm:ss". */
    public static String getStrTime(String time) {
        // Null gives an empty string, and text that is not all digits comes back as is, as an
        // already formatted date.
        if (time == null || !time.matches("\\d+")) return time == null ? "" : time;
        long t = Long.parseLong(time);
        // Numbers below 100,000,000,000 are read as seconds: the 10-digit 1500000000 becomes
        // 1500000000000 ms, while a 13-digit value is already in milliseconds.
        if (t < 100000000000L) t *= 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    /** The hour and minute of a server time, for care-record rows. */
    public static String getHourMinute(String time) {
        String s = getStrTime(time);
        // Positions 11 to 16 of "yyyy-MM-dd HH:mm:ss" are the HH:mm part; shorter texts come back
        // whole.
        return s.length() >= 16 ? s.substring(11, 16) : s;
    }

    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public static void setDate(long millis, android.widget.TextView view) {
        view.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)));
    }

    public static void initBabyData() {
        BABY_ID = 0;
        BABY_IMG = BABY_NAME = BABY_SEX = BABY_YEARS = BABY_HEIGHT = BABY_WEIGHT = BABY_HEAD = "";
        BABY_BIRTHDAY = BABY_FAMILY_INCOME = BABY_IS_LINK = BABY_UPDATE_TIME = BABY_USER_ID = BABY_DEVIDE_ID = "";
    }

    /** The current baby, device and ownership from a login answer's user data, as the phone login sets them. */
    public static void setBabyAndDevice(JSONObject data) throws JSONException {
        // An empty value means no baby and becomes 0. A missing device_id key throws JSONException
        // after BABY_ID has already changed.
        if (data.getString("bady_id").isEmpty()) {
            BABY_ID = 0;
        } else {
            BABY_ID = Integer.parseInt(data.getString("bady_id"));
        }
        E_DEVICEID = data.getString("device_id");
        // USERID must already hold the signed-in user: the device counts as the user's when
        // belong_user_id equals it or is empty.
        IS_BELONG_USER = data.getString("belong_user_id").equals(String.valueOf(USERID)) || data.getString("belong_user_id").equals("") ? true : false;
    }

    public static void initDeviceData() {
        // Clears the device id and every E_ field; ISlINKEQUIPMENT and the baby fields are left as
        // they are.
        E_DEVICEID = "";
        E_ID = E_NAME = E_SEX = E_UPDATE_TIME = E_USERS_ID = E_IMG = "";
        E_FAMILY_INCOME = E_BIRTHDAY = E_IS_LINK = E_YEARS = "";
    }

    /** Uploads the image in the background; the callback gets the answer's path as a JSON string literal. */
    public static void upLoadImg(final Context context, final String path, final uploadCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                String answer;
                try {
                    // Posts the file with no extra form fields. Any failure in the request or in
                    // reading url from the answer leaves an empty answer.
                    answer = new UploadUtil().doPost(imgUploadUrl, new HashMap<String, String>(), new File(path));
                    answer = new ServerAnswer(answer).getDataObject().getString("url");
                } catch (Exception e) {
                    answer = "";
                }
                final ArrayList<String> list = new ArrayList<String>();
                // The url is wrapped in double quotes, so upload/x.jpg arrives with the quotes
                // included, and a failure arrives as just the two quote characters.
                list.add("\"" + answer + "\"");
                // The callback runs on the main thread, whether the upload worked or not.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.callback(list);
                    }
                });
            }
        }.start();
    }

    /** Offers the camera or the gallery. The camera's file path goes to current_image_url and camera_image_url. */
    public static void SelectCategory(final Activity activity) {
        new android.app.AlertDialog.Builder(activity).setTitle("选择图片")
                .setItems(new String[]{"拍照", "从相册选择"}, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        try {
                            if (which == 0) {
                                // A fresh, time-stamped file in the app's private files directory
                                // for each photo.
                                File file = new File(activity.getFilesDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                                // The path is saved before the camera starts because, with
                                // EXTRA_OUTPUT set, the camera's result need not carry it back.
                                current_image_url = camera_image_url = file.getAbsolutePath();
                                // From Android N the camera app needs a FileProvider content Uri,
                                // whose provider paths must cover the files directory; the grant
                                // flags let the camera write to it.
                                android.net.Uri uri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                                        ? android.support.v4.content.FileProvider.getUriForFile(activity, "belderex.jigaoer.takephoto.fileprovider", file)
                                        : android.net.Uri.fromFile(file);
                                Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                activity.startActivityForResult(intent, IMAGE_CAMARA_ACTIVITY);
                            } else {
                                Intent intent = new Intent(Intent.ACTION_PICK);
                                intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                activity.startActivityForResult(intent, IMAGE_PHOTO_ACTIVITY);
                            }
                        } catch (android.content.ActivityNotFoundException e) {
                            // Reached when no installed app handles the chosen intent.
                            popup(activity, "没有可用的相机或相册");
                        }
                    }
                }).show();
    }

    /** The file path of an image Uri; a content Uri with no readable file is copied into the cache first. */
    public static String getRealFilePath(Context context, android.net.Uri uri) {
        if (uri == null) return null;
        // No scheme or a file scheme means the Uri already holds a path.
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) return uri.getPath();
        String path = null;
        try (android.database.Cursor cursor = context.getContentResolver().query(uri,
                new String[]{android.provider.MediaStore.Images.ImageColumns.DATA}, null, null, null)) {
            // The DATA column may be missing or point to a file this app cannot reach, so the
            // result is checked for existence below.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA) > -1) {
                path = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.ImageColumns.DATA));
            }
        } catch (Exception ignored) {
        }
        if (path != null && new File(path).exists()) return path;
        // Fallback copy, named by time so earlier copies are not overwritten.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             java.io.OutputStream out = new java.io.FileOutputStream(copy)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // If the copy fails too, the value from the query is returned, which may be null or a
            // missing file.
            return path;
        }
    }

    /** Opens the full-screen photo pager at index, for a result with requestCode. */
    public static void previewImage(Activity activity, int index, ArrayList<String> urls, int requestCode) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        // The pager receives the list as image_urls, copied into a new ArrayList, and the start
        // position as image_index.
        intent.putExtra("image_urls", new ArrayList<String>(urls));
        intent.putExtra("image_index", index);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** A date-time picker starting at the view's time (or now); 确定 writes "yyyy-MM-dd HH:mm:ss" into the view. */
    public static Dialog CreaterTimePickerDialog(Activity activity, TextView textView) {
        long millis = getTimeStamp(textView.getText().toString());
        // Text in none of getTimeStamp's forms yields 0, so the picker then starts at the current
        // time.
        return CreaterTimePickerDialog(activity, textView, millis > 0 ? millis : System.currentTimeMillis());
    }

    public static Dialog CreaterTimePickerDialog(Activity activity, final TextView textView, long millis) {
        final TimePickerView picker = new TimePickerView(activity, "yyyy-MM-dd HH:mm", null);
        picker.setDate(millis);
        // Only created here; the caller must call show().
        return new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker is built with a minutes pattern, but the confirm button
                        // writes a seconds pattern into the view.
                        textView.setText(picker.getTime_Str("yyyy-MM-dd HH:mm:ss"));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
