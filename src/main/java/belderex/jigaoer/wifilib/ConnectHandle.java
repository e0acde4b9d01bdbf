/*
 * Routes device commands to a local-network connector or a remote connector, chosen by whether
 * Global.deviceConnectType is "LOCAL" or "REMOTE". Each command method except DeviceDisConnect
 * starts a new thread, which calls the same-named method on the chosen connector and hands it the
 * caller's Callback. The caller therefore returns at once, and results come back only through that
 * callback. The mode is read inside the worker thread, so a mode change made before that thread
 * runs decides where the call goes. The handle also passes maxBroadcastNum to the local connector
 * and points deviceList at the connector's discovered-device list.
 */
package belderex.jigaoer.wifilib;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

import belderex.jigaoer.Interface.ProgressCallback;
import belderex.jigaoer.ntool.Global;

/**
 * 设备连接器控制器
 */

public class ConnectHandle {
	/**
	 * These point at the connectors' singletons from the start, so a command sent with no link in
	 * that mode does nothing (no reply) instead of failing on a null field.
	 */
	public LocalADConnect localADConnect;
	public RemoteADConnect remoteADConnect;
	/**
	 * Starts as this object's own empty list. After a LOCAL DeviceConnect or a broadcast it refers
	 * to the local connector's own list object, so later changes made by the connector show here.
	 */
	public ArrayList<DeveiceInfo> deviceList = new ArrayList<>();
	/**
	 * Copied into the local connector at each DeviceConnect, so a change takes effect on the next
	 * connect.
	 */
	public int maxBroadcastNum = 3;
	private Context mContext;

	/**
	 * Creates the shared instance lazily. Only the first call's context is kept; later arguments
	 * are ignored.
	 */
	public static ConnectHandle getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectHandle(context);
		}
		return instance;
	}

	private static ConnectHandle instance = null;

	/**
	 * Both connectors are fetched through their getInstance methods, so a handle built directly
	 * with new drives the same connector objects that getInstance's handle does.
	 */
	public ConnectHandle(Context context) {
		mContext = context;
		localADConnect = LocalADConnect.getInstance(context);
		remoteADConnect = RemoteADConnect.getInstance(context);
	}

	/**
	 * 连接设备
	 * @param onConnectListener 连接成功回调
	 */
	public void DeviceConnect(final OnConnectListener onConnectListener) {
		// Runs the whole connect sequence on a new thread. The method returns before any link
		// exists, and results reach the caller only through onConnectListener.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Clears the local discovery list before either branch, even in REMOTE mode, so
				// devices from an earlier search do not remain.
				LocalADConnect.getInstance(mContext).deviceList.clear();
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect = LocalADConnect.getInstance(mContext);
					// An existing local link is dropped first, so startConnect begins with no open
					// link.
					if(Global.ISlINKEQUIPMENT){//判断是否已经连接接近仪
						localADConnect.disConnect();
					}
					localADConnect.maxBroadcastNum = maxBroadcastNum;
					localADConnect.startConnect(onConnectListener);
					// Assigns the connector's list object, not a copy, so deviceList keeps
					// tracking it.
					deviceList = localADConnect.deviceList;
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect = RemoteADConnect.getInstance(mContext);
					remoteADConnect.startConnect(onConnectListener);
				}
			}
		}).start();
	}

	/**
	 * 断开设备
	 */
	public void DeviceDisConnect() {
		// Unlike the other commands, this runs on the caller's thread. getInstance is static, so
		// calling it through the field reaches the singleton whatever the field holds.
		if (Global.deviceConnectType.equals("LOCAL")) {
			localADConnect.getInstance(mContext).disConnect();
		}
		if (Global.deviceConnectType.equals("REMOTE")) {
			remoteADConnect.getInstance(mContext).disConnect();
		}
	}

	/**
	 * 广播局域网中的设备
	 */
	public void broadcast() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Discovery always goes through the local connector, whatever
					// deviceConnectType is.
					localADConnect.getInstance(mContext).broadcast();
				} catch (IOException e) {
					// An IOException is only printed, and deviceList is still repointed afterward.
					e.printStackTrace();
				}

				deviceList = localADConnect.getInstance(mContext).deviceList;
			}
		}).start();
	}

	/**
	 * 将手机所连接的wifi发给接近仪
	 *
	 * @param SSID wifi账号
	 * @param password wifi密码
	 */
	public void SendWifiInfo(final String SSID, final String password, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendWifiInfo(SSID, password, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
				}
			}
		}).start();
	}

	/**
	 * 发送音量设置
	 *
	 * @param volume 音量值
	 */
	public void SendVoice(final int volume, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The two mode checks are separate ifs that use equals, so deviceConnectType must
				// be non-null. Any value other than LOCAL or REMOTE sends nothing and never
				// invokes cb.
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendVoice(volume, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendVoice(volume, cb);
				}
			}
		}).start();
	}

	/**
	 * 获取音量
	 */
	public void GetVoice(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.GetVoice(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.GetVoice(cb);
				}
			}
		}).start();
	}
	/**
	 * 停止与启动播放音乐
	 */
	public void SendVoiceStatus(final int isOpen, final Callback cb){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendVoiceStatus(isOpen,cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendVoiceStatus(isOpen,cb);
				}
			}
		}).start();
	}

	/**
	 * 设置音乐播放方式
	 */
	public void SendMusicType(final int type, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendMusicType(type, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendMusicType(type, cb);
				}
			}
		}).start();
	}

	/**
	 * 获取音乐播放方式
	 */
	public void GetMusicType(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.GetMusicType(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.GetMusicType(cb);
				}
			}
		}).start();
	}

	/**
	 * 查询乐曲
	 */
	public void GetMusic(final int type, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.GetMusic(type, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.GetMusic(type, cb);
				}
			}
		}).start();
	}

	/**
	 * 获取温度计的温度
	 */
	public void GetTemperature(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.GetTemperature(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.GetTemperature(cb);
				}
			}
		}).start();
	}

	/**
	 * 上传音乐
	 *
	 * @param fileName   文件名称
	 * @param upFileName 上传的文件绝对路径
	 */
	public void SendMusicUpload(final int type, final String fileName, final String upFileName, final ProgressCallback
			progressCallback, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendMusicUpload(type, fileName, upFileName, progressCallback, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
				}
			}
		}).start();
	}

	/**
	 * 删除音乐
	 *
	 * @param fileName 文件名称
	 */
	public void SendMusicDelete(final int type, final String fileName, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendMusicDelete(type, fileName, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendMusicDelete(type, fileName, cb);
				}
			}
		}).start();
	}

	/**
	 * 音乐暂停
	 */
	public void SendMusicPause(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendMusicPause(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendMusicPause(cb);
				}
			}
		}).start();
	}

	/**
	 * 音乐继续
	 */
	public void SendMusicGoOn(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendMusicGoOn(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendMusicGoOn(cb);
				}
			}
		}).start();
	}

	/**
	 * 音乐停止
	 */
	public void SendMusicStop(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendMusicStop(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendMusicStop(cb);
				}
			}
		}).start();
	}

	/**
	 * 获取静音状态
	 */
	public void getDeviceMute(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.getDeviceMute(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.getDeviceMute(cb);
				}
			}
		}).start();
	}

	/**
	 * 通过音乐id进行播放
	 */
	public void playMusicById(final int type, final int mid, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.playMusicById(type, mid, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.playMusicById(type, mid, cb);
				}
			}
		}).start();
	}

	/**
	 * 播放上一首
	 */
	public void playMusicPrev(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.playMusicPrev(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.playMusicPrev(cb);
				}
			}
		}).start();
	}

	/**
	 * 播放下一首
	 */
	public void playMusicNext(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.playMusicNext(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.playMusicNext(cb);
				}
			}
		}).start();
	}

	/**
	 * 发送更新命令
	 *
	 * @param md5 更新包的md5
	 */
	public void SendDeveiceUpdate(final String md5, final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.SendDeveiceUpdate(1, md5, cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.SendDeveiceUpdate(1, md5, cb);
				}
			}
		}).start();
	}

	/**
	 * 获取设备版本信息
	 */
	public void getDeviceVersion(final Callback cb) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Global.deviceConnectType.equals("LOCAL")) {
					localADConnect.getDeviceVersion(cb);
				}
				if (Global.deviceConnectType.equals("REMOTE")) {
					remoteADConnect.getDeviceVersion(cb);
				}
			}
		}).start();
	}

	/**
	 * Inside this class, this nested interface hides the package-level OnConnectListener class of
	 * the same name. DeviceConnect therefore takes this interface, and callers must implement it.
	 */
	public interface OnConnectListener {
		/**
		 * 连接成功，给一个设备实例
		 * @param deveiceInfo 设备信息
		 */
		void onConnected(DeveiceInfo deveiceInfo);
	}
}
