/*
 * Shows the list of songs held on a connected device and sends play, skip, volume, mute and delete
 * commands to it through the ConnectHandle singleton. Most commands follow one pattern: show the
 * single loading dialog, start a one-second Timer that counts the shared cTime and posts
 * MSG_FAILURE once it passes maxTime, then send the request, whose callback closes the dialog,
 * cancels that timer and resets cTime. Results reach the views through mHandle messages or
 * runOnUiThread, because callbacks and timer tasks run off the main thread. A separate 2-second
 * uTimer polls the play state; it is stopped before the folder or sound screens open and restarted
 * in onActivityResult. When Global.ISlINKEQUIPMENT is false, most actions show a reconnect dialog
 * whose button runs linkDevice, which tries a local connection and then a remote one, and reloads
 * everything through initAllData on success.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Adapter.EditSongListAdapter;
import belderex.jigaoer.Dialog.EnsureDialog;
import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.SimpleLoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.R;
import belderex.jigaoer.ToolPack.SelectImage.DialogCreator;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.Callback;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

public class MyAudio extends BaseActivity implements View.OnClickListener,EnsureDialog.EnsureDialogClickHandle {
    /**
     * Kept so anonymous listeners and callbacks can pass the activity where `this` would mean the
     * inner class.
     */
    private MyAudio self=this;

    private ListView listView;
    /**
     * What codes for mHandle; they only need to differ from each other inside that handler, and
     * mmHandle uses its own codes 10000 and 10001.
     */
    private static final int MSG_DATA_LOADED=1710;//载入数据
    private static final int MSG_FAILURE=1711;//网络异常

    private static final int MSG_PLAYER_PLAY =1712;//播放状态
    private static final int MSG_PLAYER_STOP =1713;//停止状态

    private static final int MSG_DELETE_SUCCESS=1720;//删除成功

    private ImageView volume_minus;
    private ImageView volume_add;
    private ImageView muteBtn;
    private TextView tvMusicNum;

    private View v1;
    private View v2;
    private View v3;
    private View v4;
    private ArrayList<View> vList;
    private ImageView ivBtnPlay;
    /**
     * Shared by loadData (load timeout) and linkDevice (connect timeout); the per-command timers
     * are locals. linkDevice schedules only when this is null, so every cancel also clears it.
     */
    private Timer timer;
    /**
     * Play-state poll; null means not running, which initTimer checks so that only one poll is
     * scheduled.
     */
    private Timer uTimer;
    private Boolean isMute=false;
    /**
     * Last volume read from the device or requested; the +/- buttons keep it between 10 and 100 in
     * steps of 30.
     */
    private int currentVolume;
    /**
     * Seconds counted by whichever timeout timer is running; each reply resets it to 0. With
     * maxTime 6 the ticks at 0 to 6 seconds raise it to 7, and the tick at about 7 seconds fires
     * the timeout.
     */
    private int cTime=0;
    private int maxTime=6;
    /**
     * Play type last started from this screen, or -1 when none; toPlay compares it with the
     * requested type to decide between play and stop.
     */
    private int currentType=-1;//当前播放的音频类型

    private static final int MSG_INIT_MUTE = 1730;
    private static final int MSG_LOAD_TIP = 1740;
    /**
     * Set from the "num" value of the song reply and to the list size after a delete.
     */
    private int musicNum=0;

    /**
     * Backs mAdapter; it is only changed on the main thread inside mHandle, followed by
     * notifyDataSetChanged. tmpMusicData carries the reply's list from the callback thread to the
     * handler and may be null.
     */
    private List<String> listMusicData = new ArrayList<>();//本地音频数据
    private List<String> tmpMusicData = new ArrayList<>();

    /**
     * The single loading dialog; showDialog creates one only when this is null, so closeDialog
     * must clear it before another can appear.
     */
    private Dialog dialog;
    private Dialog uploadDialog;
    private TextView empty_tip;

    private EditSongListAdapter mAdapter;
    private EnsureDialog ensureDialog;

    /**
     * Row picked for deletion; it is read when the user confirms and again when MSG_DELETE_SUCCESS
     * removes that row.
     */
    private int deleteIndex=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_audio);
        // Views and the adapter must exist before initAllData, because its callbacks and handler
        // messages touch them.
        initView();
        initNav(); //初始化导航栏
        initAllData();
    }

    /**
     * Also rerun after a successful reconnect (message 10001), so it reloads the list, restarts
     * the poll and rereads mute and volume.
     */
    private void initAllData() {
        loadData();

        initTimer();//自动更新播放状态
        initConnectData();
    }

    /**
     * Posts the mute query after about 100 ms and the volume query after about 200 ms on the main
     * looper; each one does nothing when no device is linked.
     */
    private void initConnectData() {
        //设置静音状态
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //大概100ms后执行
                initMusicMute();
            }}, 100);

        //初始化音量
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //大概200ms后执行
                initVolume();
            }}, 200);

    }

    /**
     * Empty override; this screen builds networkTipDialog itself in mmHandle when a connection
     * attempt runs out.
     */
    @Override
    protected void initNetworkTipDialog() {
        //do nothing
    }

    private void initNav() {
        TextView tvNavTitle= (TextView) findViewById(R.id.nav_title);
        tvNavTitle.setText("我的音频");

        findViewById(R.id.nav_left_region).setOnClickListener(this);
    }

    private void initView() {
        muteBtn= (ImageView) findViewById(R.id.muteBtn);
        volume_minus= (ImageView) findViewById(R.id.volume_minus);
        volume_add= (ImageView) findViewById(R.id.volume_add);
        empty_tip= (TextView) findViewById(R.id.empty_tip);

        //初始化音量条
        v1=findViewById(R.id.v1);
        v2=findViewById(R.id.v2);
        v3=findViewById(R.id.v3);
        v4=findViewById(R.id.v4);
        vList=new ArrayList<>();
        vList.add(v1);vList.add(v2);
        vList.add(v3);vList.add(v4);

        muteBtn.setOnClickListener(this);
        volume_minus.setOnClickListener(this);
        volume_add.setOnClickListener(this);

        ivBtnPlay= (ImageView) findViewById(R.id.btn_music);
        ivBtnPlay.setOnClickListener(this);
        findViewById(R.id.prev_music).setOnClickListener(this);
        findViewById(R.id.next_music).setOnClickListener(this);

        listView= (ListView) findViewById(R.id.music_list);
        mAdapter = new EditSongListAdapter(this,listMusicData);
        listView.setAdapter(mAdapter);

        // The delete icon only records the row and shows the confirmation; the request is sent
        // from EnsureDialogCHandle. The dialog is created once and reused.
        mAdapter.setOnItemDeleteListener(new EditSongListAdapter.ItemDeleteListener() {
            @Override
            public void onClick(int position, View view) {
                deleteIndex= position;
                if(ensureDialog==null)
                {
                    ensureDialog=new EnsureDialog(self,self);
                }
                ensureDialog.show();

            }

            @Override
            public void onNameClick(int position, View view) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays type 7 with the tapped list position as the id, so positions line up with
                // the device's order as long as the list is kept in reply order.
                playMusicById(7, position);
            }
        });

        findViewById(R.id.audio_local).setOnClickListener(this);
        findViewById(R.id.myaudio_localmusic).setOnClickListener(this);
    }

    //确定删除
    @Override
    public void EnsureDialogCHandle() {
        // The device is asked to delete by the last path segment: "a/b/song.mp3" splits into
        // ["a","b","song.mp3"], giving "song.mp3". The row stays until the device confirms.
        ensureDialog.dismiss();
        String[] ts=listMusicData.get(deleteIndex).split("/");
        String name= ts[ts.length-1];
        deleteMusic(name);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyTimer stops the 2-second status poll, which would otherwise keep calling the
        // device after this screen is gone; the load or connect timeout is stopped too, so it
        // shows no dialog on the closed screen.
        ensureDialog=null;
        // Dismisses any loading dialog so it does not outlive the window.
        closeDialog();
        if(timer!=null)
        {
            timer.cancel();
        }
        destroyTimer();//销毁Timer
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.nav_left_region:
                this.finish();
                break;
            case R.id.muteBtn:
                muteMusic(!isMute);
                break;
            case R.id.volume_minus:
                // Steps of 30 clamped to 10..100: from 70 the minus button gives 40, then 10, then
                // 10 again; from 70 the plus button gives 100. The value is sent even when the
                // clamp leaves it unchanged.
                currentVolume-=30;
                if(currentVolume<10)
                {
                    currentVolume=10;
                }
                changeVolume(currentVolume);
                break;
            case R.id.volume_add:
                currentVolume+=30;
                if(currentVolume>100)
                {
                    currentVolume=100;
                }
                changeVolume(currentVolume);
                break;
            case R.id.prev_music:
                prevMusic();
                break;
            case R.id.btn_music:
                toPlay(7);
                break;

            case R.id.next_music:
                nextMusic();
                break;

            case R.id.myaudio_localmusic:
                // The entry dialog is created before the link check and hidden right after
                // FolderActivity starts.
                uploadDialog = DialogCreator.createUpLoadingDialog(this, "正在进入目录，请稍后...");
                if (!Global.ISlINKEQUIPMENT) {
                    tipDialog();
                } else {
                    // Stops the poll while the child screen is open; onActivityResult reloads the
                    // list and restarts it.
                    destroyTimer();
                    startActivityForResult(new Intent(this, FolderActivity.class), Global.ACTIVITY_MY_AUDIO);
                    uploadDialog.hide();
                }
                break;

            case R.id.audio_local:
                if (!Global.ISlINKEQUIPMENT) {
                    tipDialog();
                } else {
                    destroyTimer();
                    startActivityForResult(new Intent(this, SoundHomeActivity.class), Global.ACTIVITY_MY_AUDIO);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any request or result code, so returning from either child screen always
        // refreshes the list and the poll.
        loadData();
        initTimer();
    }

    private void showDialog(String msg)
    {
        // When a dialog is already showing, the new message is ignored and the existing dialog and
        // text stay.
        if(dialog==null)
        {
            dialog= SimpleLoadingDialog.createLoadingDialog(this,msg);
            dialog.show();
        }
    }

    private void closeDialog()
    {
        if(dialog!=null)
        {
            dialog.dismiss();
            dialog =null;
        }
    }

    //初始化加载本地音频数据

    public void loadData() {
        // Without a link only the reconnect prompt is shown; no request is sent.
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {

            showDialog("载入中...");
            // Load timeout held in the shared field so the reply and onDestroy can cancel it.
            // After about 7 seconds it posts MSG_LOAD_TIP, which offers a retry.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        cTime = 0;
                        timer.cancel();
                        timer = null;
                        mHandle.sendEmptyMessage(MSG_LOAD_TIP);
                    }
                    cTime++;
                }//执行体
            }, 0, 1000);

            // Requests type 7 songs; the reply Bundle holds the list under "songs" and a count
            // under "num".
            ConnectHandle.getInstance(self).GetMusic(7, new Callback() {
                @Override
                public void onData(Answer an) {
                    // A reply that arrives before the timeout cancels the load timer, so
                    // MSG_LOAD_TIP and its retry dialog are not shown. The field is cleared so a
                    // later linkDevice schedules its own timeout.
                    cTime = 0;
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // Runs on the callback thread; the list is copied into listMusicData only on
                    // the main thread when MSG_DATA_LOADED is handled.
                    tmpMusicData.clear();
                    tmpMusicData = an.data.getStringArrayList("songs");
                    musicNum = an.data.getInt("num");
                    mHandle.sendEmptyMessage(MSG_DATA_LOADED);
                }
            });
        }
    }

    private void showEmpty()
    {
        empty_tip.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void hideEmpty()
    {
        empty_tip.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Main-thread handler for view updates; returning false lets the Handler's own handleMessage
     * run after this callback.
     */
    Handler mHandle=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what)
            {
                case MSG_DATA_LOADED:
                    // A null or empty reply leaves the list empty and shows the empty tip instead
                    // of the ListView.
                    listMusicData.clear();
                    if(tmpMusicData!=null)
                    {
                        listMusicData.addAll(tmpMusicData);
                    }

                    mAdapter.notifyDataSetChanged();
                    closeDialog();
                    if(tmpMusicData==null||tmpMusicData.size()==0)
                    {
                        showEmpty();
                    }else {
                        hideEmpty();
                    }
                    break;
                case MSG_FAILURE:
                    closeDialog();
                    Toast.makeText(self,"操作失败，请稍后重试！",Toast.LENGTH_SHORT).show();
                    break;
                case MSG_PLAYER_PLAY:
                   // While the device plays, the button shows the stop icon; MSG_PLAYER_STOP
                   // restores the play icon.
                   ivBtnPlay.setImageResource(R.mipmap.stop_blue_btn);
                    break;
                case MSG_PLAYER_STOP:
                    ivBtnPlay.setImageResource(R.mipmap.play_blue_btn);
                    break;
                case MSG_DELETE_SUCCESS:
                    //删除成功,刷新数据
                    listMusicData.remove(deleteIndex);
                    mAdapter.notifyDataSetChanged();
                    musicNum = listMusicData.size();
                    if (listMusicData == null||listMusicData.size()==0) {
                        showEmpty();
                    }else {
                        hideEmpty();
                    }

                    break;
                case MSG_INIT_MUTE:
                    tipDialog("提示信息", "当前设备为静音状态！", "知道了>>");
                    break;
                case MSG_LOAD_TIP:
                    // The retry button calls loadData, which shows a new loading dialog and starts
                    // a new timeout.
                    closeDialog();
                    TipDialog tipDialog=new TipDialog(MyAudio.this, new TipDialog.TipDialogClickHandle() {
                        @Override
                        public void TipDialogCHandle() {
                            loadData();
                        }
                    });
                    tipDialog.setTitle("提示信息");
                    tipDialog.setMsg("载入失败，请重新载入！");
                    tipDialog.setBtnTitle("重新载入>>");
                    tipDialog.show();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    /**
     * Reply code 0 means the device is muted; any other code means it is not.
     */
    private void initMusicMute() {
        if(Global.ISlINKEQUIPMENT)
        {
            ConnectHandle.getInstance(this).getDeviceMute(new Callback() {
                @Override
                public void onData(Answer an) {
                    if(an.code==0)
                    {
                        isMute=true;
                    }else {
                        isMute=false;
                    }
                    updateMuteMusicStyle(isMute);
                    Log.d("当前静音状态",isMute?"静音":"非静音");

                    if(isMute)
                    {
                        // The warning dialog appears only when the device is muted.
                        mHandle.sendEmptyMessage(MSG_INIT_MUTE);
                    }
                }
            });
        }
    }

    private void initVolume() {
        if(Global.ISlINKEQUIPMENT)
        {
            Log.d("获取当前音量","...");
            ConnectHandle.getInstance(this).GetVoice(new Callback() {
                @Override
                public void onData(Answer an) {
                    if(an.code==0)
                    {
                        // The volume comes from the reply's "value"; a non-zero code leaves
                        // currentVolume and the bars as they were.
                        currentVolume=an.data.getInt("value");
                        updateVolumeStyle(currentVolume);
                        Log.d("当前音量:",String.valueOf(currentVolume));
                    }
                }
            });
        }
    }

    //播放上一首
    private void prevMusic() {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("操作中...");
            // Each command has its own timer but shares cTime; the reply cancels this timer, and a
            // reply after the timeout only closes an already closed dialog.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);

            ConnectHandle.getInstance(this).playMusicPrev(new Callback() {
                @Override
                public void onData(Answer an) {
                    // Success and failure are only logged; the screen changes nothing else for a
                    // skip.
                    closeDialog();
                    timer.cancel();
                    cTime = 0;
                    if (an.code == 0) {
                        Log.d("播放上一首歌曲","成功");
                    }else {
                        Log.d("播放上一首歌曲","失败");
                    }
                }
            });
        }
    }


    //下一首
    private void nextMusic() {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("操作中...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);

            ConnectHandle.getInstance(this).playMusicNext(new Callback() {
                @Override
                public void onData(Answer an) {
                    // Same handling as prevMusic: the reply ends the timeout, and the result is
                    // only logged.
                    closeDialog();
                    timer.cancel();
                    cTime = 0;
                    if (an.code == 0) {
                        Log.d("播放下一首歌曲","成功");
                    }else {
                        Log.d("播放下一首歌曲","失败");
                    }
                }
            });
        }
    }


    //根据ID播放音频
    private void playMusicById(int type, int mid) {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("操作中...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);

            ConnectHandle.getInstance(this).playMusicById(type, mid, new Callback() {
                @Override
                public void onData(Answer an) {
                    closeDialog();
                    timer.cancel();
                    cTime = 0;
                    if (an.code == 0) {
                        Log.d("播放歌曲", "成功");
                        // currentType changes only when the device accepts, so toPlay's toggle
                        // follows what actually started.
                        currentType = type;
                    } else {
                        Log.d("播放歌曲", "失败");
                    }
                }
            });
        }
    }

    private void changeVolume(final int ve)
    {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("操作中...");

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);
            Log.d("设置音量",String.valueOf(ve)+"...");
            ConnectHandle.getInstance(self).SendVoice(ve, new Callback() {
                @Override
                public void onData(Answer an) {
                    // The bars move only when the device reports success, so a refused change
                    // leaves the old display.
                    closeDialog();
                    timer.cancel();
                    cTime = 0;
                    if (an.code == 0) {
                        Log.d("设置音量：","成功-"+ String.valueOf(ve));
                        updateVolumeStyle(ve);

                    }
                }
            });
        }
    }

    private void updateVolumeStyle(final int ve)
    {
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //清空Bar
                for(int i=0;i<4;i++)
                {
                    vList.get(i).setBackgroundResource(R.drawable.volume_1);
                }
                // Integer division happens before Math.round: 10 gives 0 (one bar), 40 gives 1, 55
                // gives 1, 70 gives 2, 100 gives 3 (all four). The index stays within the four
                // bars for ve from 10 to 129.
                int v=Math.round((ve-10)/30);
                for(int i=0;i<=v;i++)
                {
                    vList.get(i).setBackgroundResource(R.drawable.volume_2);
                }
            }
        });
    }

    private void muteMusic(final Boolean im) {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("操作中...");
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);

            // Status 0 is sent to mute and 1 to unmute; the icon changes only after a success
            // reply.
            if (im) {
                Log.d("设置静音","...");
                ConnectHandle.getInstance(self).SendVoiceStatus(0, new Callback() {
                    @Override
                    public void onData(Answer an) {
                        closeDialog();
                        timer.cancel();
                        cTime = 0;
                        if (an.code == 0) {
                            Log.d("歌曲：","静音成功");
                            updateMuteMusicStyle(im);

                        }
                    }
                });
            } else {
                Log.d("取消静音","...");

                ConnectHandle.getInstance(self).SendVoiceStatus(1, new Callback() {
                    @Override
                    public void onData(Answer an) {
                        closeDialog();
                        timer.cancel();
                        cTime = 0;
                        if (an.code == 0) {
                            Log.d("歌曲：","取消静音成功");
                            updateMuteMusicStyle(im);
                        }
                    }
                });
            }
        }
    }

    private void updateMuteMusicStyle(final Boolean im) {

        // isMute is set on the calling thread and the icon is swapped on the main thread.
        isMute = im;
        self.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isMute)
                {
                    muteBtn.setImageResource(R.mipmap.music_off);
                }else {
                    muteBtn.setImageResource(R.mipmap.music_on);
                }
            }
        });
    }

    private void deleteMusic(String name)
    {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("删除中...");

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);

            // Deletes type 7 audio by file name; only a success code posts MSG_DELETE_SUCCESS, and
            // any other reply just closes the dialog.
            ConnectHandle.getInstance(self).SendMusicDelete(7, name, new Callback() {
                @Override
                public void onData(Answer an) {
                    closeDialog();
                    timer.cancel();
                    cTime = 0;
                    if (an.code == 0) {
                        mHandle.sendEmptyMessage(MSG_DELETE_SUCCESS);
                    }
                }
            });
        }
    }

    private void toPlay(int type)
    {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }else {
            showDialog("操作中...");

            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (cTime > maxTime) {
                        timer.cancel();
                        cTime = 0;
                        mHandle.sendEmptyMessage(MSG_FAILURE);
                    }
                    cTime++;
                }
            }, 0, 1000);


            // With type 7 already current, the button stops playback and clears currentType;
            // otherwise currentType is set before the reply and play is sent. A refused play
            // leaves currentType set, so the next press sends stop.
            if (currentType == type)//正在播放,则暂停
            {
                currentType = -1;
                stop(timer);
            } else //播放
            {
                currentType = type;
                play(timer);
            }

        }
    }

    /**
     * Sends currentType; the timer passed in is toPlay's timeout, cancelled here when the reply
     * arrives.
     */
    private void play(final Timer timer)
    {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }
        ConnectHandle.getInstance(self).SendMusicType(currentType, new Callback() {
            @Override
            public void onData(Answer an) {

                closeDialog();
                timer.cancel();
                cTime = 0;
                if (an.code == 0) {
                    mHandle.sendEmptyMessage(MSG_PLAYER_PLAY);

                }

            }
        });
    }

    /**
     * Uses the same timeout handling as play; success switches the button back to the play icon.
     */
    private void stop(final Timer timer)
    {
        if(!Global.ISlINKEQUIPMENT)
        {
            tipDialog();
        }
        ConnectHandle.getInstance(self).SendMusicStop(new Callback() {
            @Override
            public void onData(Answer an) {
                closeDialog();
                timer.cancel();
                cTime = 0;
                if (an.code == 0) {
                    mHandle.sendEmptyMessage(MSG_PLAYER_STOP);
                }

            }
        });
    }

    /**
     * Runs on the uTimer thread every 2 seconds; a value of -1 means stopped and any other value
     * means playing. Only the icon is updated, not currentType.
     */
    private void updatePlayStatus()
    {
        if(Global.ISlINKEQUIPMENT)
        {
            ConnectHandle.getInstance(self).GetMusicType(new Callback() {
                @Override
                public void onData(Answer an) {
                    if(an.code==0)
                    {
                        int playType=an.data.getInt("value");

                        if(playType!=-1)
                        {
                            mHandle.sendEmptyMessage(MSG_PLAYER_PLAY);
                        }else {
                            mHandle.sendEmptyMessage(MSG_PLAYER_STOP);
                        }
                    }
                }
            });
        }
    }

    /**
     * The first poll runs at once, then every 2 seconds until destroyTimer.
     */
    private void initTimer()
    {
        if(uTimer==null)
        {
            uTimer = new Timer();
            uTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    updatePlayStatus();//定时更新当前的播放/停止状态
                }
            }, 0,2*1000);
        }
    }

    private void destroyTimer()
    {
        if(uTimer!=null)
        {
            uTimer.cancel();
            uTimer=null;
        }
    }
    /**
     * Shown when no device is linked; its button starts linkDevice.
     */
    private void tipDialog()
    {
        TipDialog tipDialog=new TipDialog(MyAudio.this, new TipDialog.TipDialogClickHandle() {
            @Override
            public void TipDialogCHandle() {
                linkDevice();
            }
        });
        tipDialog.setTitle("提示信息");
        tipDialog.setMsg("设备已经断开连接，请重新连接设备！");
        tipDialog.setBtnTitle("重新连接>>");
        tipDialog.show();
    }

    /**
     * Connect timeout for linkDevice; by the same tick count as maxTime it fires about 13 seconds
     * after cTime was reset.
     */
    private int cMaxTime=12;

    /**
     * Created with the no-argument constructor, so it runs on the thread that builds the activity.
     * Code 10000 shows the network dialog, and 10001 reports a connection.
     */
    private Handler mmHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 10000://显示网络异常界面
                    closeDialog();
                    networkTipDialog = new NetworkTipDialog(MyAudio.this, new NetworkTipDialog.NetworkTipDialogClickHandle() {
                        @Override
                        public void NetworkTipDialogEnsureHandle() {
                            // Opens the system Wi-Fi settings; the other button retries
                            // linkDevice.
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
                case 10001://连接成功

                    closeDialog();
                    // closeDialog runs first so initAllData's loadData can show a fresh loading
                    // dialog.
                    initAllData();
                    break;
                default:
                    break;
            }
        }
    };

    private void linkDevice()
    {
        showDialog("正在连接...");

        // No new timeout is scheduled while the field already holds a timer, for example a pending
        // load timeout.
        if(timer==null)
        {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // On timeout a LOCAL attempt switches to REMOTE and retries with the same
                    // timer and a reset counter; a REMOTE timeout stops the timer and posts 10000.
                    // So on Wi-Fi, a failing link waits about 13 seconds for the local attempt and
                    // again for the remote one.
                    if (cTime > cMaxTime) {
                        if(Global.deviceConnectType.equals("LOCAL"))//本地连接
                        {
                            cTime =0;
                            Global.deviceConnectType="REMOTE";
                            connectDevice();
                        }else {
                            cTime = 0;
                            if (timer != null) {
                                timer.cancel();
                                timer = null;
                            }
                            mmHandle.sendEmptyMessage(10000);
                        }
                    }
                    cTime++;
                }//执行体
            }, 0, 1 * 1000);
        }

        // Type 1 is Wi-Fi here and selects a LOCAL connection; any other network starts with
        // REMOTE.
        if(NetWorkUtils.getAPNType(this)==1)//为wifi
        {
            Global.deviceConnectType="LOCAL";
        }else {
            Global.deviceConnectType="REMOTE";
        }
        connectDevice();
    }

    private void connectDevice()
    {
        // Used both for the first attempt and for the REMOTE fallback; onConnected stops the
        // connect timer and posts 10001, which reloads the screen.
        ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {
            @Override
            public void onConnected(DeveiceInfo info) {
                if(timer!=null)
                {
                    timer.cancel();
                    timer=null;
                }
                cTime=0;
                mmHandle.sendEmptyMessage(10001);//连接成功
            }
        });
    }
}
