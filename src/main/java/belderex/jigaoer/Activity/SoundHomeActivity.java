/*
 * Records MP3 clips while the record button is held, lists the clips in one folder on external
 * storage newest first, and lets each row play, delete or upload its clip to a connected device.
 * Touch events start and stop the recorder once permissions are granted, and each rescan refills
 * the shared list that the adapter and the playback flags read. Row buttons go through the adapter
 * to one action callback, which calls tryListen, the delete dialog or pushToDevice. Uploads and
 * reconnects share one Timer and the cTime counter, ticking once a second, and report progress,
 * results and timeouts as messages to the two Handlers, which update dialogs on the main thread.
 */
package belderex.jigaoer.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.BindAlertDialog;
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

public class SoundHomeActivity extends BaseAppCompatActivity implements View.OnTouchListener {
    /**
     * Message codes for mHandler: the push codes come from upload callbacks and the timeout
     * thread, the player codes from the MediaPlayer listeners.
     */
    private static final int MSG_PUSH_SUCCESS = 1;
    private static final int MSG_PUSH_FAILURE = 2;
    private static final int MSG_PLAYER_PLAY = 3;
    private static final int MSG_PLAYER_STOP = 4;
    private static final int MSG_PUSH_PROGRESS = 12;

    private View stateRecording;
    private LinearLayout ivBtnRecord;
    /**
     * The adapter is given this same list object, so rescans clear and refill it in place instead
     * of replacing it.
     */
    private List<SoundInfo> mListData;
    private SoundHomeAdapter mAdapter;
    private MP3Recorder mRecorder;
    /**
     * Ends with a file separator, so a bare file name can be appended directly to build a path.
     */
    private String dataPath;
    protected NetworkTipDialog networkTipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_home);
        // initView must run before scanShowAllAudio, because the scan fills mListData and notifies
        // mAdapter, both created there, and dataPath must be set before the scan reads it.
        initView();
        dataPath = getSelfDataDir();
        scanShowAllAudio();
        mRecorder = new MP3Recorder();
    }

    private void initView() {
        ((TextView) findViewById(R.id.nav_title)).setText("我的录音");
        findViewById(R.id.nav_left_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands Global.ACTIVITY_SOUND_HOME back as the result code so the calling screen
                // can tell which screen closed.
                setResult(Global.ACTIVITY_SOUND_HOME);
                finish();
            }
        });

        stateRecording = findViewById(R.id.state_recording);
        ivBtnRecord = (LinearLayout) findViewById(R.id.btn_record_sound);
        ivBtnRecord.setOnTouchListener(this);

        ListView listView = (ListView) findViewById(R.id.sound_list);
        mListData = new ArrayList<SoundInfo>();
        mAdapter = new SoundHomeAdapter(this, mListData);
        listView.setAdapter(mAdapter);
        mAdapter.setOnItemClickAction(ListViewItemAction);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording still in progress when the screen closes.
        mRecorder.stop();
        if (player != null) {
            player.release();
        }
        if (mAlert != null && mAlert.mDialog != null)
            mAlert.mDialog.dismiss();
        // Dropped so that a later initAlert would build a fresh dialog.
        mAlert = null;
        closeDialog();
        if (pd != null) {
            pd.dismiss();
        }
        // A pending push or reconnect would otherwise go on timing and show its dialogs on this
        // closed screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A press asks for the recording and storage permissions and starts recording only from
        // the granted callback; a release stops it. Returning true claims the gesture, which is
        // what lets the later ACTION_UP reach this listener.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, Global.ACTIVITY_SOUND_HOME, new OnRequestPermission() {
                    @Override
                    public void callback() {
                        recording();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
                stopRecording();
                break;
        }
        return true;
    }


    /**
     * Guards stopRecording, so a release with no recording started, because permission was still
     * pending or start failed, neither stops the recorder nor rescans.
     */
    private boolean isRecording = false;

    private void recording() {
        stateRecording.setVisibility(View.VISIBLE);
        isRecording = true;
        try {
            // The name is the start time to the second in the 14-digit pattern shown, so two
            // recordings started within the same second map to the same path.
            String filename = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    .format(new Date(System.currentTimeMillis()));
            mRecorder.setOutputFile(new File(dataPath + filename + ".mp3"));
            mRecorder.start();
        } catch (IOException e) {
            // Reset so the coming release does not stop a recorder that never started.
            isRecording = false;
            Toast.makeText(this, "无法录音", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void stopRecording() {
        stateRecording.setVisibility(View.GONE);
        if (isRecording) {
            mRecorder.stop();
            //稍作延时后刷新录音列表。
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanShowAllAudio();
                }
            }, 5);
        }
        isRecording = false;
    }

    private void scanShowAllAudio() {
        // Each rescan builds new SoundInfo objects, so every playing flag starts false again after
        // a record or delete.
        List<SoundInfo> AllFiles = listDataFiles();
        mListData.clear();
        mListData.addAll(AllFiles);
        mAdapter.notifyDataSetChanged();
    }

    private String getSelfDataDir() {
        // Builds the JiGaoEr/audio folder under external storage and creates it on first use; the
        // result of mkdirs is not checked.
        File path = Environment.getExternalStorageDirectory();
        String str = new StringBuilder()
                .append(path.getPath())
                .append(File.separator).append("JiGaoEr")
                .append(File.separator).append("audio")
                .append(File.separator)
                .toString();
        File file = new File(str);
        if (!file.exists())
            file.mkdirs();
        return str;
    }

    /**
     * Returns an empty list when the folder is missing or cannot be listed; otherwise one entry
     * per file whose name ends in .mp3.
     */
    private List<SoundInfo> listDataFiles() {
        File dataDir = new File(dataPath);
        List<SoundInfo> result = new ArrayList<SoundInfo>();
        if (dataDir.exists()) {
            File[] files = dataDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.endsWith(".mp3");
                }
            });
            if (files != null) {
                for (File file : files) {
                    // Duration is always stored as 0; only the name and the modification time are
                    // used.
                    result.add(new SoundInfo(file.getName(), 0, file.lastModified()));
                }
                // 按修改时间倒序排列
                Collections.sort(result, new Comparator<SoundInfo>() {

                    public int compare(SoundInfo arg0, SoundInfo arg1) {
                        // The arguments are swapped to sort descending: with arg0 at 1000 and arg1
                        // at 2000, Long.compare(2000, 1000) is 1, so the 2000 entry comes first.
                        return Long.compare(arg1.lastModified, arg0.lastModified);
                    }
                });
            }
        }
        return result;
    }

    /**
     * Returns false for an empty name, a missing path, a directory, or a delete that fails.
     */
    private boolean delAudioFile(String filename) {
        boolean isDelete = false;
        if (!TextUtils.isEmpty(filename)) {
            File file = new File(dataPath + filename);
            if (file.exists() && file.isFile()) {
                isDelete = file.delete();
            }
        }
        return isDelete;
    }

    private MediaPlayer player = null;

    /**
     * Only one player exists at a time: the old one is released first. prepare runs synchronously,
     * then onPrepared posts MSG_PLAYER_PLAY, which marks the row at playItemIndex, and completion
     * posts MSG_PLAYER_STOP. On an IOException nothing is started and no row is marked.
     */
    private void tryListen(String filename) {
        if (player != null)
            player.release();
        player = new MediaPlayer();// 创建媒体播放器的实例
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // 准备完成后刷新播放状态
                mHandler.sendEmptyMessage(MSG_PLAYER_PLAY);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mHandler.sendEmptyMessage(MSG_PLAYER_STOP);
                mediaPlayer.release();
            }
        });
        try {
            player.setDataSource(dataPath + filename);
            player.prepare();
            player.setVolume(1.0f, 1.0f);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private BindAlertDialog mAlert = null;

    /**
     * The dialog is built once and reused, but both listeners are replaced on each call, so Ensure
     * always deletes the file named by the most recent call and then rescans the list.
     */
    private void initAlert(String filename) {
        if (mAlert == null) {
            mAlert = new BindAlertDialog(self);
            mAlert.setContent("你确定要删除该录音？");
        }

        mAlert.setOnEnsureClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                delAudioFile(filename);
                scanShowAllAudio();
                mAlert.hide();
            }
        });
        mAlert.setOnCancelClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlert.hide();
            }
        });
    }

    // 播放
    private int playItemIndex = -1;
    /**
     * Created while the activity is being constructed, so its messages run on the main thread even
     * when sent from timer or network threads.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_PUSH_SUCCESS:
                    // The timer may be null when no push is in progress, so cancelling is guarded.
                    // It is dropped as well, so the next linkDevice schedules its own timeout.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        cTime = 0;
                    }
                    Toast.makeText(self, "上传成功", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PUSH_FAILURE:
                    // Same timeout cleanup as success, plus closing any open progress dialog
                    // before the failure tip is shown.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                        cTime = 0;
                    }
                    if (pd != null) {
                        pd.dismiss();
                        pd = null;
                    }
                    tipDialog("上传失败", "当前网络环境不稳定，请确保网络稳定，然后再上传！", "知道了>>");
                    break;
                case MSG_PLAYER_PLAY:
                    // All flags are cleared before one is set, so only the row that started
                    // playing shows the stop icon.
                    for (SoundInfo one : mListData) {
                        one.setPlaying(false);
                    }
                    mListData.get(playItemIndex).setPlaying(true);
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_PLAYER_STOP:
                    for (SoundInfo one : mListData) {
                        one.setPlaying(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_PUSH_PROGRESS:
                    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                    nf.setMaximumFractionDigits(2);
                    String s = nf.format((float) message.arg1 / (float) message.arg2);
                    // Progress is rounded to two decimals, written with the point that Float.valueOf
                    // reads, then scaled to a whole percent. For example, 512 of 2048 bytes gives
                    // 0.25, which becomes 25.
                    int percent = Math.round(Float.valueOf(s) * 100);
                    // Below 100 the progress dialog is created on first use and then updated; at
                    // 100 or more it is dismissed and dropped, so the next upload builds a new
                    // one.
                    if (100 > percent) {
                        if (pd == null) {
                            pd = new ProgressDialog(SoundHomeActivity.this);
                            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pd.setCancelable(false);
                            pd.setCanceledOnTouchOutside(false);
                            pd.setTitle("上传歌曲");
                            pd.setMax(100);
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
            return false;
        }
    });
    /**
     * The constants say which of a row's three buttons was tapped; position indexes mListData at
     * tap time.
     */
    interface OnItemClickAction {
        public final int ACTION_LISTEN = 1;
        public final int ACTION_PUSH = 2;
        public final int ACTION_DEL = 3;

        void click(View view, int position, int action);
    }

    private OnItemClickAction ListViewItemAction = new OnItemClickAction() {
        @Override
        public void click(View view, int position, int action) {
            String filename;
            switch (action) {
                case ACTION_LISTEN:
                    // Tapping the row that is already playing does nothing.
                    if (!mListData.get(position).isPlaying()) {
                        // Must be set before tryListen, because MSG_PLAYER_PLAY reads it to mark
                        // the row.
                        playItemIndex = position;
                        tryListen(mListData.get(position).getTitle());
                    }
                    break;
                case ACTION_PUSH:
                    filename = mListData.get(position).getTitle();
                    // The full path is sent along with the bare file name.
                    pushToDevice(7, dataPath + filename, filename);
                    break;
                case ACTION_DEL:
                    initAlert(mListData.get(position).getTitle());
                    // Shown only after initAlert has bound the listeners to this row's file.
                    mAlert.show();
                    break;
            }
        }
    };

    /**
     * Shares the activity's list, so notifyDataSetChanged is enough after a rescan; rows are
     * recycled through ViewHolder.
     */
    private class SoundHomeAdapter extends BaseAdapter implements View.OnClickListener {
        private Context mContext;
        private List<SoundInfo> mListData;
        private OnItemClickAction mListener = null;

        SoundHomeAdapter(Context context, List<SoundInfo> listData) {
            mContext = context;
            mListData = listData;
        }

        public void setOnItemClickAction(OnItemClickAction listener) {
            this.mListener = listener;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int i) {
            return mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_sound, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.sound_title);
                holder.tvTime = (TextView) view.findViewById(R.id.sound_time);
                holder.ivBtnListen = (ImageView) view.findViewById(R.id.sound_listen);
                holder.ivBtnPush = (ImageView) view.findViewById(R.id.sound_push);
                holder.ivBtnDel = (ImageView) view.findViewById(R.id.sound_del);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            SoundInfo data = mListData.get(i);
            holder.tvTitle.setText(data.getTitle());
            // The time text is always blanked, so a recycled row never keeps an old value.
            holder.tvTime.setText("");
            if (data.isPlaying()) {
                holder.ivBtnListen.setImageResource(R.mipmap.stop_it_u2);
            } else {
                holder.ivBtnListen.setImageResource(R.mipmap.play_o1);
            }

            // Each button stores its row position in its tag so the one shared onClick can tell
            // the rows apart; tags are rewritten on every bind because a recycled view moves to a
            // new position.
            holder.ivBtnListen.setTag(i);
            holder.ivBtnPush.setTag(i);
            holder.ivBtnDel.setTag(i);

            holder.ivBtnListen.setOnClickListener(this);
            holder.ivBtnPush.setOnClickListener(this);
            holder.ivBtnDel.setOnClickListener(this);

            return view;
        }

        private class ViewHolder {
            TextView tvTitle;
            TextView tvTime;
            ImageView ivBtnListen;
            ImageView ivBtnPush;
            ImageView ivBtnDel;
        }

        @Override
        public void onClick(View view) {
            if (mListener != null) {
                // The tag was stored as an Integer in getView and is unboxed here.
                int pos = (int) view.getTag();
                switch (view.getId()) {
                    case R.id.sound_listen:
                        mListener.click(view, pos, OnItemClickAction.ACTION_LISTEN);
                        break;
                    case R.id.sound_push:
                        mListener.click(view, pos, OnItemClickAction.ACTION_PUSH);
                        break;
                    case R.id.sound_del:
                        mListener.click(view, pos, OnItemClickAction.ACTION_DEL);
                        break;
                }
            }
        }
    }

    /**
     * Row data: the file name used as title and path suffix, its modification time for sorting,
     * and a playing flag that picks the row's icon.
     */
    private class SoundInfo {
        private String title;
        private long duration;
        private long lastModified;
        private boolean playing = false;

        SoundInfo() {
        }

        SoundInfo(String title, long duration, long lastModified) {
            this.title = title;
            this.duration = duration;
            this.lastModified = lastModified;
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

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    /**
     * 标准加载
     */
    private Dialog dialog;
    /**
     * 连接与上传的超时计时器。
     */
    private Timer timer;
    /**
     * Seconds a connection attempt may run before linkDevice moves on, first from local to remote,
     * then to giving up.
     */
    private int cMaxTime = 12; //最大连接时间12S
    private ProgressDialog pd;
    private SoundHomeActivity self = this;

    private void showDialog(String msg) {
        if (dialog == null) {
            dialog = SimpleLoadingDialog.createLoadingDialog(this, msg);
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Refuses to push over a remote connection, offers a reconnect when no device is linked, and
     * otherwise starts the upload together with its own timeout.
     */
    private void pushToDevice(int type, String absFilename, String fileName) {
        if (Global.deviceConnectType.equals("REMOTE")) {
            tipDialog("推送提示", "当前环境不支持推送，请使用WiFi连接床椅，然后再推送！", "知道了>>");
        } else if (!Global.ISlINKEQUIPMENT) {
            tipDialog();
        } else {
            // This timeout is cancelled from mHandler when the upload reports success or failure,
            // and cTime is reset there. The timeout of a push still pending is stopped first, so
            // this one counts alone.
            if (timer != null) {
                timer.cancel();
                cTime = 0;
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first tick runs at once with cTime 0, and the check comes before the
                    // increment, so cTime first exceeds 60 on the tick about 61 seconds in, when
                    // failure is posted to the main thread.
                    if (cTime > sendMaxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandler.sendEmptyMessage(MSG_PUSH_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);
            try {
                // An exception here is only printed; the timeout is already running and will post
                // the failure once the limit passes.
                ConnectHandle.getInstance(self).SendMusicUpload(type, fileName, absFilename,
                        new ProgressCallback() {
                            @Override
                            public void callback(int cSize, int size) {
                                Message msg = new Message();
                                msg.what = MSG_PUSH_PROGRESS;
                                msg.arg1 = cSize;
                                msg.arg2 = size;
                                mHandler.sendMessage(msg);
                            }
                        }, new belderex.jigaoer.wifilib.Callback() {
                            @Override
                            public void onData(Answer answer) {
                                // Code 0 counts as success; any other code goes down the failure
                                // path.
                                if (answer.code == 0) {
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
    }
    /**
     * Upload timeout in seconds, checked by the push timer.
     */
    private int sendMaxTime = 60; //发送最大时间，60秒

    /**
     * Shown when no device is linked; its button starts linkDevice.
     */
    private void tipDialog() {
        TipDialog dialog = new TipDialog(this, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {
                linkDevice();
            }
        });
        dialog.setTitle("提示信息");
        dialog.setMsg("设备已经断开连接，请重新连接设备！");
        dialog.setBtnTitle("重新连接>>");
        dialog.show();
    }

    private int cTime = 0;//当前计时
    private int maxTime = 6; //最大连接时间
    // 连接设备，超时后改用远程连接
    private void linkDevice() {
        showDialog("正在连接...");
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > cMaxTime) {
                        if (Global.deviceConnectType.equals("LOCAL")) {
                            // 本地连接超时，改用远程连接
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
        // 1 表示 WiFi 网络
        if (NetWorkUtils.getAPNType(this) == 1) {
            Global.deviceConnectType = "LOCAL";
        } else {
            Global.deviceConnectType = "REMOTE";
        }
        connectDevice();
    }

    private void connectDevice() {
        // On success the timeout is stopped and cleared, and mmHandle closes the loading dialog,
        // so a late tick cannot switch to remote or report failure.
        ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                // 连接成功
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                cTime = 0;
                mmHandle.sendEmptyMessage(10001);
            }
        });
    }

    /**
     * 10000 means every attempt timed out: the loading dialog closes and a dialog offers the WiFi
     * settings or another linkDevice. 10001 means connected and only closes the loading dialog.
     */
    private Handler mmHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    closeDialog();
                    networkTipDialog = new NetworkTipDialog(SoundHomeActivity.this,
                            new NetworkTipDialog.NetworkTipDialogClickHandle() {
                                @Override
                                public void NetworkTipDialogEnsureHandle() {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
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
}
