/*
 * Lists local songs taken from Global.rezult, and uploads the one whose push button is tapped to
 * the connected device through ConnectHandle. Upload progress, success and failure reach the main
 * thread as messages on mHandler, which drives a progress dialog and result dialogs. A one-second
 * Timer with the shared counter cTime acts as a watchdog, both for uploads and for reconnecting.
 * When the device is not linked, the user can reconnect, trying LOCAL and then REMOTE, with
 * results posted to mmHandle. SearchLocalMusicThread walks external storage for .mp3 files and
 * posts its list as SEARCH_FINISHED.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.SimpleLoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.Interface.ProgressCallback;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

public class MusicHomeActivity extends BaseAppCompatActivity {

    private final static int MSG_PUSH_SUCCESS = 1;// 推送歌曲成功返回
    private final static int MSG_PUSH_FAILURE = 2;// 推送歌曲失败返回
    private final static int SEARCH_FINISHED = 3;// 搜索结束
    private final static int SEARCHING_MUSIC = 4;// 搜索过程中返回
    private Dialog dialog;
    /**
     * Holds the very list object of Global.rezult (see config), so the in-place refill on
     * SEARCH_FINISHED also changes Global.rezult.
     */
    private List<SoundInfo> mListData;
    private SoundHomeAdapter mAdapter;
    /**
     * arg1 carries the bytes sent so far and arg2 the total bytes.
     */
    private final static int MSG_PUSH_PROGRESS = 12;// 上传进度
    private Timer timer;
    private ProgressDialog pd;
    protected NetworkTipDialog networkTipDialog;
    /**
     * Seconds counted by whichever watchdog is running. It is incremented on the Timer thread and
     * reset from the main thread and from the connect callback.
     */
    private int cTime = 0;
    /**
     * Reconnect gives up after cTime exceeds this, on about the 13th tick, so each connect attempt
     * waits about 13 s.
     */
    private int cMaxTime = 12;// 连接最长等待秒数
    private int sendMaxTime = 60;// 上传最长等待秒数

    private MusicHomeActivity self = this;

    /**
     * Created while the activity is being built, so messages sent from the Timer and upload
     * threads are handled on the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            switch (msg.what) {

                case MSG_PUSH_SUCCESS:
                    // Upload and reconnect share the timer and cTime. Dropping the timer lets
                    // linkDevice start its own, and resetting cTime makes the next wait count
                    // from zero.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        cTime = 0;
                    }

                    closeDialog();
                    Toast.makeText(self, "上传成功", Toast.LENGTH_SHORT)
                            .show();
                    break;

                case MSG_PUSH_FAILURE:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        cTime = 0;
                    }

                    closeDialog();
                    if (pd != null) {
                        pd.dismiss();
                        pd = null;
                    }
                    tipDialog(
                            "上传失败",
                            "当前网络环境不稳定，请确保网络稳定，然后再上传！", "知道了>>");

                    break;
                // msg.obj is the scan thread's ArrayList. It is copied into mListData and is not
                // kept itself.
                case SEARCH_FINISHED:
                    List<SoundInfo> result = (ArrayList<SoundInfo>) msg.obj;
                    mListData.clear();
                    mListData.addAll(result);
                    mAdapter.notifyDataSetChanged();
                    closeDialog();
                    break;
                case MSG_PUSH_PROGRESS:
                    NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
                    numberFormat.setMaximumFractionDigits(2);
                    String currentPosition = numberFormat.
                            format((float) msg.arg1 / (float) msg.arg2);

                    // 进度按百分比显示
                    int max = 100;
                    // The percentage goes through a string rounded to two decimals, with the point
                    // that Float.valueOf reads. For example, 1000 of 3000 bytes formats as "0.33",
                    // which becomes 33.
                    int percent = Math.round(Float.valueOf(currentPosition) * 100);

                    // Below 100 the dialog is built once and then only updated. At 100, for
                    // example 3000 of 3000 bytes giving "1", it is dismissed; success then closes
                    // only the loading dialog.
                    if (max > percent) {
                        if (pd == null) {
                            pd = new ProgressDialog(MusicHomeActivity.this);
                            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pd.setCancelable(false);// 是否阻止用户行为，取消
                            pd.setCanceledOnTouchOutside(false);
                            pd.setTitle("上传歌曲");
                            pd.setMax(max);
                            pd.setMessage("歌曲上传中...");
                            pd.show();
                        }
                        pd.setProgress(percent);
                    } else {
                        if (pd != null) {
                            pd.dismiss();
                            pd = null;
                        }
                    }
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which this plain Handler
            // leaves empty.
            return false;
        }
    });
    /**
     * Only ACTION_PUSH is acted on. It uploads the tapped row's file with its path and title, and
     * other actions fall through with no effect.
     */
    private OnItemClickAction ListViewItemAction = new OnItemClickAction() {
        @Override
        public void click(View v, int position, int action) {
            switch (action) {

                case OnItemClickAction.ACTION_PUSH:
                    pushToDevice(7, mListData.get(position).getPath(), mListData
                            .get(position).getTitle());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_home);
        config();
        initView();
    }

    /**
     * Must run after config, because the adapter is given mListData at construction.
     */
    private void initView() {

        ((TextView) findViewById(R.id.nav_title)).setText("本地音乐");
        findViewById(R.id.nav_left_region).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // Recording is not offered on this screen, so its button is hidden.
        findViewById(R.id.btn_record_sound).setVisibility(View.GONE);

        ListView listView = (ListView) findViewById(R.id.sound_list);
        mAdapter = new SoundHomeAdapter(this, mListData);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickAction(ListViewItemAction);
    }

    /**
     * Runs before initView so that mListData is set when the adapter is built. The empty-list tip
     * is only ever made visible here and is not hidden again later.
     */
    private void config() {
        mListData = Global.rezult;
        if (mListData.size() == 0) {
            findViewById(R.id.no_content_tip).setVisibility(View.VISIBLE);
        }
    }

    // 搜索本地歌曲
    private void searchLocalMusic() {
        // Opens the scanning dialog; closeDialog in the SEARCH_FINISHED case removes it.
        showDialog("扫描中...");
    }

    /**
     * Only one loading dialog exists at a time. A call while one is showing keeps the first dialog
     * and its message.
     */
    private void showDialog(String msg) {
        if (dialog == null) {
            dialog = SimpleLoadingDialog.createLoadingDialog(this, msg);
            dialog.show();
        }
    }

    /**
     * Nulling the field lets the next showDialog build a fresh dialog with its own message.
     */
    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * 上传歌曲
     *
     * @param absFilename 上传文件绝对地址
     * @param fileName    上传文件的名称
     */
    private void pushToDevice(int type, String absFilename, String fileName) {
        // Checks run in order: a REMOTE connection refuses the push, and an unlinked device gets
        // the reconnect tip. Only then do the watchdog and the upload start.
        if (Global.deviceConnectType.equals("REMOTE")) {
            tipDialog("推送提示", "当前环境不支持推送！", "知道了>>");
            return;
        }

        if (!Global.ISlINKEQUIPMENT) {
            tipDialog();
            return;
        }

        // Upload watchdog, ticking every second from 0. cTime first exceeds sendMaxTime (60) on
        // the tick at about 61 s, which posts MSG_PUSH_FAILURE. The watchdog of a push still
        // pending is stopped first, so this one counts alone.
        if (timer != null) {
            timer.cancel();
            cTime = 0;
        }
        timer = new Timer();

        // The task runs on the Timer's own thread and reports to the main thread only through
        // mHandler.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (cTime > sendMaxTime) {
                    timer.cancel();
                    cTime = 0;
                    mHandler.sendEmptyMessage(MSG_PUSH_FAILURE);
                }

                cTime++;
            }

        }, 0, 1000);
        // If SendMusicUpload throws, the exception is only printed, and the watchdog still posts
        // MSG_PUSH_FAILURE about 61 s later.
        try {
            ConnectHandle.getInstance(self).SendMusicUpload(
                    type, fileName, absFilename, new ProgressCallback() {
                        @Override
                        public void callback(int bCnt, int len) {
                            // Each progress report carries byte counts only; MSG_PUSH_PROGRESS
                            // turns them into a percentage on the main thread.
                            Message message = new Message();
                            message.what = MSG_PUSH_PROGRESS;
                            message.arg1 = bCnt; // 当前字节数
                            message.arg2 = len; // 总字节数

                            mHandler.sendMessage(message);
                        }
                    }, new belderex.jigaoer.wifilib.Callback() {
                        @Override
                        public void onData(Answer an) {
                            // An answer code of 0 counts as success; any other code counts as
                            // failure, the same outcome as a watchdog timeout.
                            if (an.code == 0) {
                                mHandler.sendEmptyMessage(MSG_PUSH_SUCCESS);
                            } else {
                                mHandler.sendEmptyMessage(MSG_PUSH_FAILURE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A Timer thread does not end when the screen closes, so it is cancelled here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending upload or reconnect would otherwise go on timing and show its dialogs on
        // this closed screen.
        if (timer != null) {
            timer.cancel();
        }
        closeDialog();
        if (pd != null) {
            pd.dismiss();
        }
    }

    /**
     * Shown when no device is linked. Its button starts linkDevice.
     */
    private void tipDialog() {
        TipDialog d = new TipDialog(self, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {
                // 重新连接
                linkDevice();
            }
        });

        d.setTitle("提示信息");
        d.setMsg("设备已经断开连接，请重新连接设备！");
        d.setBtnTitle("重新连接>>");

        d.show();
    }


    /**
     * 重新连接设备
     */
    private void linkDevice() {
        // Starts a watchdog only when no timer is running. The network type then picks LOCAL or
        // REMOTE as the first attempt.
        showDialog("正在连接...");

        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // After a LOCAL attempt times out, cTime is reset and a REMOTE attempt gets
                    // its own 13 s. After a REMOTE timeout the timer stops and message 10000 opens
                    // the network tip. Worst case on Wi-Fi is about 26 s.
                    if (cTime > cMaxTime) {

                        if (Global.deviceConnectType.equals("LOCAL")) {
                            cTime = 0;
                            Global.deviceConnectType = "REMOTE";
                            connectDevice();

                        } else {
                            cTime = 0;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }

                            mmHandle.sendEmptyMessage(10000);
                        }
                    }

                    cTime++;
                }
            }, 0, 1000);
        }

        // An APN type of 1 means Wi-Fi, as its comment says; any other value is handled as a
        // mobile network.
        if (NetWorkUtils.getAPNType(this) == 1) {// WIFI网络环境
            Global.deviceConnectType = "LOCAL";
            connectDevice();
        } else {// 2G/3G/4G网络环境
            Global.deviceConnectType = "REMOTE";
            connectDevice();
        }

    }

    /**
     * 连接设备
     */
    private void connectDevice() {
        // Only success is reported back here. A failed connect is caught only by the watchdog
        // timing out.
        ConnectHandle.getInstance(self).DeviceConnect(
                new ConnectHandle.OnConnectListener() {
                    @Override
                    public void onConnected(DeveiceInfo info) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        cTime = 0;
                        mmHandle.sendEmptyMessage(10001);
                    }
                }
        );
    }

    /**
     * Receives the reconnect outcome. 10000 means both attempts timed out, and 10001 means the
     * device connected, which just closes the loading dialog.
     */
    private Handler mmHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    closeDialog();
                    // The first button opens the system Wi-Fi settings, and the second retries the
                    // whole linkDevice sequence from zero.
                    networkTipDialog = new NetworkTipDialog(self, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                        @Override
                        public void NetworkTipDialogEnsureHandle() {
                            // 跳转至系统wifi列表
                            startActivity(new Intent(
                                    Settings.ACTION_WIFI_SETTINGS));
                        }

                        @Override
                        public void NetworkTipDialogCancelHandle() {
                            linkDevice();
                        }
                    });

                    networkTipDialog.setTitle("提示信息");
                    networkTipDialog.setMsg("请检查当前网络是否良好或网络是否已被手机自动切换。");
                    networkTipDialog.setBtn1Title("检查网络");
                    networkTipDialog.setBtn2Title("重新连接>>");
                    networkTipDialog.show();

                    break;
                case 10001:
                    closeDialog();
                    break;
            }

        }

    };


    /**
     * 搜索本地音乐线程
     */
    private class SearchLocalMusicThread extends Thread {
        private String songurl;
        private String filename;
        private String songname;
        private String singer;
        String ext = ".mp3";
        File file = null;
        /**
         * Filled during the whole recursive walk and handed to the handler as msg.obj once the
         * walk ends.
         */
        private ArrayList<SoundInfo> songInfos = new ArrayList<SoundInfo>();
        private Handler handler;

        SearchLocalMusicThread(Handler handler) {
            file = Environment.getExternalStorageDirectory();
            this.handler = handler;
        }

        @Override
        public void run() {
            search(file, ext);
            handler.sendMessage(handler.obtainMessage(SEARCH_FINISHED,
                    songInfos));
        }

        /**
         * 搜索指定内容
         */
        private void search(File file, String ext) {
            if (file != null) {
                if (file.isDirectory()) {
                    String searchingPath = file.getAbsolutePath();
                    Message message = new Message();
                    message.what = SEARCHING_MUSIC;
                    message.obj = searchingPath;
                    handler.sendMessage(message);

                    // listFiles passes the parent directory as dir, so dir.isFile() is false and
                    // the name rule applies to every entry. Entries whose names contain "jigaoer"
                    // in any case are skipped, and all others are kept. The .mp3 test happens
                    // later on the path.
                    File[] listFile = file.listFiles(new FilenameFilter() {

                        @Override
                        public boolean accept(File dir, String filename) {
                            if (dir.isFile()) {
                                if (filename.toLowerCase().endsWith(".mp3"))
                                    return true;
                                else
                                    return false;
                            } else {
                                if (filename.toLowerCase().contains("jigaoer")) {
                                    return false;
                                } else {
                                    return true;
                                }
                            }
                        }
                    });

                    // listFiles gives null for a directory it cannot read, which is then skipped.
                    if (listFile != null) {
                        for (File aListFile : listFile) {
                            search(aListFile, ext);
                        }
                    }

                } else {
                    songurl = file.getAbsolutePath();
                    filename = file.getName();
                    System.out.println("278filename:" + filename);
                    int position;

                    // Strips the last four characters, for example "Tom - Song.mp3" gives "Tom -
                    // Song".
                    if (filename.length() > 4) {
                        songname = filename.substring(0,
                                file.getName().length() - 4);

                        System.out.println(songname);
                    }

                    // The singer is the text before the dash minus one character. For example,
                    // "Tom - Song" has its dash at 4 and gives "Tom". No dash, or a dash at index
                    // 0, gives the unknown-artist text.
                    if ((position = songname.indexOf("-")) > 0) {
                        singer = songname
                                .substring(0, position - 1);
                    } else {
                        singer = "未知艺术家";
                    }


                    // The test is case sensitive, so "a.MP3" is walked but not added. The title
                    // keeps the full file name, and the name drops the extension.
                    if (songurl.endsWith(ext)) {
                        SoundInfo sound = new SoundInfo();
                        sound.setPath(songurl);
                        sound.setTitle(filename);
                        sound.setName(songname);
                        sound.setSinger(singer);
                        songInfos.add(sound);
                    }

                }
            }
        }
    }

    /**
     * 歌曲列表
     */
    private class SoundHomeAdapter extends BaseAdapter implements
            View.OnClickListener {
        private List<SoundInfo> mListData;
        private Context mContext;
        private OnItemClickAction mListener = null;

        SoundHomeAdapter(Context context, List<SoundInfo> listData) {
            mContext = context;
            mListData = listData;
        }

        public void setOnItemClickAction(OnItemClickAction listener) {
            mListener = listener;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a row only when no recycled view is given, and caches its child views in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_sound, null);
                viewHolder.tvTitle = (TextView) convertView
                        .findViewById(R.id.sound_title);
                viewHolder.tvTime = (TextView) convertView
                        .findViewById(R.id.sound_time);
                viewHolder.ivBtnListen = (ImageView) convertView
                        .findViewById(R.id.sound_listen);
                viewHolder.ivBtnPush = (ImageView) convertView
                        .findViewById(R.id.sound_push);
                viewHolder.ivBtnDel = (ImageView) convertView
                        .findViewById(R.id.sound_del);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            SoundInfo mSound = mListData.get(position);
            viewHolder.tvTitle.setText(mSound.getTitle());
            viewHolder.tvTime.setText("");

            viewHolder.ivBtnListen.setVisibility(View.GONE);
            viewHolder.ivBtnDel.setVisibility(View.GONE);
            // Recycled rows are re-tagged on every bind, so a tap always reports the row's current
            // position.
            viewHolder.ivBtnPush.setTag(position);
            viewHolder.ivBtnPush.setOnClickListener(this);
            return convertView;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The tag is set only on the push icon in getView, and so is this listener.
                int position = (Integer) v.getTag();
                switch (v.getId()) {
                    case R.id.sound_push:
                        mListener.click(v, position,
                                OnItemClickAction.ACTION_PUSH);
                        break;
                    case R.id.sound_listen:
                        mListener.click(v, position,
                                OnItemClickAction.ACTION_LISTEN);
                        break;
                    case R.id.sound_del:
                        mListener.click(v, position,
                                OnItemClickAction.ACTION_DEL);
                        break;
                }
            }
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvTime;
            ImageView ivBtnListen;
            ImageView ivBtnPush;
            ImageView ivBtnDel;
        }
    }

    /**
     * Plain song record. The scan fills path, title, name and singer, and leaves size, duration
     * and lastModified at zero.
     */
    public static class SoundInfo {

        private String title;
        private long duration;
        private long lastModified;
        private long size;
        private String name;
        private String singer;
        private String path;

        SoundInfo() {

        }

        SoundInfo(String title, long duration, long lastModified) {
            super();
            this.title = title;
            this.duration = duration;
            this.lastModified = lastModified;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getLastModified() {
            return lastModified;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSinger() {
            return singer;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Action codes passed with a row tap. The screen's listener handles only ACTION_PUSH.
     */
    interface OnItemClickAction {
        int ACTION_LISTEN = 1, ACTION_PUSH = 2, ACTION_DEL = 3;

        void click(View v, int position, int action);
    }

}
