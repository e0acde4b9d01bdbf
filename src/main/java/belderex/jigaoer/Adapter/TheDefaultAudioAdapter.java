/*
 * Shows six fixed audio tracks as coloured rows, each with a play/stop button and a mute button,
 * and sends the user's choices to the connected device through ConnectHandle. The int array from
 * the constructor holds each row's play state and is only read here: 0 shows the play icon and a
 * tap starts the track, while any other value shows the stop icon and a tap pauses it. Each play
 * or pause shows a progress popup, starts an eight-second timeout, and on a successful reply
 * updates the row icon and tells the ItemActionListener. Those paths post UI work with
 * runOnUiThread, which needs the Context to be an Activity.
 */
package belderex.jigaoer.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.Callback;
import belderex.jigaoer.wifilib.ConnectHandle;

/*
*
* 默认音频列表
*
* */
public class TheDefaultAudioAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Play state per row, indexed by position; it needs at least six entries because getCount
     * always reports six rows.
     */
    private int[] listData;
    private ItemActionListener mListener = null;

    public void setItemActionListener(ItemActionListener l) {
        mListener = l;
    }

    private ArrayList colorArr = new ArrayList();
    private int index = 0;


    public TheDefaultAudioAdapter(Context c, int[] intarray) {
        this.mContext = c;
        listData = intarray;

        if (colorArr.size() == 0) {
            //设置子栏目色块颜色
            colorArr.add(R.drawable.equipment_song_listview_color1);
            colorArr.add(R.drawable.equipment_song_listview_color2);
            colorArr.add(R.drawable.equipment_song_listview_color3);
            colorArr.add(R.drawable.equipment_song_listview_color4);
            colorArr.add(R.drawable.equipment_song_listview_color5);
            colorArr.add(R.drawable.equipment_song_listview_color6);
        }
    }

    @Override
    public int getCount() {
        // Fixed at six to match songName and colorArr, whatever listData's length is.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return listData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.the_default_audio_list_listview, null);

            //播放条块
            holder.block = (LinearLayout) convertView
                    .findViewById(R.id.block);

            //进度条
            holder.MusicSeekBar = (SeekBar) convertView
                    .findViewById(R.id.MusicSeekBar);

            // The colour is picked only when a row view is first inflated, for example position 2
            // takes entry 2 % 6 = 2. A recycled view keeps the colour it was given then.
            holder.block.setBackgroundResource((Integer) colorArr.get(position % colorArr.size()));

            holder.leftIcon = (RelativeLayout) convertView
                    .findViewById(R.id.listview_portrait);

            holder.playImg = (ImageView) convertView
                    .findViewById(R.id.play_img);

            holder.voiceBtn = (ImageView) convertView
                    .findViewById(R.id.voice_btn);

            holder.songName = (TextView) convertView
                    .findViewById(R.id.songName);

            //声音条状态
            holder.isSelect = 0;

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        fillDataToView(position, holder);

        return convertView;
    }

    private void fillDataToView(final int position, final ViewHolder holder) {

        // songName is indexed by row position, so the label order follows the array order.
        holder.songName.setText(songName[position]);

        //得到状态发送数据
        holder.playImg.setImageResource(listData[position] == 0 ? R.mipmap.play_btn : R.mipmap.stop_btn);
        holder.leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows go to the device as 1-based track numbers, so row 0 is track 1 and row 5 is
                // track 6; the callbacks subtract 1 again before notifying the listener.
                if (listData[position] == 0) {
                    try {
                        playmusic(position + 1, holder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        SendMusicStop(position + 1, holder);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        holder.voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        //有声音时点击图标，设备调至静音
        holder.voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // haveVoice is shared by all rows and is only ever cleared here, before any reply
                // arrives, so only the first tap on any mute button sends the mute command.
                if (haveVoice) {
                    haveVoice = false;

                    try {
                        SendVoiceStatus();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Pauses playback on the device; position is the 1-based track number built by the row's click
     * handler.
     */
    private void SendMusicStop(final int position, final ViewHolder holder) throws IOException {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.popup(mContext, "正在操作...");
            }
        });

        // The first tick fires after one second and then every second. The eighth tick, about
        // eight seconds after the request, cancels the timer and reports failure unless a
        // successful reply has cancelled it first.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Each timer counts its own ticks, so an earlier reply or another row's timer does not
            // shorten this wait.
            private int tickCount = 0;

            @Override
            public void run() {
                tickCount += 1;
                if (tickCount >= 8) {
                    tickCount = 0;
                    timer.cancel();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Global.popup(mContext, "操作失败，请重新操作!");
                        }
                    });
                }
            }
        }, 1000, 1000);

        //暂停音频
        ConnectHandle handle = ConnectHandle.getInstance(mContext);
        handle.SendMusicPause(new Callback() {
            @Override
            public void onData(Answer result) {
                // Only code 0 counts as success; any other reply leaves the timer running, so the
                // user sees the failure popup when it runs out.
                if (result.code == 0 ) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer.cancel();
                            holder.playImg.setImageResource(R.mipmap.play_btn);
                            // mListener is called without a null check, so a listener must be
                            // registered before the play buttons are used; it receives the 0-based
                            // row and the play icon view.
                            mListener.onClickOrigin(position - 1, ItemActionListener.STOPMUSIC, holder.playImg,null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like SendMusicStop but starts a track: it sends SendMusicType with the 1-based track
     * number and switches the icon to stop on success.
     */
    private void playmusic(final int position, final ViewHolder holder) throws IOException {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.popup(mContext, "正在操作...");
            }
        });

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            // Each timer counts its own ticks, so an earlier reply or another row's timer does not
            // shorten this wait.
            private int tickCount = 0;

            @Override
            public void run() {
                tickCount += 1;
                if (tickCount >= 8) {
                    tickCount = 0;
                    timer.cancel();
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Global.popup(mContext, "播放失败，请重新播放");
                        }
                    });
                }
            }
        }, 1000, 1000);

        //播放音频
        ConnectHandle handle = ConnectHandle.getInstance(mContext);
        handle.SendMusicType(position, new Callback() {
            @Override
            public void onData(Answer result) {
                // This adapter never writes listData, so the next tap on this row still reads the
                // old play state unless the owner updates the array.
                if (result.code == 0) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timer.cancel();
                            holder.playImg.setImageResource(R.mipmap.stop_btn);
                            mListener.onClickOrigin(position - 1, ItemActionListener.PLAYMUSIC, holder.playImg,null);
                        }
                    });
                }
            }
        });
    }

    //声音状态 true 有声音
    private boolean haveVoice = true;

    /*
    * 1：静音
    * */
    private void SendVoiceStatus() throws IOException {
        ConnectHandle handle = ConnectHandle.getInstance(mContext);
        handle.SendVoiceStatus(1, new Callback() {
            @Override
            public void onData(Answer result) {
                // The confirmation popup appears only on reply code 0; any other reply shows
                // nothing.
                if (result.code == 0) {
                    Global.popup(mContext, "设备已调至静音！");
                }
            }
        });
    }

    public interface ItemActionListener {
        /**
         * Action codes passed to onClickOrigin after a successful play or pause reply, together
         * with the 0-based row and a null name.
         */
        public final static int PLAYMUSIC = 1;
        public final static int STOPMUSIC = 2;

        public void onClickChild(int pos, int action, int value);

        public void onClickOrigin(int pos, int action, View v,String name);
    }

    private String[] songName = {"脑部训练", "听觉训练", "弟子规", "经典儿歌", "精选诗篇", "睡眠"};

    private class ViewHolder {
        LinearLayout block;
        TextView songName;
        ImageView playImg, voiceBtn;
        RelativeLayout leftIcon;
        SeekBar MusicSeekBar;
        int isSelect;
    }
}
