/*
 * A screen that asks the connected device for a song list, shows it in a list, and sends a play
 * request for a tapped song. Each request opens the shared loading dialog, starts a one-second
 * Timer, and makes a ConnectHandle call. Whichever finishes first, the reply or the timeout,
 * closes the dialog and resets the shared counter cTime. Timer threads hand results to the main
 * thread through the two Handlers, while the song-list reply goes through runOnUiThread. When the
 * device is not linked, a play tap offers a reconnect that tries a LOCAL connection first and
 * falls back to REMOTE.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Adapter.EditSongListAdapter;
import belderex.jigaoer.Dialog.SimpleLoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.Callback;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

/**
 * 编辑歌曲列表
 */
public class EditSongListActivity2 extends PullListBaseActivity {
    private PullToRefreshListView layoutEditSongList;
    private EditSongListAdapter adapter;
    /**
     * Replaced wholesale by the "songs" list from the device's reply, then handed to a new adapter
     * in initView2.
     */
    private ArrayList<String> listData = new ArrayList<String>();
    private Dialog dialog;

    /**
     * 播放哪里的歌曲列表
     */
    private int type;
    /**
     * Only the reconnect timer is kept here; the list and play timers are local variables.
     */
    private Timer timer;
    /**
     * Seconds elapsed, shared by every timer in this screen and reset to 0 whenever a timer
     * finishes or a reply arrives.
     */
    private int cTime = 0;
    /**
     * Timeout for the list and play requests: the tick that sees cTime at 7 fires, about seven
     * seconds after start.
     */
    private int maxTime = 6;
    /**
     * Timeout per reconnect attempt: it fires when cTime reaches 13, about thirteen seconds in.
     */
    private int cMaxTime = 12;

    /**
     * The "type" extra (default 1) picks which song list to fetch and is passed again with every
     * play request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_song_list2);
        //初始化据需要播放哪里的歌曲列表
        type = getIntent().getIntExtra("type", 1);
        //初始化歌曲列表
        initMusicList();

    }

    /**
     * Overrides the base hook with an empty body, so nothing runs here when it is called.
     */
    @Override
    protected void initNetworkTipDialog() {

    }


    /**
     * 开启列表控件
     */
    public void initView2() {
        // Called only after a successful list reply, so the adapter wraps the list that was just
        // received.
        layoutEditSongList = (PullToRefreshListView) findViewById(R.id.layout_edit_song_list);
        adapter = new EditSongListAdapter(this, listData);
        //隐藏删除按钮
        adapter.hideDelete = true;
        layoutEditSongList.setMode(PullToRefreshBase.Mode.DISABLED);
        layoutEditSongList.setAdapter(adapter);
        //点列表删除事件触发处理
        adapter.setOnItemDeleteListener(new EditSongListAdapter.ItemDeleteListener() {
            @Override
            public void onClick(int mid, View v) {

            }

            @Override
            public void onNameClick(int mid, View v) {

            }
        });
        //点列表项后，播放该歌曲
        layoutEditSongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view's position is taken as one more than the song index, so tapping
                // position 1 plays index 0.
                playMusicById(type, position - 1);
            }
        });
    }


    /**
     * 获取不同的歌曲列表
     */
    private void initMusicList() {
        // When the device is not linked, nothing is fetched and the list stays unset.
        if (Global.ISlINKEQUIPMENT) {
            showDialog("正在获取歌曲列表...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The first tick runs at once with cTime 0, so seven more ticks pass before
                    // the timeout message is sent.
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        handle.sendMessage(new Message());
                    }
                    cTime++;
                }
            }, 0, 1000);
            Log.d("获取歌曲列表:", "...");
            ConnectHandle.getInstance(this).GetMusic(type, new Callback() {
                @Override
                public void onData(final Answer answer) {
                    // The callback may arrive on another thread, so view and dialog work is moved
                    // to the UI thread. Cancelling the timer here stops a timeout toast from
                    // appearing after the list has loaded.
                    EditSongListActivity2.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                            timer.cancel();
                            cTime = 0;
                            if (answer.code == 0) {
                                Log.d("获取歌曲列表:", "成功");
                                // A reply with a non-zero code closes the dialog but builds no
                                // list and shows no message.
                                listData = answer.data.getStringArrayList("songs");
                                initView2();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Created on the main thread, so a timeout posted from a Timer thread shows its toast on the
     * UI thread.
     */
    final Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            closeDialog();
            Toast.makeText(EditSongListActivity2.this, "获取歌曲列表失败", Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * 点歌
     */
    private void playMusicById(int type, int mid) {
        // When not linked, no request is sent, and the tip dialog offers to reconnect instead.
        if (!Global.ISlINKEQUIPMENT) {
            tipDialog();
        } else {
            showDialog("操作中...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mmHandle.sendEmptyMessage(10002);
                    }
                    cTime++;
                }
            }, 0, 1000);
            ConnectHandle.getInstance(this).playMusicById(type, mid, new Callback() {
                @Override
                public void onData(Answer answer) {
                    closeDialog();
                    timer.cancel();
                    cTime = 0;
                    if (answer.code == 0) {
                        Log.d("播放歌曲", "成功");
                    } else {
                        Log.d("播放歌曲", "失败");
                    }
                }
            });
        }
    }


    //以下是加载框提示
    private void showDialog(String msg) {
        // Only one loading dialog exists at a time; a call while one is open keeps the earlier
        // message.
        if (dialog == null) {
            dialog = SimpleLoadingDialog.createLoadingDialog(this, msg);
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so the next showDialog creates a new dialog instead of reusing a dismissed
            // one.
            dialog = null;
        }
    }

    /**
     * Tip 弹出框
     */
    private void tipDialog() {
        TipDialog dialog2 = new TipDialog(EditSongListActivity2.this, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {
                linkDevice();
            }
        });
        dialog2.setTitle("提示信息");
        dialog2.setMsg("设备已经断开连接，请重新连接设备！");
        dialog2.setBtnTitle("重新连接>>");
        dialog2.show();
    }

    /**
     * 重新连接设备
     */
    private void linkDevice() {
        showDialog("正在连接...");
        // Guarded so repeated reconnect taps share one running timer rather than starting another.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // After a LOCAL attempt times out, the counter restarts and a REMOTE attempt
                    // follows, so the worst case is about 26 seconds before message 10000.
                    if (cTime > cMaxTime) {
                        //如果是本地连接超时，则恢复计时初始状态，改用远程连接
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
        // A getAPNType result of 1 chooses LOCAL; any other value goes straight to REMOTE.
        if (NetWorkUtils.getAPNType(this) == 1) {
            Global.deviceConnectType = "LOCAL";
        } else {
            Global.deviceConnectType = "REMOTE";
        }
        connectDevice();
    }

    /**
     * 连接硬件事件
     */
    private void connectDevice() {
        // A successful connection stops the reconnect timer and posts 10001, which closes the
        // dialog.
        ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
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
     * Message codes: 10001 connected, 10000 reconnect timed out (offers to retry), 10002 play
     * request timed out.
     */
    private Handler mmHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    closeDialog();
                    break;
                case 10000:
                    closeDialog();
                    TipDialog dialog2 = new TipDialog(EditSongListActivity2.this, new TipDialog.TipDialogClickHandle() {
                        @Override
                        public void TipDialogCHandle() {
                            linkDevice();
                        }
                    });
                    dialog2.setTitle("提示信息");
                    dialog2.setMsg("当前网络环境不稳定，请确保网络稳定或更换网络，然后再重新连接！");
                    dialog2.setBtnTitle("重新连接>>");
                    dialog2.show();
                    break;
                case 10002:
                    closeDialog();
                    Toast.makeText(EditSongListActivity2.this, "操作失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 重置返回键
     */
    @Override
    public void onBackPressed() {
        // Returns result code 10000 with no data to the caller.
        setResult(10000);
        finish();
    }


}
