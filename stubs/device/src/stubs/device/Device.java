/*
 * Stand-in for the outside hardware of the app: the Tikoee Wi-Fi player / bed-chair (hotspot
 * "tikoee-<id>", password 12345678) and the relay server that carries REMOTE mode.
 * - UDP discovery (app sends to port 18009): "HAJGY" is answered with [name, NUL-padded to 32][id, NUL-padded to 40].
 * - Device TCP (app connects to port 20140): frames [cmd:4][len:4][payload:len], big-endian, reply cmd+1.
 *   Login (9) = [id/40]["HAJGY123"/16]; single-byte replies are a code, 0 = OK.
 * - Relay TCP (app's relayHost:relayPort, 12017): [cmd:4][len:4][userid:4][deviceid:40][args]; the reply echoes
 *   the 44-byte prefix: [cmd+1:4][44+n:4][userid][deviceid][payload:n]. Login (9) args = [mediaid/40]["PASSWORD"/16].
 * State is kept for real: volume, mute, playing type/song, song lists (types 1-6 and 10 preset, 7-9 filled by
 * pushed files), Wi-Fi settings, name, firmware version. Run by hand with main, or in-process with start.
 */
package stubs.device;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Device {
    static final String[] PRESETS = {"", "脑部训练", "听觉训练", "弟子规", "金典儿歌", "精选诗篇", "睡眠", "", "", "", "驱蚊音频"};

    public final String id;
    public String name = "技高椅", version = "1.0.0", upgradeMd5 = "";
    public String staSsid = "", staPassword = "", apSsid, apPassword = "12345678";
    public int apEncrypt = 1, temperature = 24, volume = 40, playType = -1, playIndex = 0;
    public boolean muted = false, paused = false;
    public final Map<Integer, List<String>> songs = new LinkedHashMap<>();
    public final Map<String, Integer> files = new LinkedHashMap<>(); // pushed name -> bytes received
    private final List<Closeable> open = Collections.synchronizedList(new ArrayList<Closeable>());

    Device(String id) {
        this.id = id;
        apSsid = "tikoee-" + id;
        for (int t = 1; t < PRESETS.length; t++) {
            List<String> l = new ArrayList<>();
            for (int i = 1; !PRESETS[t].isEmpty() && i <= 3; i++) l.add(PRESETS[t] + i + ".mp3");
            songs.put(t, l);
        }
    }

    /** Starts the device (UDP discovery on udpPort, commands on tcpPort) and the relay on relayPort; a port &lt;= 0 is skipped. */
    public static Device start(String id, int udpPort, int tcpPort, int relayPort) throws IOException {
        final Device d = new Device(id);
        try {
            if (tcpPort > 0) d.listen(tcpPort, false);
            if (relayPort > 0) d.listen(relayPort, true);
            if (udpPort > 0) {
                final DatagramSocket ds = new DatagramSocket(null);
                ds.setReuseAddress(true);
                ds.bind(new InetSocketAddress(udpPort));
                d.open.add(ds);
                d.daemon(new Runnable() { public void run() { d.discovery(ds); } });
            }
        } catch (IOException e) {
            d.stop(); // a port is taken: nothing stays open
            throw e;
        }
        return d;
    }

    public void stop() {
        synchronized (open) {
            for (Closeable c : open) try { c.close(); } catch (IOException ignored) { }
            open.clear();
        }
    }

    public static void main(String[] a) throws Exception {
        String id = a.length > 0 ? a[0] : "TK20170001";
        start(id, 18009, 20140, a.length > 1 ? Integer.parseInt(a[1]) : 12017);
        System.out.println("device " + id + ": UDP 18009, TCP 20140, relay " + (a.length > 1 ? a[1] : "12017"));
        Thread.currentThread().join();
    }

    private void daemon(Runnable r) {
        Thread t = new Thread(r, "device-" + id);
        t.setDaemon(true);
        t.start();
    }

    private void discovery(DatagramSocket ds) {
        byte[] buf = new byte[1024];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ds.receive(p);
                if (!new String(buf, 0, p.getLength(), StandardCharsets.US_ASCII).equals("HAJGY")) continue;
                byte[] r = cat(fixed(name, 31), new byte[1], fixed(id, 40));
                ds.send(new DatagramPacket(r, r.length, p.getSocketAddress()));
            }
        } catch (IOException closed) { }
    }

    private void listen(int port, final boolean relay) throws IOException {
        final ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(port));
        open.add(ss);
        daemon(new Runnable() { public void run() {
            try {
                while (true) {
                    final Socket s = ss.accept();
                    open.add(s);
                    daemon(new Runnable() { public void run() { serve(s, relay); } });
                }
            } catch (IOException closed) { }
        } });
    }

    private void serve(Socket s, boolean relay) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int cmd = in.readInt(), len = in.readInt();
                byte[] p = new byte[len];
                in.readFully(p);
                byte[] head = new byte[0], r;
                if (!relay) {
                    r = cmd == 9 ? code(str(p, 0, 40).equals(id) && str(p, 40, 16).equals("HAJGY123")) : answer(cmd, p);
                } else {
                    head = java.util.Arrays.copyOf(p, 44);
                    boolean mine = str(p, 4, 40).equals(id);
                    byte[] args = java.util.Arrays.copyOfRange(p, 44, len);
                    r = cmd == 9 ? code(mine && str(p, 84, 16).equals("PASSWORD")) : mine ? answer(cmd, args) : code(false);
                }
                System.out.println((relay ? "relay" : "device") + " cmd " + cmd + " (" + len + " bytes) -> " + (cmd + 1));
                out.write(cat(ByteBuffer.allocate(8).putInt(cmd + 1).putInt(head.length + r.length).array(), head, r));
                out.flush();
            }
        } catch (IOException closed) {
            try { s.close(); } catch (IOException ignored) { }
        }
    }

    /** The device's answer (reply payload) to command cmd with payload p. */
    synchronized byte[] answer(int cmd, byte[] p) {
        switch (cmd) {
            case 1: apEncrypt = p[0]; apSsid = str(p, 1, 64); apPassword = str(p, 65, 32); return code(true);
            case 3: return cat(new byte[]{(byte) apEncrypt}, fixed(apSsid, 64), fixed(apPassword, 32));
            case 5: staSsid = str(p, 0, 64); staPassword = str(p, 64, 32); return code(true);
            case 7: return cat(fixed(staSsid, 64), fixed(staPassword, 32));
            case 11: volume = p[0] & 0xFF; return code(true);
            case 13: return new byte[]{(byte) volume};
            case 15: muted = p[0] == 0; return code(true);
            case 17: return play(p[0], 0);
            case 19: return new byte[]{(byte) playType};
            case 21: {
                List<String> l = list(p[0]);
                byte[] r = new byte[2 + 128 * l.size()];
                r[0] = p[0];
                r[1] = (byte) l.size();
                for (int i = 0; i < l.size(); i++) System.arraycopy(fixed(l.get(i), 128), 0, r, 2 + 128 * i, 128);
                return r;
            }
            case 23: return new byte[]{(byte) temperature};
            case 25: {
                String n = str(p, 1, 128);
                int size = ByteBuffer.wrap(p, 129, 4).getInt();
                list(p[0]).remove(n);
                list(p[0]).add(n);
                files.put(n, p.length - 133);
                return code(p.length - 133 == size);
            }
            case 27: {
                List<String> l = list(p[0]);
                boolean removed = l.remove(str(p, 1, 128));
                if (playType == p[0] && (l.isEmpty() || playIndex >= l.size())) { playIndex = 0; if (l.isEmpty()) playType = -1; }
                return code(removed);
            }
            case 29: upgradeMd5 = new String(p, 1, p.length - 1, StandardCharsets.UTF_8); return code(p.length == 33);
            case 31: name = str(p, 0, 32); return code(true);
            case 33: return fixed(name, 32);
            case 35: paused = playType != -1; return code(playType != -1);
            case 37: paused = false; return code(playType != -1);
            case 39: playType = -1; paused = false; return code(true);
            case 43: return code(muted);
            case 45: return play(p[0], p[1] & 0xFF);
            case 47: case 49: {
                if (playType == -1 || list(playType).isEmpty()) return code(false);
                int n = list(playType).size();
                playIndex = (playIndex + (cmd == 47 ? n - 1 : 1)) % n;
                return code(true);
            }
            case 51: return fixed(version, 12);
            default: return code(false);
        }
    }

    private byte[] play(int type, int index) {
        if (index >= list(type).size()) return code(false);
        playType = type;
        playIndex = index;
        paused = false;
        return code(true);
    }

    private List<String> list(int type) {
        if (!songs.containsKey(type)) songs.put(type, new ArrayList<String>());
        return songs.get(type);
    }

    static byte[] code(boolean ok) {
        return new byte[]{(byte) (ok ? 0 : 1)};
    }

    static String str(byte[] b, int off, int n) {
        return new String(b, off, Math.max(0, Math.min(n, b.length - off)), StandardCharsets.UTF_8).trim();
    }

    /** s in UTF-8, cut to n bytes at a character boundary, padded with NUL. */
    static byte[] fixed(String s, int n) {
        byte[] r = new byte[n];
        int size = 0;
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            byte[] c = new String(Character.toChars(s.codePointAt(i))).getBytes(StandardCharsets.UTF_8);
            if (size + c.length > n) break;
            System.arraycopy(c, 0, r, size, c.length);
            size += c.length;
        }
        return r;
    }

    static byte[] cat(byte[]... parts) {
        int n = 0;
        for (byte[] p : parts) n += p.length;
        ByteBuffer b = ByteBuffer.allocate(n);
        for (byte[] p : parts) b.put(p);
        return b.array();
    }
}
