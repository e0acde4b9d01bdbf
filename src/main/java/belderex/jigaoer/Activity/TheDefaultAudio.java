/*
 * Screen that lets the user play or stop six preset tracks on a connected device, mute it, step
 * its volume, see its temperature and open a per-track list editor. On creation it reads
 * temperature, play type, mute state and volume through the ConnectHandle singleton, and each
 * answer updates views via runOnUiThread. Each play, mute or volume write shows one loading dialog
 * and starts a one-second Timer; an answer cancels it and resets the shared cTime counter,
 * otherwise handle gets message 1 to close the dialog and toast a failure. While
 * Global.ISlINKEQUIPMENT is false, actions show a reconnect tip, and linkDevice tries a LOCAL then
 * a REMOTE connection, reloading all data on success.
 */
package belderex.jigaoer.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.SimpleLoadingDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.R;
import belderex.jigaoer.customView.SwitchButton;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.NetWorkUtils;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.Callback;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

public class TheDefaultAudio extends JiGaoErBaseActivity implements View.OnClickListener{
	private View v1;
	private View v2;
	private View v3;
	private View v4;
	//播放图标集合
	private ArrayList<ImageView> playImageViews = new ArrayList<ImageView>();
	private ArrayList<RelativeLayout> playbtnView = new ArrayList<RelativeLayout>();
	//音量图标
	private ArrayList<View> vList = new ArrayList<View>();

	/**
	 * Device music type (1–6) believed to be playing, or -1 for none; playMusic compares a tapped
	 * type against it to choose stop or play.
	 */
	private int currentType = -1;
	private ImageView muteBtn;

	private Boolean isMute =false;
	private ImageView volume_minus;
	private ImageView volume_add;
	/**
	 * Volume as sent to the device; onClick keeps it within 10–100 in steps of 30, but it is 0
	 * until initVolume gets an answer.
	 */
	private int currentVolume;

	private Dialog dialog;
	/**
	 * Tick counter shared by every operation timer and the linkDevice timer, so only one countdown
	 * should run at a time. With maxTime 6 an operation gives up on the tick that sees 7, about
	 * seven seconds after it starts; linkDevice uses cMaxTime 12.
	 */
	private int cTime =0;
	private int cMaxTime=12;
	private int maxTime = 6;
	/**
	 * Only linkDevice and connectDevice use this field; the operation methods each use their own
	 * local Timer.
	 */
	private Timer timer;
	private TextView tStatu;
	private TextView ET;
	private SwitchButton sBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.the_default_audio_list);
		initNav();
		initView();
		initConnectData();
	}
	
	/**
	 * Temperature is read at once, the play type after 100 ms, and the mute state and volume after
	 * 200 ms, all posted from the calling thread. Runs from onCreate and again from mmHandle after
	 * a reconnect succeeds.
	 */
	private void  initConnectData(){

		initTemperature();
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				updatePlayStatus();
			}
		}, 100);

		new Handler().postDelayed(new Runnable(){  
			@Override  
			public void run() {  
				initMusicMute();
			}
		}, 200);

		new Handler().postDelayed(new Runnable(){  
			@Override  
			public void run() {  
				initVolume();
			}
		}, 200);
		
	}
	/****
	 * 重写base方法
	 */
	protected void initNetworkTipDialog(){};
	
	private void initNav(){
		TextView titleTV = (TextView)findViewById(R.id.nav_title);
		titleTV.setText("预设音频");
		findViewById(R.id.nav_left_region).setOnClickListener(this);
	}
	
	private void initView(){
		sBtn = (SwitchButton)findViewById(R.id.openclose_switch);
		tStatu = (TextView)findViewById(R.id.t_statu);
		ET = (TextView)findViewById(R.id.equipment_temperature);
		muteBtn = (ImageView)findViewById(R.id.muteBtn);
		volume_minus = (ImageView)findViewById(R.id.volume_minus);
		volume_add = (ImageView)findViewById(R.id.volume_add);
		
		v1 = findViewById(R.id.v1);
		v2 = findViewById(R.id.v2);
		v3 = findViewById(R.id.v3);
		v4 = findViewById(R.id.v4);

		RelativeLayout box1 = (RelativeLayout)findViewById(R.id.box1);
		RelativeLayout box2 = (RelativeLayout)findViewById(R.id.box2);
		RelativeLayout box3 = (RelativeLayout)findViewById(R.id.box3);
		RelativeLayout box4 = (RelativeLayout)findViewById(R.id.box4);
		RelativeLayout box5 = (RelativeLayout)findViewById(R.id.box5);		
		RelativeLayout box6 = (RelativeLayout)findViewById(R.id.box6);

		RelativeLayout list1 = (RelativeLayout)findViewById(R.id.list1);
		RelativeLayout list2 = (RelativeLayout)findViewById(R.id.list2);
		RelativeLayout list3 = (RelativeLayout)findViewById(R.id.list3);
		RelativeLayout list4 = (RelativeLayout)findViewById(R.id.list4);
		RelativeLayout list5 = (RelativeLayout)findViewById(R.id.list5);		
		RelativeLayout list6 = (RelativeLayout)findViewById(R.id.list6);

		ImageView point1 = (ImageView)findViewById(R.id.point1);
		ImageView point2 = (ImageView)findViewById(R.id.point2);
		ImageView point3 = (ImageView)findViewById(R.id.point3);
		ImageView point4 = (ImageView)findViewById(R.id.point4);
		ImageView point5 = (ImageView)findViewById(R.id.point5);		
		ImageView point6 = (ImageView)findViewById(R.id.point6);

		vList.add(v1);
		vList.add(v2);
		vList.add(v3);
		vList.add(v4);

		// Order is chosen so that index type-1 gives the icon of the box that plays that type:
		// box3 plays type 2, so index 1 holds point3; box2 plays type 4, so index 3 holds point2.
		playImageViews.add(point1);//播放停止图标1
		playImageViews.add(point3);//播放停止图标3
		playImageViews.add(point5);//播放停止图标5
		playImageViews.add(point2);//播放停止图标2
		playImageViews.add(point4);//播放停止图标4
		playImageViews.add(point6);//播放停止图标6

		playbtnView.add(box1);//播放1
		playbtnView.add(box2);//播放2
		playbtnView.add(box3);//播放3
		playbtnView.add(box4);//播放4
		playbtnView.add(box5);//播放5
		playbtnView.add(box6);//播放6

		box1.setOnClickListener(this);
		box2.setOnClickListener(this);
		box3.setOnClickListener(this);
		box4.setOnClickListener(this);
		box5.setOnClickListener(this);
		box6.setOnClickListener(this);

		list1.setOnClickListener(this);
		list2.setOnClickListener(this);
		list3.setOnClickListener(this);
		list4.setOnClickListener(this);
		list5.setOnClickListener(this);
		list6.setOnClickListener(this);

		muteBtn.setOnClickListener(this);
		volume_minus.setOnClickListener(this);
		volume_add.setOnClickListener(this);
	}
	
	/**
	 * Answer code 0 means success; on any other code the labels keep their old text. Above 27
	 * shows hot in red, 20 to 27 shows moderate in green, and below 20 shows cold in blue; so 27
	 * is moderate and 28 is hot.
	 */
	private void initTemperature(){
		if (Global.ISlINKEQUIPMENT) {
			ConnectHandle.getInstance(this).GetTemperature(new Callback() {
				@Override
				public void onData(final Answer answer) {
					if(answer.code ==0){
						runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								Log.d("获取温度:", "成功");
								int temperature = answer.data.getInt("value");
								if(answer.code ==0){
									ET.setText(String.valueOf(temperature)+"°C");
									if (temperature>27) {
										//较热
										tStatu.setText("室温|" + "太热");
										tStatu.setTextColor(Color.parseColor("#e77b83"));
										ET.setTextColor(Color.parseColor("#e77b83"));
									}else if(temperature >=20 && temperature <=27){
										//适中
										tStatu.setText("室温|" + "适中");
										tStatu.setTextColor(Color.parseColor("#89c997"));
										ET.setTextColor(Color.parseColor("#89c997"));
									}else{
										//较冷
										tStatu.setTextColor(Color.parseColor("#51b5e9"));
										ET.setTextColor(Color.parseColor("#51b5e9"));
										tStatu.setText("室温|" + "太冷");
									}
	
								}							
							}
						});
		
					}
				}
			});
		}
	}
	
	
	/**
	 * getDeviceMute's code 0 is read as muted and any other code as not muted. When muted, message
	 * 2 goes through handle so the notice dialog opens on the UI thread.
	 */
	private void initMusicMute(){
		if (Global.ISlINKEQUIPMENT) {
			ConnectHandle.getInstance(this).getDeviceMute(new Callback() {
				@Override
				public void onData(final Answer answer) {
					
					if(answer.code ==0){
						isMute =true;
					}else{
						isMute =false;
					}
					updateMuteMusicStyle(isMute);
					
					Log.d("当前静音状态" , isMute?"静音":"非静音");
					if(isMute){
					  Message msg = new Message();
					  msg.what = 2;
					  handle.sendMessage(msg);					  
					}
				}
			});
		}
	}
	
	/**
	 * The flag is stored at once on the caller's thread, and only the icon swap is moved to the UI
	 * thread.
	 */
	private void updateMuteMusicStyle(Boolean mute){
		isMute =mute;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isMute) {
					muteBtn.setImageResource(R.mipmap.music_off);				
				}else{
					muteBtn.setImageResource(R.mipmap.music_on);				
				}
			}
		});
	}
	
	/**
	 * Mute sends voice status 0 and unmute sends 1. The icon and isMute change only when the
	 * answer code is 0.
	 */
	private void muteMusic(final Boolean mute){
		if (!Global.ISlINKEQUIPMENT) {
			tipDialog();
		}else{
			showDialog("操作中...");
			final Timer timer = new Timer();
			// First tick runs at once and then every second; the answer callback cancels it, so it
			// fires message 1 only if no answer comes.
			timer.schedule(new  TimerTask() {
				public void run() {
					if(cTime > maxTime){
						timer.cancel();
						cTime = 0;
						handle.sendEmptyMessage(1);
						
					}
					cTime ++;
				}
			}, 0, 1000);	
			
			if(mute){
				Log.d("设置静音" , "...");
				ConnectHandle.getInstance(this).SendVoiceStatus(0,new Callback() {
					@Override
					public void onData(Answer answer) {
						closeDialog();
						timer.cancel();
						cTime = 0;
						if(answer.code ==0){
							Log.d("歌曲：", "静音成功");
							updateMuteMusicStyle(mute);
						}
						
					}
				});
				
			}else{
				Log.d("取消静音" , "...");
				ConnectHandle.getInstance(this).SendVoiceStatus(1,new Callback() {
					@Override
					public void onData(Answer answer) {
						closeDialog();
						timer.cancel();
						cTime = 0;
						if(answer.code ==0){
							Log.d("歌曲：", "取消静音成功");
							updateMuteMusicStyle(mute);
						}
						
					}
				});
				
			}	
		}
		 
	}
	
	/**
	 * Types 1–6 light the icon at index type-1, and other values leave the icons as they are. Also
	 * runs after returning from the list editor.
	 */
	private void updatePlayStatus(){
		if (Global.ISlINKEQUIPMENT) {
			ConnectHandle.getInstance(this).GetMusicType(new Callback() {
				@Override
				public void onData(final Answer answer) {
					if(answer.code ==0){
						currentType = answer.data.getInt("value");	
						if(currentType >0 &&currentType<7){
							updatePlayStyle(currentType-1, false);
						}
						if (currentType == 10) {
	
						}
					}
				}
			});
			
		}	
	}
	  
	/**
	 * All six icons are hidden first, so at most one shows. When stop is true, index is ignored
	 * and none stays visible.
	 */
	private void updatePlayStyle(final int index,final Boolean stop){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i=0;i<playImageViews.size();i++) {
					playImageViews.get(i).setVisibility(View.GONE);				
				}
				if ( ! stop) {
					playImageViews.get(index).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Tapping the box of the type in currentType sends stop; any other box sends that type to
	 * play. currentType is set before the answer arrives, so the next tap toggles against the
	 * requested state even if the device answers with a non-zero code.
	 */
	private void playMusic(final int type){	
		if (!Global.ISlINKEQUIPMENT) {
			tipDialog();
		}else{
			showDialog("操作中...");	
			final Timer timer = new Timer();
			timer.schedule(new  TimerTask() {
				public void run() {
					if(cTime > maxTime){
						timer.cancel();
						cTime = 0;
						handle.sendEmptyMessage(1);
	
					}
					cTime ++;
				}
			}, 0, 1000);			
			// Icon index for this type, using the same type-1 mapping as updatePlayStatus.
			final int tag = type - 1;
			if(currentType == type){
				currentType =-1;	
				Log.d("停止歌曲:",String.valueOf(type)+"...");		
				ConnectHandle.getInstance(this).SendMusicStop(new Callback() {
					@Override
					public void onData(Answer answer) {
						closeDialog();
						timer.cancel();
						cTime = 0;
						if(answer.code ==0){
							Log.d("歌曲：", "停止成功");
							updatePlayStyle(tag, true);
						}
						
					}
				});
				
			}else{
				Log.d("播放歌曲:",String.valueOf(type));
				currentType =type;
				ConnectHandle.getInstance(TheDefaultAudio.this).SendMusicType(currentType, new Callback() {
					
					@Override
					public void onData(Answer answer) {
						closeDialog();
						timer.cancel();
						cTime = 0;
						if(answer.code ==0){
							Log.d("歌曲：",String.valueOf(currentType)+"播放成功");
							updatePlayStyle(tag, false);
						}
						
					}
				});
				
			}				
		}
     
	}

	/**
	 * Reads the device volume into currentVolume, so later +/- steps start from the device's value
	 * and not from 0.
	 */
	private void initVolume(){
		if (Global.ISlINKEQUIPMENT) {
			ConnectHandle.getInstance(this).GetVoice(new Callback() {			
				@Override
				public void onData(final Answer answer) {			
					if(answer.code ==0){
						currentVolume = answer.data.getInt("value");
						updateVolumeStyle(currentVolume);		
						Log.d("当前音量:",String.valueOf(currentVolume));
						
					}
				}
			});
			
		}

		
	}


	/**
	 * The bars are redrawn only when the answer code is 0, while currentVolume has already been
	 * changed by onClick.
	 */
	private void changeVolume(final int volume){	
		if (!Global.ISlINKEQUIPMENT) {
			tipDialog();
		}else{
			if (Global.ISlINKEQUIPMENT) {
				showDialog("操作中...");
				final Timer timer =  new Timer();
				timer.schedule(new TimerTask(){
					@Override
					public void run(){
						if(cTime >maxTime){
							timer.cancel();
							cTime=0;
							handle.sendEmptyMessage(1);
						}
						cTime++;
					}
				},0,1000);
	
				Log.d("设置音量" , String.valueOf(volume)+"...");		
				ConnectHandle.getInstance(this).SendVoice(volume,new Callback() {		
					@Override
					public void onData(Answer answer) {
						closeDialog();
						timer.cancel();
						cTime = 0;
						if(answer.code ==0){
							Log.d("设置音量：", "成功-"+String.valueOf(volume));
							updateVolumeStyle(volume);
						}
					}
				});
					
			}
	

		}
	

	}

	/**
	 * Resets the four bars, then lights bars 0 through (volume-10)/30 using integer division: 10
	 * lights one bar, 40 two, 70 three and 100 four. A device value off that grid, such as 55,
	 * gives 45/30 = 1, so two bars.
	 */
	private void updateVolumeStyle(final int volume){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i=0;i<4;i++) {
					vList.get(i).setBackgroundResource(R.drawable.volume_1);
				}
				
				int count =(volume-10)/30;
				// count is already an int, so rounding leaves it unchanged.
				int aCount = Math.round(count);
				for (int i=0; i <= aCount;i++) {
					vList.get(i).setBackgroundResource(R.drawable.volume_2);			
				}
		
			}
		});

	}

	/**
	 * Passes the same type number that the matching box plays, so list1 edits type 1 and list2
	 * edits type 4.
	 */
	private  void toMusicList (int type){	
		if (!Global.ISlINKEQUIPMENT) {
			tipDialog();
		}else{
			 Intent intent = new Intent();
			 intent.setClass(this, EditSongListActivity2.class);	 
			 intent.putExtra("type",type);	
			 startActivityForResult(intent,10000);		
		}
		
	}
	
	/**
	 * Re-queries the play type for any request or result code.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		updatePlayStatus();

		
	}
	
	/**
	 * Boxes and lists map to device types in the order 1, 4, 2, 5, 3, 6, matching the icon order
	 * built in initView. Volume steps are clamped: 40 minus 30 gives 10, 10 minus 30 gives -20 and
	 * is raised to 10, and 100 plus 30 is capped at 100.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.nav_left_region:
				finish();
				break;
			case R.id.muteBtn:	
			   muteMusic(isMute?false:true);
				break;
			case R.id.volume_minus:
				currentVolume-=30;
				if(currentVolume <10){
					currentVolume	 = 10;
				}
		        changeVolume(currentVolume);
				break;
			case R.id.volume_add:
				currentVolume+=30;
				if(currentVolume >100){
					currentVolume	 = 100;
				}
		        changeVolume(currentVolume);
				break;			
			case R.id.box1:
				playMusic(1);
				break;
			case R.id.list1:
				toMusicList(1);
				break;
			case R.id.box2:
				playMusic(4);
				break;
			case R.id.list2:
				toMusicList(4);
				break;				
			case R.id.box3:
				playMusic(2);
				break;
			case R.id.list3:
				toMusicList(2);
				break;	
			case R.id.box4:
				playMusic(5);
				break;	
			case R.id.list4:
				toMusicList(5);
				break;	
			case R.id.box5:
				playMusic(3);
				break;	
			case R.id.list5:
				toMusicList(3);
				break;	
			case R.id.box6:
				playMusic(6);
				break;	
			case R.id.list6:
				toMusicList(6);
				break;	
			default:
				break;
		}


	}	
	
	/**
	 * If a dialog is already showing, it stays and the new message is ignored.
	 */
	private void showDialog(String msg){
		if (dialog ==null) {
			dialog = SimpleLoadingDialog.createLoadingDialog(this, msg);
			dialog.show();
		}
	}
	
	/**
	 * Clearing the field lets the next showDialog create a fresh dialog.
	 */
	private void closeDialog(){
		if (dialog !=null) {
			dialog.dismiss();
			dialog =null;		
		}
	}
	
	/**
	 * Created while the activity is built on the main thread, so timer threads can post here to
	 * touch the UI. Message 1 means an operation timed out and 2 means the device reported mute.
	 */
	Handler handle =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what ==1 ) {
				closeDialog();	
				Toast.makeText(TheDefaultAudio.this, "操作失败，请稍后重试！", Toast.LENGTH_SHORT).show();
			}
			if(msg.what == 2){
				tipDialog("提示信息","当前设备为静音状态！","知道了>>");	
			}			
		}
	};
	
	/**
	 * Shown when no device is linked; its button starts linkDevice.
	 */
	private void tipDialog(){
		TipDialog dialog = new TipDialog(this,new TipDialog.TipDialogClickHandle() {			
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
	/**
	 * The timer is created only if none is running, so tapping reconnect again does not start a
	 * second countdown. After about 13 ticks in LOCAL mode it switches to REMOTE and connects
	 * again with cTime reset; after the same wait in REMOTE it stops and posts 10000.
	 */
	private void linkDevice(){
		showDialog("正在连接...");
		if (timer ==null) {
			timer = new Timer();
			
			timer.schedule(new TimerTask(){
				public void run(){
					if(cTime >cMaxTime){
						if(Global.deviceConnectType.equals("LOCAL")){
							cTime =0;
							Global.deviceConnectType ="REMOTE";
							connectDevice();
						}else{
							cTime = 0;
							if (timer !=null) {
								timer.cancel();
								timer =null;
							}
							mmHandle.sendEmptyMessage(10000);
						}
						
					}
					cTime++;
				}   
			}, 0, 1000);		
		}

		// An APN type of 1 selects a LOCAL connection, and any other value selects REMOTE.
		int apnType =	NetWorkUtils.getAPNType(this);

		if(apnType ==1){		
			Global.deviceConnectType = "LOCAL";

		}else{
			Global.deviceConnectType = "REMOTE";
		}

		connectDevice();
	}
	
	/**
	 * 10001 follows a successful connect and reloads all device data. 10000 follows a timeout: the
	 * first button opens Wi-Fi settings and the second retries linkDevice.
	 */
	private Handler mmHandle =  new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 10001:
					closeDialog();
					initConnectData();					
					break;
				case 10000:
					closeDialog();
					networkTipDialog = new NetworkTipDialog(TheDefaultAudio.this,new  NetworkTipDialog.NetworkTipDialogClickHandle(){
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
			}
			
		}
	};
	
	/**
	 * The listener reports only success, which stops the link timer, resets cTime and posts 10001.
	 * A connection that never succeeds is detected only by the linkDevice timer.
	 */
	private void connectDevice(){
		ConnectHandle.getInstance(this).DeviceConnect(new ConnectHandle.OnConnectListener() {		
			@Override
			public void onConnected(DeveiceInfo info) {
				if (timer !=null) {
					timer.cancel();
					timer =null;		
				}
				cTime =0;		
				mmHandle.sendEmptyMessage(10001);
				
			}			
		});
	
	}

}
