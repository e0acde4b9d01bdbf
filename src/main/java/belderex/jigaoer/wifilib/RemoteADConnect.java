package belderex.jigaoer.wifilib;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import belderex.jigaoer.ntool.Global;

public class RemoteADConnect{
	
	private static RemoteADConnect instance = null;
	
	private Socket socket;
	private int tcpPort = Integer.parseInt(Global.setting("relayPort"));
	private String tcpHost = Global.setting("relayHost");
	private HashMap<Integer, Decode> decodeList = new HashMap<Integer, Decode>();
	private HashMap<Integer, Callback> callbackList = new HashMap<Integer, Callback>();
	private ConnectHandle.OnConnectListener connectListener;
	private Boolean stop = false;
	private int connectCount = 0;
	private Timer timer;
	private int cTime = 0;
	private int maxTime = 4;
	
	private Context mContext;
	
	public RemoteADConnect(Context context){
		this.mContext = context;
	}
	
	public static RemoteADConnect getInstance(Context context){
		if(instance == null){
			instance = new RemoteADConnect(context);
		}
		return instance;
	}
	
	public void startConnect(ConnectHandle.OnConnectListener listener){
		connectListener = listener;
    	//TCP连接
    	try {
    		TCPConnect(this.tcpHost, this.tcpPort);
		} catch (IOException e) {
			this.disConnect();
			e.printStackTrace();
		}
	}
	
	public void disConnect(){
    	if(socket != null){
    		Log.d("disConnect", "远程tcp连接关闭");
    		Global.ISlINKEQUIPMENT = false;
    		stop = true;
    		try {
    			socket.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		socket = null;
    		notification_disconnect();
    	}
	}
	
	private void notification_disconnect(){
		Intent intent = new Intent();
		intent.setAction("NOTIFICATION_DISCONNECT");
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	/**
	 * 远程TCP连接
	 * */
	public void TCPConnect(final String ip, final int port) throws IOException{
		Log.d("远程TCP","IP:" + ip + ",port:" + String.valueOf(port));
		if(timer == null){
    		timer = new Timer();
    		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(cTime > maxTime){
						//重新连接
						if(connectCount >= 3){
							connectCount = 0;
							timer.cancel();
							timer = null;
							cTime = 0;
							return;
						}
						//在新线程中重连，接收循环不占用定时器线程
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
						    		TCPConnect(ip, port);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
						cTime = 0;
						connectCount++;
					}
					cTime++;
				}
			}, 0, 1000);
    	}
		Socket last = socket; //上一次的连接，换上新连接后关闭
		socket = new Socket();
		if(last != null){
			last.close();
		}
		socket.connect(new InetSocketAddress(ip, port));
		if(socket.isConnected()){
			Log.d("远程TCP","连接成功");
			stop = false;
			SendLogin(new Callback(){
				@Override
				public void onData(Answer an) {
					if(an.code == 0){
						Log.d("远程SendLogin","登录成功");
						if(timer != null){
							timer.cancel();
							timer = null;
							cTime = 0;
							connectCount = 0;
						}
						Global.ISlINKEQUIPMENT = true;						
						DeveiceInfo info = new DeveiceInfo();
						info.deveiceId = Global.E_DEVICEID;
						connectListener.onConnected(info);						
					}else{
						Log.d("远程SendLogin","登录失败");
						Global.ISlINKEQUIPMENT = false;
					}
				}				
			});
			TCPReceive();
		}else{
			Log.d("远程TCP","连接失败");
		}
	}
	/**
	 * 循环接收数据包，每次读完整的一包后交给对应的解码器和回调
	 * */
	private void TCPReceive() throws IOException{		
		Socket own = socket; //连接已被新连接替换时，不断开新连接
		InputStream inputStream = socket.getInputStream();
		DataInputStream Instream = new DataInputStream(inputStream);
		byte[] b = new byte[10000]; //缓冲区
		byte[] tmpData = new byte[10000];
		int cmd = 0;
		int len = 0;
		int fLength = 0;
		int readLen = 0;
		while(!stop){
			try{
				//先读8字节包头，再按包长读完包体，超出缓冲区的部分跳过
				Instream.readFully(b, 0, 8);
				len = Packet.toInt(b, 4, 4);
				readLen = 8 + Math.min(len, b.length - 8);
				Instream.readFully(b, 8, readLen - 8);
				Instream.readFully(new byte[len - (readLen - 8)]);
			}catch(IOException e){
				//读失败或对端已关闭连接
				if(socket == own){
					this.disConnect();
				}
				e.printStackTrace();
				break;
			}
			cmd = Packet.toInt(b, 0, 4);
			Log.d("cmd", String.valueOf(cmd));
			Log.d("dataLen", String.valueOf(len));
			if(readLen < 52){
				//包头不完整，丢弃
				continue;
			}
			fLength = readLen - 52;
			//处理包内容
			Arrays.fill(tmpData, (byte)0);
			System.arraycopy(b, 52, tmpData, 0, fLength);
			//处理包
			//发送方法持有同一把锁直到回调和解码器注册完，回包在此等待
			synchronized(this){
				if(decodeList.containsKey(cmd)){
					Answer an = decodeList.get(cmd).onData(cmd, Arrays.copyOf(tmpData, fLength));
					if(callbackList.containsKey(cmd)){
						callbackList.get(cmd).onData(an);
					}
				}else{
					Answer an = new Decode().onData(cmd, Arrays.copyOf(tmpData, fLength));
					if(callbackList.containsKey(cmd)){
						callbackList.get(cmd).onData(an);
					}
				}
			}
			Log.d("dataEnd", "----");
		}
	}
	/**
	 * 登录设备
	 * */
	public synchronized void SendLogin(Callback cb){
		if(socket != null){
			Log.d("SendLogin", "远程-登录设备...");
			Log.d("参数USERID", String.valueOf(Global.USERID));
			Log.d("参数E_DEVICEID", String.valueOf(Global.E_DEVICEID));
			try {
				
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] E_MEDIAID = E_DEVICEID; //传入和DEVICEID一样的值
				byte[] E_PASSWORD = Packet.toByteString(Global.setting("relayPassword"), 16).getBytes();
				byte[] buf = new byte[100];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(E_MEDIAID, 0, buf, 44, E_MEDIAID.length);
				System.arraycopy(E_PASSWORD, 0, buf, 84, E_PASSWORD.length);
				
				Packet packet = new Packet(9, 100, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(10, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置远程音量
	 * */
	public synchronized void SendVoice(int num, Callback cb){
		if(socket != null){
			Log.d("SendVoice","远程-设置设备音量");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] VolNum = {(byte) num};
				byte[] buf = new byte[45];
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(VolNum, 0, buf, 44, VolNum.length);
				Packet packet = new Packet(11,  45, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(12, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取远程设备当前音量
	 * */
	public synchronized void GetVoice(Callback cb){
		if(socket != null){
			Log.d("GetVoice","远程-获取设备当前音量");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);

				Packet packet = new Packet(13, 44, buf);
				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(14, cb);
				decodeList.put(14,  new Decode(){
					@Override
					public Answer onData(int cmd, byte[] bytes) {
						Answer an = new Answer();
						an.code = 0;
						an.data.putInt("value", (int)bytes[0]);
						return an;
					}});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置远程设备静音
	 * */
	public synchronized void SendVoiceStatus(int isOpen, Callback cb){
		if(socket != null){
			Log.d("SendVoiceStatus","远程-手机设置设备静音");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] status = {(byte) isOpen};
				byte[] buf = new byte[45];
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(status, 0, buf, 44, status.length);
				Packet packet = new Packet(15,  45, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(16, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置远程设备播放音乐类型
	 * */
	public synchronized void SendMusicType(int type, Callback cb){
		if(socket != null){
			Log.d("SendMusicType","远程-手机设置播放音乐类型");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] status = {(byte) type};
				byte[] buf = new byte[45];
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(status, 0, buf, 44, status.length);
				Packet packet = new Packet(17,  45, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(18, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取远程设备播放音乐类型
	 * */
	public synchronized void GetMusicType(Callback cb){
		if(socket != null){
			Log.d("GetMusicType","远程-获取当前设备播放音乐类型");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				Packet packet = new Packet(19,  44, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(20, cb);
				decodeList.put(20,  new Decode(){
					@Override
					public Answer onData(int cmd, byte[] bytes) {
						Answer an = new Answer();
						an.code = 0;
						an.data.putInt("value", (int)bytes[0]);
						return an;
					}});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取远程设备指定类型的歌曲列表
	 * */
	public synchronized void GetMusic(int type, Callback cb){
		if(socket != null){
			Log.d("GetMusic","远程-获取音乐类型歌曲列表");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] status = {(byte) type};
				byte[] buf = new byte[45];
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(status, 0, buf, 44, status.length);
				Packet packet = new Packet(21,  45, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(22, cb);
				decodeList.put(22,  new Decode(){
					@Override
					public Answer onData(int cmd, byte[] bytes) {
						Answer an = new Answer();
						if(bytes.length <= 1){
							an.code = 1;
						}else{
							an.code = 0;
							an.data.putInt("type", (int)bytes[0]);
							an.data.putInt("num", (int)bytes[1]);
							ArrayList<String> songs = new ArrayList<String>();
							for(int i = 0; i < (int)bytes[1] && 2 + (i + 1) * 128 <= bytes.length; i++){
								songs.add(new String(bytes, 2 + i * 128, 128).trim());
							}
							an.data.putStringArrayList("songs", songs);
						}
						return an;
					}});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取远程设备温度
	 * */
	public synchronized void GetTemperature(Callback cb){
		if(socket != null){
			Log.d("GetTemperature:", "远程-获取设备温度...");
			try {				
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);

				Packet packet = new Packet(23, 44, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(24, cb);
				decodeList.put(24, new Decode(){
					@Override
					public Answer onData(int cmd, byte[] bytes) {
						Answer an = new Answer();
						an.data.putInt("value", (int)bytes[0]);
						return an;
					}});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void SendMusicUpload(int type, File file, Callback cb){
		
	}
	/**
	 * 手机删除设备上指定音乐名
	 * */
	public synchronized void SendMusicDelete(int type, String name, Callback cb){
		if(socket != null){
			Log.d("SendMusicDelete:", "远程-手机删除设备上的歌曲");
			int dataLen = 173;
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] pt = {(byte) type};
				byte[] tmp = Packet.toByteString(name, 128).getBytes();
				byte[] buf = new byte[dataLen];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(pt, 0, buf, 44, pt.length);
				System.arraycopy(tmp, 0, buf, 45, tmp.length);

				Packet packet = new Packet(27, dataLen, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(28, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 手机发送命令升级设备
	 * */
	public synchronized void SendDeveiceUpdate(int platform, String md5, Callback cb){
		if(socket != null){
			Log.d("SendDeveiceUpdate", "手机发送命令升级设备");
			int dataLen = 77;
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] pt = {(byte) platform};
				byte[] tmp = md5.getBytes("utf-8");
				byte[] buf = new byte[dataLen];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(pt, 0, buf, 44, pt.length);
				System.arraycopy(tmp, 0, buf, 45, tmp.length);

				Packet packet = new Packet(29, dataLen, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(30, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置设备暂停播放歌曲
	 * */
	public synchronized void SendMusicPause(Callback cb){
		if(socket != null){
			Log.d("SendMusicPause:", "远程-设置歌曲暂停");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(35, 44, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(36, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置歌曲播放
	 * */
	public synchronized void SendMusicGoOn(Callback cb){
		if(socket != null){
			Log.d("SendMusicGoOn:", "远程-设置歌曲恢复播放");
			try {				
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(37, 44, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(38, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 远程设备停止播放音乐
	 * */
	public synchronized void SendMusicStop(Callback cb){
		if(socket != null){
			Log.d("SendMusicStop:", "远程-设置歌曲停止播放");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(39, 44, buf);
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(40, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取远程设备静音状态
	 * */
	public synchronized void getDeviceMute(Callback cb){
		if(socket != null){
			Log.d("getDeviceMute:", "远程-获取静音状态");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(43, 44, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(44, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置远程设备播放指定类型列表中的指定歌曲
	 * */
	public synchronized void playMusicById(int type, int mid, Callback cb){
		if(socket != null){
			Log.d("playMusicById", "设置播放指定歌曲");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] ttype = {(byte) type};
				byte[] tmid = {(byte) mid};
				byte[] buf = new byte[46];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				System.arraycopy(ttype, 0, buf, 44, ttype.length);
				System.arraycopy(tmid, 0, buf, 45, tmid.length);
				
				Packet packet = new Packet(45, buf.length, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(46, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置远程设备播放前一首歌曲
	 * */
	public synchronized void playMusicPrev(Callback cb){
		if(socket != null){
			Log.d("playMusicPrev", "设置播放当前歌曲的上一首歌曲");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(47, buf.length, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(48, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 设置远程设备播放后一首歌曲
	 * */
	public synchronized void playMusicNext(Callback cb){
		if(socket != null){
			Log.d("playMusicNext", "设置播放当前歌曲的下一首歌曲");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(49, buf.length, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(50, cb);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取设备当前版本
	 * */
	public synchronized void getDeviceVersion(Callback cb){
		if(socket != null){
			Log.d("getDeviceVersion", "获取设备版本");
			try {
				byte[] USERID = Packet.toByte(Global.USERID);
				byte[] E_DEVICEID = Packet.toByteString(Global.E_DEVICEID, 40).getBytes();
				byte[] buf = new byte[44];
				
				System.arraycopy(USERID, 0, buf, 0, USERID.length);
				System.arraycopy(E_DEVICEID, 0, buf, 4, E_DEVICEID.length);
				
				Packet packet = new Packet(51, buf.length, buf);				
				OutputStream outputStream = socket.getOutputStream();
				outputStream.write(packet.getBuf());
				//注册回调
				callbackList.put(52, cb);
				decodeList.put(52, new Decode(){
					@Override
					public Answer onData(int cmd, byte[] bytes) {
						Answer an = new Answer();
						String v = "0.0";
						if(bytes.length >= 12){
							byte[] d = new byte[12];
							System.arraycopy(bytes, 0, d, 0, 12);
							v = new String(d).trim();
						}
						an.data.putString("value", v);
						return an;
					}});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
