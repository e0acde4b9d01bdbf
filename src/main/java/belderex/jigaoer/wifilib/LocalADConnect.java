/*
 * Finds a device on the local Wi-Fi network by UDP broadcast, then keeps one TCP link to it and
 * trades framed request and reply packets. startConnect runs broadcast, picks a DeveiceInfo from
 * deviceList, and calls tcpConnect, which logs in and then runs tcpReceive on the calling thread,
 * so the caller stays blocked for as long as the link lives. Each send method writes a request
 * with a command number and registers a Callback, and sometimes a Decode, under the reply number,
 * which is one above the request number in every send method here. tcpReceive reads the cmd of
 * each incoming frame and dispatches through those two maps under the same object lock the send
 * methods hold. disConnect ends the loop by setting stop and closing the socket, and tells local
 * listeners through a broadcast intent.
 */
package belderex.jigaoer.wifilib;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import belderex.jigaoer.Interface.ProgressCallback;
import belderex.jigaoer.ntool.Global;

public class LocalADConnect {
    /**
     * Created lazily by getInstance, which keeps the Context passed on the first call and ignores
     * the Context given on any later call.
     */
    private static LocalADConnect instance=null;
    private Context mContext;
    private Socket socket;
    /**
     * Used only inside broadcast, which opens it and closes it in the same call.
     */
    private DatagramSocket dgSocket;
    private ConnectHandle.OnConnectListener connectListener;
    private int tcpPort=20140;
    private int udpPort=18009;
    private InetAddress addr = null;
    /**
     * Decoders and callbacks keyed by reply cmd. Entries are only ever put, never removed, so a
     * registration stays in place and runs again for any later frame with the same cmd until a
     * newer put replaces it.
     */
    private HashMap<Integer,Decode>decodeList=new HashMap<>();
    private HashMap<Integer,Callback>callbackList=new HashMap<>();
    /**
     * The device chosen by the last startConnect. Its deveiceId is also the id sent by sendLogin.
     */
    public DeveiceInfo info=new DeveiceInfo();
    private int cBroadcastNum=0;
    public int maxBroadcastNum=3;
    /**
     * Cleared by tcpConnect after a successful connect and set by disConnect. tcpReceive checks it
     * before each frame.
     */
    private Boolean stop=false;
    /**
     * Collects devices across broadcasts and is never cleared here, so a device found by an
     * earlier call can still be picked by startConnect. Duplicates are filtered with DeveiceInfo's
     * equals.
     */
    public ArrayList<DeveiceInfo> deviceList=new ArrayList<>();
    public LocalADConnect(Context mContext){
        this.mContext=mContext;
    }
    public static LocalADConnect getInstance(Context mContext){
        if(instance==null){
            instance =new LocalADConnect(mContext);
        }
        return instance;
    }
    // Sends a UDP discovery broadcast and collects the devices that answer
    public void broadcast()throws IOException {
        try {
            // Each receive waits at most 4 seconds. A timeout raises an InterruptedIOException
            // (SocketTimeoutException is a subclass), which ends the reading of the current round.
            dgSocket = new DatagramSocket();
            dgSocket.setSoTimeout(4000);
        } catch (SocketException e) {
            e.printStackTrace();
        }

        try {
            // Stays null if the Wi-Fi DHCP info is unavailable.
            addr = getBroadcastAddress();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        String sendStr = "HAJGY";
        byte message[] = sendStr.getBytes();

        int msg_length = message.length;

        DatagramPacket dgPacket = new DatagramPacket(message, msg_length,addr,udpPort);
        byte[] recvBuf = new byte[1024];
        // One packet and one buffer are reused for every reply, so getData always returns the
        // whole 1024-byte buffer and the fixed-offset reads below stay inside it.
        DatagramPacket recv = new DatagramPacket(recvBuf, recvBuf.length, addr,udpPort);
        int tries = 0;
        int MaxNumberResechs = 10000;   // maximum number of replies read per broadcast
        boolean isBreak=false;
        // Rounds repeat only while no reply has come in. With no answer at all, three broadcasts
        // are sent, each followed by a 4-second wait, about 12 seconds in total. After the first
        // reply, replies are read until 4 seconds pass in silence, then tries becomes 1 and the
        // loop ends because isBreak is true.
        do{
            Log.d("UDP","\u5e7f\u64ad...\uff0c\u5730\u5740\uff1a"+addr+"\u7aef\u53e3:"+String.valueOf(udpPort));
            dgSocket.send(dgPacket);
            for (int numberOfResechs = 0; numberOfResechs < MaxNumberResechs; numberOfResechs++) {
                try {
                    dgSocket.receive(recv);
                    isBreak=true;
                    if(isBreak&&recv.getLength()>0){
                        DeveiceInfo dInfo=new DeveiceInfo();
                        // Reply layout: the name is in bytes 0..30 and the id in bytes 32..71.
                        // trim strips NUL padding too, because it removes every char up to the
                        // space character.
                        dInfo.deveiceName=new String(recv.getData(),0,31).trim();
                        dInfo.deveiceId=new String(recv.getData(),32,40).trim();
                        dInfo.deveiceIp=recv.getAddress().getHostAddress();
                        // A reply whose id field is only padding is dropped, so startConnect never
                        // picks a device with an empty id from this list.
                        if(!dInfo.deveiceId.isEmpty()&&!deviceList.contains(dInfo)){
                            deviceList.add(dInfo);
                        }
                    }
                } catch (InterruptedIOException e) {
                    // no more replies within the timeout
                    tries++;
                    break;
                }
            }
        }while (!isBreak&&tries<3);
        // Any IOException from receive other than a timeout leaves the method here and reaches
        // startConnect, which prints it.
        dgSocket.close();
    }
    // Computes the broadcast address of the current Wi-Fi network
    public  InetAddress getBroadcastAddress() throws UnknownHostException
    {
        WifiManager myWifiManager = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        InetAddress broadcastAddress = null;
        // Without DHCP info the method returns null instead of throwing.
        DhcpInfo myDhcpInfo = myWifiManager.getDhcpInfo();
        if(myDhcpInfo==null)
        {
            System.out.println( "Could not get broadcast address");
            broadcastAddress=null;
        }
        else
        {
            int broadcast=(myDhcpInfo.ipAddress &myDhcpInfo.netmask)| ~myDhcpInfo.netmask ;
            byte[] quads=new byte [4];
            // Takes the bytes from lowest to highest, so 0xFF01A8C0 becomes 192, 168, 1, 255,
            // which is the address 192.168.1.255.
            for (int k =0; k <4; k++)
                quads[k]=  (byte) ((broadcast>> k *8)&0xFF);
            // A 4-byte array gives an IPv4 address directly, with no name lookup.
            broadcastAddress=InetAddress.getByAddress(quads);
        }
        return broadcastAddress;
    }
    // Opens the TCP connection, logs in and starts reading
    public void tcpConnect(String ip,int port){
        Log.d("TCP","IP:"+ip+",port:"+String.valueOf(port));
        // connect gets no timeout argument, so it waits as long as the platform allows.
        socket=new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port));
        } catch (IOException e) {
            // A failed connect still has a non-null socket, so disConnect closes it, sets socket
            // to null and sends the disconnect intent. The null check below then skips the login.
            this.disConnect();
            e.printStackTrace();
        }
        if (socket != null) {
            if(socket.isConnected()){
                Log.d("TCP","\u8fde\u63a5\u6210\u529f");
                // Reset here so that a loop ended by an earlier disConnect can run again on this
                // new link.
                stop=false;
                // No decoder is registered for reply 10, so the Answer comes from the base Decode.
                // The callback runs on the read-loop thread, and connectListener must already have
                // been set by startConnect.
                sendLogin(info.deveiceId, new Callback() {
                    @Override
                    public void onData(Answer an) {
                        if(an.code==0){
                            Log.d("SendLogin","\u767b\u5f55\u6210\u529f");
                            Global.ISlINKEQUIPMENT=true;
                            connectListener.onConnected(info);
                        }else{
                            Log.d("SendLogin","\u767b\u5f55\u5931\u8d25");
                            Global.ISlINKEQUIPMENT=false;
                        }
                    }
                });
                // Blocks here until the link ends. The login request was written before the loop
                // started, so its reply waits in the socket buffer until the loop reads it.
                this.tcpReceive();
            }
            else {
                Log.d("TCP","\u8fde\u63a5\u5931\u8d25");
            }
        }
    }
    // Reads packets, joins ones split over several reads and dispatches them
    private void tcpReceive(){
        InputStream inputStream=null;
        Socket own=socket; // a loop whose link was replaced must not drop the new one
        try {
            inputStream = socket.getInputStream();
        } catch (IOException e) {
            this.disConnect();
            e.printStackTrace();
        }
        DataInputStream input=new DataInputStream(inputStream);
        // Holds the 8-byte header and at most 9992 payload bytes.
        byte [] b=new byte[10000];
        byte [] tmpData=new byte[10000];  // payload of the current packet
        int cmd=0;
        int dataLen=0;
        int rev=0;
        int readLen=0;
        while (!stop){

            try {
                // One frame per pass, however the bytes arrive: its 8-byte header, then exactly
                // its payload, so a frame split over reads or sharing a read with the next is whole.
                // A payload longer than the buffer keeps its first part, and the rest is skipped.
                input.readFully(b,0,8);
                // Example: len 20 gives readLen 28, so 20 bytes fill b[8..27] and an empty array
                // is skipped. len 12000 gives readLen 10000, so 9992 bytes are kept and 2008 are
                // read into a throwaway array.
                int len=Packet.toInt(b,4,4);
                readLen=8+Math.min(len,b.length-8);
                input.readFully(b,8,readLen-8);
                input.readFully(new byte[len-(readLen-8)]);
            } catch (IOException e) {
                // After disConnect or a closed peer, readFully throws and lands here. disConnect
                // runs only if this loop's socket is still the current one.
                if(socket==own){
                    this.disConnect();
                }
                e.printStackTrace();
                // Ends the loop and the method, so tcpConnect and then startConnect return to
                // their caller.
                break;
            }
            if(readLen!=-1){
                cmd=Packet.toInt(b,0,4);
                // This is the payload length the header declares. It can exceed the bytes kept
                // when the payload was cut to the buffer size.
                dataLen=Packet.toInt(b,4,4);
                Log.d("cmd",String.valueOf(cmd));
                Log.d("dataLen",String.valueOf(dataLen));
                // rev is the number of payload bytes kept, from 0 to 9992. Only these bytes reach
                // a decoder.
                rev=Math.max(readLen-8,0);
                Arrays.fill(tmpData,(byte)0);
                System.arraycopy(b,8,tmpData,0,rev);
                // A decoder registered for the reply cmd wins, and any other cmd falls back to the
                // base Decode. Either gets the payload at its own length, so a one-byte failure reply
                // reads as one byte. The callback runs only if one was registered for that cmd. The send
                // methods hold the same lock from writing a request until its callback and decoder
                // are registered, so a fast reply waits for them instead of being dropped.
                synchronized (this) {
                    if(decodeList.containsKey(cmd)){
                        // The registered decoders read fixed offsets. For example, the GetApInfo
                        // decoder reads up to byte 96, so it needs a payload of at least 97 bytes.
                        Answer an=decodeList.get(cmd).onData(cmd,Arrays.copyOf(tmpData,rev));
                        if(callbackList.containsKey(cmd)){
                            callbackList.get(cmd).onData(an);
                        }
                    }else{
                        Answer an=new Decode().onData(cmd,Arrays.copyOf(tmpData,rev));
                        if(callbackList.containsKey(cmd)){
                            callbackList.get(cmd).onData(an);
                        }
                    }
                }
                Log.d("dataEnd","----");
            }
        }
    }
    public void startConnect(ConnectHandle.OnConnectListener onConnectListener){
        // Read later by the login callback in tcpConnect to report a successful connection.
        connectListener=onConnectListener;
        // A fresh DeveiceInfo, so a device chosen by an earlier call is not reused when no device
        // is found this time.
        info=new DeveiceInfo();
        try {
            // Blocks for up to about 12 seconds. A failure is printed and the method goes on with
            // whatever deviceList already holds.
            this.broadcast();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(Global.E_DEVICEID.isEmpty()&&deviceList.size()!=0){
            // With no saved id, the earliest device in deviceList is chosen, which may be one
            // found by an earlier call.
            info=deviceList.get(0);
        }
        // With a saved id, the last discovered device with that id is used. If none matches, no
        // device is connected.
        if(!Global.E_DEVICEID.isEmpty()){
            // Example: with ids A, B, A in the list and A saved, dindex ends at 2, so the device
            // at index 2 is used.
            int dindex=-1;
            for(int i=0;i<deviceList.size();i++){
                Log.d("deviceList-id",deviceList.get(i).deveiceId);
                Log.d("global-device:",Global.E_DEVICEID);

                if(deviceList.get(i).deveiceId.equals(Global.E_DEVICEID)){
                    dindex=i;
                }
            }
            if(dindex!=-1){
                info=deviceList.get(dindex);
            }
        }

        // A non-empty id means a device was chosen in this call.
        if (!info.deveiceId.isEmpty()) {
            Log.d("UDP:","\u627e\u5230\u8bbe\u5907...");
            Log.d("\u8bbe\u5907\u540d\u79f0:",info.deveiceName);
            Log.d("\u8bbe\u5907ID:",info.deveiceId);
            Log.d("\u8bbe\u5907IP",info.deveiceIp);
            // Does not return while the link is up, because tcpConnect runs the read loop.
            this.tcpConnect(info.deveiceIp,tcpPort);
        }else {
            Log.d("UDP:","\u627e\u4e0d\u5230\u8bbe\u5907");
        }
    }
    /**
     * Guarded by socket, so the notification fires once per connection. Closing the socket ends
     * the read loop's blocking read. Once socket is null, every send method does
     * nothing.
     */
    public void disConnect(){
        if(socket!=null) {
            Log.d("disConnect","\u8fde\u63a5\u5173\u95ed");
            // Cleared here, so the shared flag no longer shows a linked device once the link is
            // gone.
            Global.ISlINKEQUIPMENT = false;
            // Set before the close, so a loop that gets past its current read does not start
            // another pass.
            stop=true;
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            socket = null;
            notification_disconnect();
        }
    }
    // Tells local listeners that the device went offline
    private void notification_disconnect(){
        Intent intent=new Intent();
        // Only receivers registered with LocalBroadcastManager for this exact action string
        // receive it, and only inside this process.
        intent.setAction("NOTIFICATION_DISCONNECT");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }
    // Logs in to the device
    public synchronized void sendLogin(String deviceId,Callback cb){
        if(socket!=null){
            Log.d("SendLogin","\u767b\u5f55\u8bbe\u5907...");
            try {
                String tmp="";
                // The payload is the device id at width 40 followed by a fixed value at width 16,
                // and its length is taken from the joined string.
                tmp+=Packet.toByteString(deviceId,40);
                tmp+=Packet.toByteString("HAJGY123",16);
                Packet pe=new Packet(9,tmp.length(),tmp);
                byte [] buf=pe.getBuf();
                socket.getOutputStream().write(buf);
                // Registered under reply 10, not request 9. The object lock is still held, so
                // tcpReceive cannot dispatch the reply before this put.
                callbackList.put(10,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Configures the device's own access point
    public synchronized void SendApInfo(int rule,String ssid,String pwd,Callback cb) {
        if (socket != null) {
            Log.d("SendApInfo","\u8bbe\u5907\u914d\u7f6eAP\u70ed\u70b9");
            try {
                // Layout: byte 0 is rule, bytes 1..64 the ssid and bytes 65..96 the password.
                // These are the same offsets the GetApInfo decoder reads back.
                byte [] tmp=new byte[97];
                tmp[0]=(byte)rule;
                // Only the first 64 encoded bytes are copied, and fewer than 64 would make
                // arraycopy throw.
                System.arraycopy(Packet.toByteString(ssid,64).getBytes(),0,tmp,1,64);
                System.arraycopy(Packet.toByteString(pwd,32).getBytes(),0,tmp,65,32);
                Packet pe = new Packet(1,tmp.length,tmp);
                byte[] buf = pe.getBuf();
                socket.getOutputStream().write(buf);
                callbackList.put(2,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    // Reads the device's access point settings
    public synchronized void GetApInfo(Callback cb) {
        if (socket != null) {
            Log.d("GetApInfo","\u83b7\u53d6\u8bbe\u5907\u70ed\u70b9\u4fe1\u606f");
            try {
                String tmp ="";
                Packet pe = new Packet(3,tmp.length(),tmp);
                byte[] buf = pe.getBuf();
                socket.getOutputStream().write(buf);
                callbackList.put(4,cb);
                // Replaces any earlier decoder for 4. The fields are decoded at the offsets
                // SendApInfo writes them.
                decodeList.put(4,new Decode(){
                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        // The byte is sign-extended, so a value above 127 reads as negative.
                        an.data.putInt("is_encrypt",data[0]);
                        an.data.putString("ssid",new String(data,1,64).trim());
                        an.data.putString("password",new String(data,65,32).trim());
                        return an;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    // Sets the upstream Wi-Fi network the device connects to
    public synchronized void SendWifiInfo(String ssid,String password,Callback cb){
        if(socket!=null){
            Log.d("SendWifiInfo","\u8bbe\u7f6e\u8bbe\u5907\u8fde\u63a5\u4e0a\u7ea7\u8def\u7531");
            try {
                String tmp="";
                // Same widths, 64 and 32, that GetDeveiceConnectWifiInfo decodes at offsets 0 and
                // 64.
                tmp+=Packet.toByteString(ssid,64);
                tmp+=Packet.toByteString(password,32);
                Packet pe=new Packet(5,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(6,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the upstream Wi-Fi network the device is connected to
    public synchronized void GetDeveiceConnectWifiInfo(Callback cb){
        if(socket!=null){
            Log.d("wifiInfo","\u83b7\u53d6\u8bbe\u5907\u94fe\u63a5\u4e0a\u7ea7\u8def\u7531\u60c5\u51b5");
            try {
                String tmp="";
                Packet pe=new Packet(7,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(8,cb);
                decodeList.put(8,new Decode(){

                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        // A one-byte reply means failure and sets code 1. Any longer reply is read
                        // as an ssid in bytes 0..63 and a password in bytes 64..95.
                        if(data.length==1){
                            an.code=1;
                        }else{
                            an.code=0;
                            an.data.putString("ssid",new String(data,0,64).trim());
                            an.data.putString("password",new String(data,64,32).trim());
                        }
                        return an;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Sets the device volume
    public synchronized void SendVoice(int num,Callback cb){
        if(socket!=null){
            Log.d("SendVoice","\u8bbe\u7f6e\u8bbe\u5907\u97f3\u91cf");
            try {
                // Only the low 8 bits are sent. For example, 300 (0x12C) goes out as 44 (0x2C).
                byte[] tmp={(byte)num};
                Packet pe=new Packet(11,tmp.length,tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(12,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the current device volume
    public synchronized void GetVoice(Callback cb){
        if(socket!=null){
            Log.d("GetVoice","\u624b\u673a\u83b7\u53d6\u8bbe\u5907\u5f53\u524d\u97f3\u91cf");
            try {
                String tmp="";
                Packet pe=new Packet(13,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(14,cb);
                decodeList.put(14,new Decode(){

                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        an.code=0;
                        // The byte is signed, so a raw 0xC8 gives -56.
                        an.data.putInt("value",(int)data[0]);
                        return an;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Mutes or unmutes the device
    public synchronized void SendVoiceStatus(int num,Callback cb){
        if(socket!=null){
            Log.d("SendVoiceStatus","\u624b\u673a\u8bbe\u7f6e\u8bbe\u5907\u9759\u97f3");
            try {
                // A single byte with the same 8-bit truncation as SendVoice.
                byte[] tmp={(byte)num};
                Packet pe=new Packet(15,tmp.length,tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(16,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Sets the music category to play
    public synchronized void SendMusicType(int num,Callback cb){
        if(socket!=null){
            Log.d("SendMusicType","\u624b\u673a\u8bbe\u7f6e\u64ad\u653e\u97f3\u4e50\u7c7b\u578b");
            try {
                // A single byte, so a type above 255 wraps around.
                byte[] tmp={(byte)num};
                Packet pe=new Packet(17,tmp.length,tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(18,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the music category being played
    public synchronized void GetMusicType(Callback cb){
        if(socket!=null){
            Log.d("GetMusicType","\u83b7\u53d6\u5f53\u524d\u8bbe\u5907\u64ad\u653e\u97f3\u4e50\u7c7b\u578b");
            try {
                String tmp="";
                Packet pe=new Packet(19,tmp.length(),tmp);
                pe.getBuf();
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(20,cb);
                decodeList.put(20,new Decode(){

                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        an.code=0;
                        // Same signed single-byte read as GetVoice.
                        an.data.putInt("value",(int)data[0]);
                        return an;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the song list of a music category
    public synchronized void GetMusic(int type,Callback cb){
        if(socket!=null){
            Log.d("GetMusic","\u83b7\u53d6\u97f3\u4e50\u7c7b\u578b\u6b4c\u66f2\u5217\u8868");
            try {
                byte[] tmp={(byte)type};
                Packet pe=new Packet(21,tmp.length,tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(22,cb);
                decodeList.put(22,new Decode(){

                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        // A one-byte reply is the failure case, as described in the dispatch
                        // comment in tcpReceive.
                        if(data.length==1){
                            an.code=1;
                        }else{
                            an.code=0;
                            // Both header bytes are signed, so num can come out negative, and then
                            // the loop below adds no songs.
                            an.data.putInt("type",(int)data[0]);
                            an.data.putInt("num",(int)data[1]);
                            // each song name takes 128 bytes after the two header bytes
                            ArrayList<String>songs=new ArrayList<>();
                            // Stops at the count in byte 1 or at the end of data, whichever comes
                            // first. Song 0 spans bytes 2..129 and song 1 spans 130..257. Names
                            // are trimmed of padding, and a count byte above 127 reads as negative,
                            // which yields no songs.
                            for(int i=0;i<data[1]&&i*128+130<=data.length;i++){
                                songs.add(new String(data,i*128+2,128).trim());
                            }
                            an.data.putStringArrayList("songs",songs);
                            Log.d("connect-num",String.valueOf(data[1]));
                            for(int i=0;i<songs.size();i++){
                                Log.d("connect-songs",songs.get(i));
                            }
                        }

                        return an;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the temperature measured by the device
    public synchronized void GetTemperature(Callback cb){
        if(socket!=null){
            Log.d("GetTemperature","\u83b7\u53d6\u8bbe\u5907\u6e29\u5ea6...");
            try {
                String tmp="";
                Packet pe=new Packet(23,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(24,cb);
                decodeList.put(24,new Decode(){
                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        // Reads only byte 0 as a signed value and leaves an.code as Answer sets
                        // it.
                        an.data.putInt("value",(int)data[0]);
                        return an;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Uploads a song file to the device
    public synchronized void SendMusicUpload(int type,String filename, String absFilename, ProgressCallback progressCallback, Callback cb) {
        if(socket!=null){
            Log.d("SendMusicUpload","\u624b\u673a\u4e0a\u4f20\u6b4c\u66f2\u5230\u8bbe\u5907");
            try {
                // Keeps the text before the first dot, then removes spaces, hyphens, ASCII
                // parentheses and the two escaped characters, and adds .mp3. Example: "My Song
                // (Live).flac" becomes "MySongLive.mp3", and "a.b.mp3" becomes "a.mp3".
                String fName=filename.split("\\.")[0].replace(" ", "");
                fName=fName.replace("-", "").replace("\uff08","").replace("\uff09","");
                fName=fName.replace("(","").replace(")","");
                fName+=".mp3";
                File file = new File(absFilename);
                FileInputStream is = new FileInputStream(file);
                // Read before any data is consumed, so for a FileInputStream this is the number of
                // bytes in the file.
                int fileSize = is.available();
                Log.d("fileSize", String.valueOf(fileSize));
                // The 8-byte header is written field by field so the file content can follow in 8
                // KiB chunks. The frame starts with cmd 25 and then the length.
                socket.getOutputStream().write(Packet.toByte(25));
                // type (1) + name (128) + size (4) + file content
                int dataLen=133+fileSize;
                socket.getOutputStream().write(Packet.toByte(dataLen));
                byte tp[]={(byte)type};
                socket.getOutputStream().write(tp);
                socket.getOutputStream().write(Packet.toByteString(fName,128).getBytes("utf-8"));
                socket.getOutputStream().write(Packet.toByte(fileSize));
                int csize = 0;
                byte[] buffer = new byte[8192];
                int i = 0;
                while ((i = is.read(buffer, 0, 8192)) != -1) {
                    socket.getOutputStream().write(buffer, 0, i);
                    csize += i;
                    Log.d("sendSize",String.valueOf(csize));
                    // Called after each chunk with the running total. For a 20,000-byte file the
                    // calls are 8192, 16384 and 20000. The object lock is held for the whole
                    // upload, so other sends and reply dispatch wait until it finishes.
                    progressCallback.callback(csize, fileSize);
                }
                is.close();
                Log.d("fileSize", String.valueOf(fileSize));
                // Registered only after the whole file has been written.
                callbackList.put(26,cb);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Deletes a song on the device
    public synchronized void SendMusicDelete(int type,String name,Callback cb){
        if(socket!=null){
            Log.d("SendMusicDelete","\u624b\u673a\u5220\u9664\u8bbe\u5907\u4e0a\u7684\u6b4c\u66f2");
            try {
                // Byte 0 is the type and bytes 1..128 the name. The name is sent as given, without
                // the renaming SendMusicUpload applies before it stores a file.
                byte[] tmp=new byte[129];
                tmp[0]=(byte)type;
                System.arraycopy(Packet.toByteString(name,128).getBytes(),0,tmp,1,128);
                Packet pe=new Packet(27,tmp.length,tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(28,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Tells the device to update its firmware
    public synchronized void SendDeveiceUpdate(int platform,String md5,Callback cb){
        if(socket!=null){
            Log.d("SendDeveiceUpdate","\u624b\u673a\u53d1\u9001\u547d\u4ee4\u5347\u7ea7\u8bbe\u5907");
            try {
                // Header written by hand: cmd 29 and a length of 33, which is 1 platform byte plus
                // 32 bytes. The md5 must encode to exactly 32 UTF-8 bytes, such as a hex digest,
                // or the declared length will not match the bytes sent.
                socket.getOutputStream().write(Packet.toByte(29));
                socket.getOutputStream().write(Packet.toByte(33));
                byte[] pt={(byte)platform};
                socket.getOutputStream().write(pt);
                byte[] tmp=md5.getBytes("utf-8");
                socket.getOutputStream().write(tmp);
                callbackList.put(30,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Renames the device
    public synchronized void SendDeveiceName(String name,Callback cb){
        if(socket!=null){
            Log.d("SendDeveiceName","\u4fee\u6539\u8bbe\u5907\u7684\u540d\u5b57");
            try {
                // Width 32, the same width GetDeveiceName reads back from offset 0.
                String tmp=Packet.toByteString(name,32);
                Packet pe=new Packet(31,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(32,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the device name
    public synchronized void GetDeveiceName(Callback cb){
        if(socket!=null){
            Log.d("GetDeveiceName","\u83b7\u53d6\u8bbe\u5907\u540d\u5b57");
            try {
                String tmp="";
                Packet pe=new Packet(33,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(34,cb);
                decodeList.put(34,new Decode(){
                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        an.code=0;
                        // Not trimmed, unlike the other decoders, so any padding stays in the
                        // returned value.
                        an.data.putString("value",new String(data,0,32));
                        return an;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Pauses playback
    public synchronized void SendMusicPause(Callback cb){
        if(socket!=null){
            Log.d("SendMusicPause","\u8bbe\u7f6e\u6b4c\u66f2\u6682\u505c");
            try {
                String tmp="";
                // Empty payload. Reply 36 has no decoder, so the base Decode builds the Answer.
                // The same holds for the resume and stop requests that follow.
                Packet pe=new Packet(35,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(36,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Resumes playback
    public synchronized void SendMusicGoOn(Callback cb){
        if(socket!=null){
            Log.d("SendMusicGoOn","\u8bbe\u7f6e\u6b4c\u66f2\u6062\u590d\u64ad\u653e");
            try {
                String tmp="";
                Packet pe=new Packet(37,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(38,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Stops playback
    public synchronized void SendMusicStop(Callback cb){
        if(socket!=null){
            Log.d("SendMusicStop","\u8bbe\u7f6e\u6b4c\u66f2\u505c\u6b62\u64ad\u653e");
            try {
                String tmp="";
                Packet pe=new Packet(39,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(40,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads whether the device is muted
    public synchronized void getDeviceMute(Callback cb){
        if(socket!=null){
            Log.d("getDeviceMute","\u83b7\u53d6\u9759\u97f3\u72b6\u6001");
            try {
                String tmp="";
                // Reply 44 has no registered decoder, so the mute state is whatever the base
                // Decode puts in the Answer.
                Packet pe=new Packet(43,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(44,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Plays the song with the given id
    public synchronized void playMusicById(int type,int mid,Callback cb){
        if(socket!=null){
            Log.d("playMusicById","\u8bbe\u7f6e\u64ad\u653e\u6307\u5b9a\u6b4c\u66f2");
            Log.d("type",String.valueOf(type));
            Log.d("mid",String.valueOf(mid));
            try {
                // Two bytes, each cut to 8 bits, so a mid of 256 is sent as 0.
                byte[] tmp={(byte)type,(byte)mid};
                Packet pe=new Packet(45,tmp.length,tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(46,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Plays the previous song
    public synchronized void playMusicPrev(Callback cb){
        if(socket!=null){
            Log.d("playMusicPrev","\u8bbe\u7f6e\u64ad\u653e\u5f53\u524d\u6b4c\u66f2\u7684\u4e0a\u4e00\u9996\u6b4c\u66f2");
            try {
                String tmp="";
                // Empty payload. The reply is decoded by the base Decode, as for playMusicNext.
                Packet pe=new Packet(47,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(48,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Plays the next song
    public synchronized void playMusicNext(Callback cb){
        if(socket!=null){
            Log.d("playMusicNext","\u8bbe\u7f6e\u64ad\u653e\u5f53\u524d\u6b4c\u66f2\u7684\u4e0b\u4e00\u9996\u6b4c\u66f2");
            try {
                String tmp="";
                Packet pe=new Packet(49,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(50,cb);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    // Reads the device firmware version
    public synchronized void getDeviceVersion(Callback cb){
        if(socket!=null){
            Log.d("getDeviceVersion","\u83b7\u53d6\u8bbe\u5907\u7248\u672c");
            try {
                String tmp="";
                Packet pe=new Packet(51,tmp.length(),tmp);
                socket.getOutputStream().write(pe.getBuf());
                callbackList.put(52,cb);
                decodeList.put(52,new Decode(){
                    @Override
                    public Answer onData(int cmd, byte[] data) {
                        Answer an=new Answer();
                        String v="0.0";
                        // Payloads shorter than 12 bytes give "0.0". Otherwise only the first 12
                        // bytes are used, trimmed, in the platform's default charset.
                        if(data.length>=12){
                            byte[]d=new byte[12];
                            System.arraycopy(data,0,d,0,12);
                            v=new String(d).trim();
                        }
                        an.data.putString("value",v);
                        return an;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
