/*
 * Guides the phone through pairing a chair device with a home WiFi network in stages, where each
 * stage starts from the success callback of the one before it. The user picks an SSID from the
 * scan list passed in the intent and types a password. If no device id is stored, the phone must
 * first be on a device access point whose SSID contains "tikoee-"; there ConnectHandle finds the
 * device and sends it the home credentials. The phone then joins the home network itself, waits
 * about 21 seconds and searches for the device there, first in LOCAL mode and then in REMOTE mode.
 * Per-second Timer tasks share the cTime counter as a watchdog for each stage, and every outcome
 * reaches handler as a message code that closes the progress dialog and shows a dialog or opens
 * HomePage.
 */
package belderex.jigaoer.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.Dialog.CommonAlterDialog3;
import belderex.jigaoer.Dialog.NetworkTipDialog;
import belderex.jigaoer.Dialog.TipDialog;
import belderex.jigaoer.R;
import belderex.jigaoer.ntool.Global;
import belderex.jigaoer.ntool.WifiTool;
import belderex.jigaoer.wifilib.Answer;
import belderex.jigaoer.wifilib.ConnectHandle;
import belderex.jigaoer.wifilib.DeveiceInfo;

public class LinkWifi extends JiGaoErBaseActivity{
	
	private EditText ssidInput;
	private EditText password;
	
	/**
	 * Seconds waited after the phone was told to switch networks; message 1 resets it, only
	 * message 2 raises it, and the wait loop ends once it passes 20.
	 */
	private int waitSeconds = 0;
	/**
	 * Tick counter shared by every stage watchdog; each stage resets it to 0 on success or
	 * timeout, and the next stage's limits assume it starts from 0.
	 */
	private int cTime = 0;
	/**
	 * AP stages give up when cTime exceeds 8: the timer ticks at 0 s and then every second, so
	 * cTime reaches 9 on the tenth tick, about 9 s in, and message 4 is posted.
	 */
	private int cMaxTime = 8;
	/**
	 * The home-network search allows cTime past 15, about 16 s per mode, so LOCAL then REMOTE
	 * gives about 32 s before message 5.
	 */
	private int cBMaxTime = 15;
	/**
	 * Kept in fields, unlike the other watchdogs, so connectDevice's success callback can stop it
	 * through cancelUpTimer.
	 */
	private Timer upTimer = null;
	
	private TimerTask upTimerTask = null;
	
	private TextView linkwifiLinkdevice;
	
	/**
	 * Scan results from the "wifiList" extra; dialog rows index into this list by position.
	 */
	private ArrayList<ScanResult> wifiList;
	private CommonAlterDialog3 wifiDialog;
	
	/**
	 * Security type of the home network, set when a scan row is picked; an SSID typed by hand
	 * without picking a row is treated as WPA.
	 */
	private WifiEncType encType = WifiEncType.WPA;
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setBaseContentView(R.layout.layout_linkwifi);
        initView();
        hiddenMask();
        wifiList = getIntent().getParcelableArrayListExtra("wifiList");
        initDialog();
        
    } 
	
    /**
     * Overridden with an empty body and no super call, so the inherited version does not run for
     * this screen.
     */
    @Override
    protected void initNetworkTipDialog() {
    }
	
	private void initNav(){
		((TextView)findViewById(R.id.nav_title)).setText("连接wifi");
		findViewById(R.id.nav).setBackgroundColor(Color.parseColor("#00000000"));
		findViewById(R.id.nav_left_region).setOnClickListener(this);
	}
	
	private void initView(){
		initNav();
		
		((TextView)findViewById(R.id.tip_text)).setText("技高椅将和手机连接到同一个无线网");
		
		ssidInput = (EditText)findViewById(R.id.editText1);
		password = (EditText)findViewById(R.id.editText2);
		
		password.setVisibility(View.VISIBLE);
		
		ssidInput.setOnClickListener(this);
		
		linkwifiLinkdevice = (TextView)findViewById(R.id.linkwifi_linkdevice);
		linkwifiLinkdevice.setOnClickListener(this);
	}
	
	private void initDialog(){
		wifiDialog = new CommonAlterDialog3(this, new CommonAlterDialog3.ClickHandle(){
			
			@Override
			public void listViewClickHandle(final int position) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 根据所选WiFi的加密方式记录类型，并填入SSID
						String capabilities = wifiList.get(position).capabilities;
						// The three checks run in order and a later match overwrites an earlier
						// one, so capabilities naming both WEP and WPA end as WPA; if none match,
						// encType keeps its previous value.
						if(capabilities.contains("WEP")){
							encType = WifiEncType.WEP;
						}
						if(capabilities.contains("WPA")){
							encType = WifiEncType.WPA;
						}
						if(capabilities.contains("OPEN")){
							encType = WifiEncType.OPEN;
						}
						// The field stays editable, and whatever it holds when the stages run is
						// what gets sent.
						ssidInput.setText(wifiList.get(position).SSID);
						wifiDialog.hide();
					}
				});
			}
		});
	}
	
	/*
	 * 手机连接AP模式下的设备WiFi
	 * */
	private void linkDeviceAtApWifi(){
		String wifiName = WifiTool.getWifiSSID(LinkWifi.this);
		
		// The phone must already be on the device's own access point; any other current SSID posts
		// 10000, whose dialog asks the user to go back and switch.
		if(!wifiName.contains("tikoee-")){
			handler.sendEmptyMessage(10000);
		}else{
			Global.deviceConnectType = "LOCAL";
			showPD();
			// Overall pairing timeout: every second the task compares timeCount with timeOut and
			// posts message 3 while timeCount exceeds it.
			allTimer = new Timer();
			allTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if(timeCount > timeOut){
						handler.sendEmptyMessage(3);
					}
					timeCount++;
				}
			}, 0, 1000);
			
			// Watchdog for the device search on the AP; onConnected cancels it and resets cTime,
			// otherwise message 4 follows after about 9 s.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if(cTime > cMaxTime){
						timer.cancel();
						cTime = 0;
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
					cTime++;
				}
			}, 0, 1000);
			// Cleared before the search, so a later tap in onClick takes this AP path again if the
			// search does not complete.
			Global.E_DEVICEID = "";
			Log.d("AP路由广播中", "...");
			Global.deviceConnectType = "LOCAL";
	    	ConnectHandle.getInstance(LinkWifi.this).DeviceConnect(new ConnectHandle.OnConnectListener() {
				
				@Override
				public void onConnected(DeveiceInfo info) {
					Log.d("AP路由广播", "成功");
					timer.cancel();
					cTime = 0;
					Global.E_DEVICEID = info.deveiceId;
					//设备请求连接上一级路由
					linkStaWiFi();
				}
			});
		}
	}
	
	/*
	 * 设备连接上一级路由的WiFi
	 * */
	private void linkStaWiFi(){
		String wifiName = WifiTool.getWifiSSID(LinkWifi.this);
		
		// Checked again because the phone may have left the device access point during the search;
		// in that case message 400 asks the user to reselect it.
		if(!wifiName.contains("tikoee-")){
			handler.sendEmptyMessage(400);
		}else{
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					if(cTime > cMaxTime){
						timer.cancel();
						cTime = 0;
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
					cTime++;
				}
			}, 0, 1000);
			Log.d("设备连接上级路由中", "...");
			// Read again here, so edits made while the search ran are the values sent to the
			// device and later joined by the phone.
			final String SSID = ssidInput.getText().toString();
			final String passd = password.getText().toString();
	    	ConnectHandle.getInstance(LinkWifi.this).SendWifiInfo(SSID, passd,
			new belderex.jigaoer.wifilib.Callback() {
				@Override
				public void onData(Answer answer) {
					Log.d("设备连接上级路由", "成功");
					timer.cancel();
					cTime = 0;
					connectWifi(SSID, passd,encType);
				}
			});
		}
	}
	
	/**
	 * 手机连接上一级WiFi
	 * */
	public void connectWifi(String targetSsid,  
	        String targetPsd,WifiEncType enc){  
	      
	    // Quoting follows WifiConfiguration's form for SSIDs and ASCII keys, e.g. home becomes
	    // "home"; the same quoted SSID is matched against configured networks below.
	    Log.d("手机准备切换WiFi", "...");
	    String ssid = "\""+targetSsid+"\"";
	    String psd = "\""+targetPsd+"\"";
	    
	    WifiConfiguration  conf = new WifiConfiguration();
	    conf.SSID = ssid;
	    
	    switch(enc){
	    case WEP:
	    	// WEP uses key slot 0, no key management and a 40-bit WEP group cipher.
	    	conf.wepKeys[0] = psd;
	        conf.wepTxKeyIndex = 0;
	        conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	        conf.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
	    	break;
	    case WPA:
	    	conf.preSharedKey = psd;
	    	break;
	    case OPEN:
	    	conf.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
	    	break;
	    default:
	    	break;
	    }
	    
	    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	    // The id returned by addNetwork is not used; the entry is found again by its quoted SSID,
	    // and the first match wins.
	    wifiManager.addNetwork(conf);  
	      
	    List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();  
	    // If no configured entry matches, nothing is posted and the flow ends without a dialog.
	    for( WifiConfiguration config : list ) {  
	        
	        if(config.SSID != null && config.SSID.equals(ssid)) {  
	              
	            // enableNetwork with true disables the other configured networks; message 1 then
	            // starts the roughly 21 s wait before searching on the home network.
	            wifiManager.disconnect();  
	            wifiManager.enableNetwork(config.networkId, true);  
	            wifiManager.reconnect();
	            Log.d("手机切换WIFI中", "...");
	            Message msg = new Message();
	            msg.what = 1;
	            handler.sendMessage(msg);
	          break;  
	        }          
	    }  
	} 
	
	
	/**
	 * Called from the wait thread started by message 1, or directly from onClick when a device id
	 * is already stored.
	 */
	private void broadCastAtUpRoute(){		
		String SSID = ssidInput.getText().toString();
		String wifiName = WifiTool.getWifiSSID(LinkWifi.this);
		
		// Substring test: the phone's current SSID must contain the typed SSID, otherwise message
		// 7 reports the home network as unstable.
		if(!wifiName.contains(SSID)){
			closePD();
			handler.sendEmptyMessage(7);
		}else{
			upTimer = new Timer();
			upTimerTask = new TimerTask() {
				
				@Override
				public void run() {
					// After about 16 s without a reply in LOCAL mode, the mode flips to REMOTE and
					// a second search starts with cTime restarted; a second timeout in REMOTE mode
					// stops the timer and posts 5.
					if(cTime > cBMaxTime){
						cTime = 0;
						if(Global.deviceConnectType.equals("LOCAL")){
							Log.d("远程连接中", "...");
							Global.deviceConnectType = "REMOTE";
							connectDevice();
						}else{
							cancelUpTimer();
							Message msg = new Message();
							msg.what = 5;
							handler.sendMessage(msg);
						}
					}
					cTime++;
				}
			};
			upTimer.schedule(upTimerTask, 0, 1000);
			Log.d("上级路由广播中", "...");
			// Set before the first search so the watchdog can tell which attempt timed out.
			Global.deviceConnectType = "LOCAL";
			connectDevice();
		}
	}
	
	/**
	 * Null checks and nulling let both the watchdog and the success callback call this without
	 * repeating the work.
	 */
	private void cancelUpTimer(){
		if(upTimer != null){
			upTimer.cancel();
			upTimer = null;
		}
		if(upTimerTask != null){
			upTimerTask.cancel();
			upTimerTask = null;
		}
	}
	
	/**
	 * Each call registers a new listener; on success it stops the home-network watchdog, resets
	 * cTime and posts 6 to open HomePage.
	 */
	private void connectDevice(){
		ConnectHandle.getInstance(LinkWifi.this).DeviceConnect(new ConnectHandle.OnConnectListener() {
			
			@Override
			public void onConnected(DeveiceInfo info) {
				Log.d("上级路由广播", "成功");
				pd.dismiss();
				timeCount = timeOut;
				Global.ap_sta_main = true;
				Global.BABY_ID = Global.t_BABY_ID;
				cancelUpTimer();
				cTime = 0;
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Compares resultCode, not requestCode, with Global.WIFILISTACTIVITY; the "wifi_ssid"
		// extra fills the SSID field.
		if(resultCode == Global.WIFILISTACTIVITY){
			String wifiSsid = data.getStringExtra("wifi_ssid");
			ssidInput.setText(wifiSsid);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.nav_left_region:
			this.finish();
			break;
		case R.id.editText1:
			// With a null or empty scan list, only a toast is shown and the dialog stays closed.
			if(wifiList != null && wifiList.size()!=0){
				wifiDialog.dataList = wifiList;
				wifiDialog.show();
			}else
				Toast.makeText(this, "当前无可用WIFI！", Toast.LENGTH_LONG).show();
			break;
		case R.id.linkwifi_linkdevice:
			final String SSID = ssidInput.getText().toString();
			final String passd = password.getText().toString();
			
			// Both fields must be non-blank, so even an open network needs some password typed
			// here.
			if(SSID.trim().isEmpty()){
				Toast.makeText(this, "请选择家庭WiFi的SSID！", Toast.LENGTH_SHORT).show();
			}else if(passd.trim().isEmpty()){
				Toast.makeText(this, "请输入家庭WiFi的密码！", Toast.LENGTH_SHORT).show();
			}else if(Global.E_DEVICEID.trim().isEmpty()){
				linkDeviceAtApWifi();
			}else{
				pd = ProgressDialog.show(this, "连接设备", "设备连接中，此过程会耗时几分钟，请您耐心等待...");
				//连接上级路由
				broadCastAtUpRoute();
			}
			break;
		}
	}
	
	/**
	 * Security types recognised from scan capabilities; connectWifi builds a different
	 * WifiConfiguration for each.
	 */
	enum WifiEncType {  
	    WEP, WPA,OPEN  
	} 
	
	/**
	 * Codes: 1 wait then search, 2 wait tick, 3 overall timeout, 4 AP stage timeout, 5 home search
	 * failed, 6 success, 7 phone not on the home SSID, 400 and 10000 phone not on the device AP.
	 */
	Handler handler = new Handler(){  
        @Override
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            switch(msg.what){
            case 1:
            	// waitSeconds is reset so the loop below counts from zero on every switch.
            	Global.ISlINKEQUIPMENT = false;
            	waitSeconds = 0;
            	// 等待手机切换到家庭WiFi后再广播连接设备
            	new Thread(new Runnable() {
    				@Override
    				public void run() {
    					// waitSeconds is incremented only on the handler thread, by message 2. This thread
    					// sends one message a second and leaves once waitSeconds passes 20, about 21 s, so
    					// the phone has time to join the home WiFi before broadcasting.
    					while(waitSeconds <= 20){
    						try {
    							Thread.sleep(1000);
    							Message msg = new Message();
    							msg.what = 2;
    							handler.sendMessage(msg);
    						} catch (InterruptedException e) {
    							e.printStackTrace();
    						}
    					}
    					
    					// Runs on this worker thread, not the main thread.
    					broadCastAtUpRoute();
    				}
    			}).start();
            	break;
            case 2:
            	waitSeconds++;
            	break;
            case 3:
            	// Retry reruns the whole AP pairing, while the other button enters offline mode in
            	// ConnectWiFi2.
            	closePD();
            			
            	NetworkTipDialog tipD = new NetworkTipDialog(LinkWifi.this,new NetworkTipDialog.NetworkTipDialogClickHandle() {
					
					@Override
					public void NetworkTipDialogEnsureHandle() {
						Global.enterType = "OFFLINE";
            			Intent intent = new Intent(LinkWifi.this,ConnectWiFi2.class);
            			startActivity(intent);
					}
					
					@Override
					public void NetworkTipDialogCancelHandle() {
            			linkDeviceAtApWifi();
					}
				});
            			
            	tipD.setMsg("连接失败，请确保网络稳定且家庭WiFi的SSID和密码输入正确，然后再重新连接。");
            	tipD.setBtn1Title("无网操作");
            	tipD.setBtn2Title("重新连接>>");
            	tipD.show();
            	break;
            case 4:
            	closePD();
            	// Retry restarts from the AP search, the stage that needs the chair powered on.
            	TipDialog dialog_linkap = new TipDialog(LinkWifi.this, new TipDialog.TipDialogClickHandle() {

					@Override
					public void TipDialogCHandle() {
						linkDeviceAtApWifi();
					}
				});
            				
            	dialog_linkap.setTitle("连接提示");
            	dialog_linkap.setMsg("请检查椅子是否正常启动，确保椅子正常启动后，重新连接！");
            	dialog_linkap.setBtnTitle("重新连接>>");
            	dialog_linkap.show();
            	break;
            case 5:
            	closePD();
            	// The button finishes this screen, so the user restarts from the previous step.
            	TipDialog dialog_linkfail = new TipDialog(LinkWifi.this, new TipDialog.TipDialogClickHandle() {

					@Override
					public void TipDialogCHandle() {
						finish();
					}
				});
            				
            	dialog_linkfail.setTitle("连接提示");
            	dialog_linkfail.setMsg("连接失败，请确保网络稳定且家庭WiFi的SSID和密码输入正确，然后再重新连接。");
            	dialog_linkfail.setBtnTitle("重新连接>>");
            	dialog_linkfail.show();
            	break;
            case 6:
            	closePD();
            	
            	// Same flags connectDevice already set; they are set again before HomePage opens.
            	Global.ap_sta_main = true;
            	Global.BABY_ID = Global.t_BABY_ID;
    			Intent intent = new Intent(LinkWifi.this, HomePage.class);
    			startActivity(intent);
            	break;
            case 7:
            	closePD();
            	TipDialog dialog_homewifi = new TipDialog(LinkWifi.this, new TipDialog.TipDialogClickHandle() {

					@Override
					public void TipDialogCHandle() {
						finish();
					}
				});
            				
            	dialog_homewifi.setTitle("连接提示");
            	dialog_homewifi.setMsg("当前家庭WiFi网络环境不稳定，请确保WiFi稳定或更换家庭WiFi，然后再重新连接");
            	dialog_homewifi.setBtnTitle("重新连接>>");
            	dialog_homewifi.show();
            	break;
            case 400:
            	closePD();
            	TipDialog dialog_linksta = new TipDialog(LinkWifi.this, new TipDialog.TipDialogClickHandle() {

					@Override
					public void TipDialogCHandle() {
						finish();
					}
				});
            				
        		dialog_linksta.setTitle("连接提示");
        		dialog_linksta.setMsg("WiFi已经被手机自动切换，请返回上一步重新选择床椅WiFi!");
            	dialog_linksta.setBtnTitle("前往选择>>");
            	dialog_linksta.show();
            	break;
            case 10000:
            	// No closePD here because linkDeviceAtApWifi posts 10000 before it shows the
            	// progress dialog.
            	TipDialog dialog = new TipDialog(LinkWifi.this, new TipDialog.TipDialogClickHandle() {

					@Override
					public void TipDialogCHandle() {
						finish();
					}
				});
            				
        		dialog.setTitle("连接提示");
        		dialog.setMsg("请先返回到上一步，切换到床椅WiFi，然后再连接设备.");
        		dialog.setBtnTitle("前往切换>>");
            	dialog.show();
            	
            	break;
            default:
            	break;
            }
        }
     };
}
