/*
 * Checks Packet's byte helpers directly, then plays the device's side of a link by hand. The two
 * socket tests stop or restart DeviceTestBase's device, bind its TCP or relay port themselves and
 * answer frames on background threads. ConnectHandle drives the app side, and callbacks report
 * back through blocking queues with timeouts.
 */
package belderex.jigaoer.wifilib;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import belderex.jigaoer.ntool.Global;

import stubs.device.Device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The device framing: [cmd:4][len:4][payload:len], fixed-width strings, the local reader and the relay link. */
public class PacketTest extends DeviceTestBase {

    @Test
    public void intsAreFourBytesBigEndianAndRoundTrip() {
        // 258 is 0x0102, so big-endian order gives 00 00 01 02.
        assertArrayEquals(new byte[]{0, 0, 1, 2}, Packet.toByte(258));
        // Includes -1 and both extremes, so toInt must keep the sign bit: FF FF FF FF reads back
        // as -1.
        for (int v : new int[]{0, 9, 200, 65536, -1, Integer.MIN_VALUE, Integer.MAX_VALUE}) {
            assertEquals(v, Packet.toInt(Packet.toByte(v), 0, 4));
        }
        byte[] frame = new Packet(23, 0, "").getBuf();
        assertEquals(23, Packet.toInt(frame, 0, 4));
        assertEquals(0, Packet.toInt(frame, 4, 4));
    }

    @Test
    public void fixedStringsAreExactlyNBytes() throws Exception {
        String ssid = Packet.toByteString("Home", 64);
        // Padding fills the string to 64 bytes and trim removes it, so the padding is made of
        // characters at or below space.
        assertEquals(64, ssid.getBytes("utf-8").length);
        assertEquals("Home", ssid.trim());
        // cut at a character boundary: 3 UTF-8 bytes per character, 8 bytes hold two of them
        String name = Packet.toByteString("技高椅子", 8);
        // Each of the four characters takes 3 bytes, 12 in all; 8 bytes hold two of them (6 bytes)
        // plus 2 bytes of padding.
        assertEquals(8, name.getBytes("utf-8").length);
        assertEquals("技高", name.trim());
        // ASCII longer than the width is simply cut to its first 8 characters, with no padding.
        assertEquals("HAJGY123", Packet.toByteString("HAJGY123456", 8));
    }

    @Test
    public void payloadLengthIsTheEncodedOneOrTheGivenOne() {
        String s = Packet.toByteString("技高椅", 32);
        // s is 32 bytes but s.length() is 26 (3 characters of 3 bytes plus 23 one-byte padding
        // characters); the frame still says 32 and is 40 bytes long, so the encoded length wins.
        byte[] frame = new Packet(31, s.length(), s).getBuf();
        assertEquals(8 + 32, frame.length);
        assertEquals(32, Packet.toInt(frame, 4, 4));
        // A 1-byte array with a given length of 4 is zero-filled to 4 bytes, which makes a 12-byte
        // frame.
        Packet p = new Packet(27, 4, new byte[]{7});
        assertArrayEquals(new byte[]{0, 0, 0, 27, 0, 0, 0, 4, 7, 0, 0, 0}, p.getBuf());
        assertArrayEquals(p.getBuf(), p.getBuf());
    }

    /**
     * A reply split over two reads, then two replies in one read: every callback gets its own. The one-byte failure
     * replies to the song list (22) and the upstream Wi-Fi (8) read as failures.
     */
    @Test
    public void readerTakesSplitAndJoinedFrames() throws Exception {
        device.stop();
        // Ports 0 leave only discovery on 18009, so the socket below can take 20140.
        device = Device.start(DEVICE_ID, 18009, 0, 0); // discovery only; this test answers on TCP
        try (ServerSocket ss = new ServerSocket()) {
            // Address reuse lets 20140 be bound just after the device has closed it.
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(20140));
            new Thread(() -> {
                try (Socket s = ss.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    OutputStream out = s.getOutputStream();
                    readFrame(in); // login
                    byte[] ok = frame(10, 0);
                    // Sends a 9-byte reply as 5 bytes, then the rest 100 ms later, splitting the
                    // header inside its length field.
                    out.write(ok, 0, 5);
                    out.flush();
                    Thread.sleep(100);
                    out.write(ok, 5, ok.length - 5);
                    out.flush();
                    // Both requests are read before either one is answered.
                    readFrame(in);
                    readFrame(in);
                    Thread.sleep(100);
                    // Joins two 9-byte replies, commands 24 and 14 with values 30 and 40, into one
                    // 18-byte write.
                    byte[] both = Arrays.copyOf(frame(24, 30), 18);
                    System.arraycopy(frame(14, 40), 0, both, 9, 9);
                    out.write(both);
                    out.flush();
                    // From here on, each request gets its own command plus one with the single
                    // byte 1, which the callbacks see as code 1.
                    while (true) {
                        out.write(frame(readFrame(in) + 1, 1));
                    }
                } catch (Exception closed) {
                }
            }).start();
            connectLocal();
            final BlockingQueue<String> got = new ArrayBlockingQueue<>(2);
            ConnectHandle h = ConnectHandle.getInstance(RuntimeEnvironment.getApplication());
            h.GetTemperature(on(an -> got.add("temperature " + an.data.getInt("value"))));
            h.GetVoice(on(an -> got.add("volume " + an.data.getInt("value"))));
            // Sorted because the two callbacks may fire in either order; a timeout shows up as
            // "null".
            String[] both = {String.valueOf(got.poll(5, TimeUnit.SECONDS)), String.valueOf(got.poll(5, TimeUnit.SECONDS))};
            Arrays.sort(both);
            assertEquals("[temperature 30, volume 40]", Arrays.toString(both));
            h.GetMusic(7, on(an -> got.add("songs " + an.code)));
            assertEquals("songs 1", got.poll(5, TimeUnit.SECONDS));
            LocalADConnect.getInstance(RuntimeEnvironment.getApplication()).GetDeveiceConnectWifiInfo(on(an -> got.add("wifi " + an.code)));
            assertEquals("wifi 1", got.poll(5, TimeUnit.SECONDS));
        }
    }

    /**
     * Over the relay: a login left unanswered is tried again on a new link, which closes the one before; the third is
     * answered. A one-byte song-list reply is a failure. Disconnecting closes the link, and connecting again links anew.
     */
    @Test
    public void relayRetriesOnNewLinksAndDisconnectCloses() throws Exception {
        device.stop(); // this test answers as the relay
        final BlockingQueue<Integer> closed = new LinkedBlockingQueue<>();
        try (ServerSocket ss = new ServerSocket()) {
            ss.setReuseAddress(true);
            // Retries every 100 ms, about 5 s in all, until the relay port is free.
            for (int i = 0; !ss.isBound(); i++) { // the stand-in's port is let go once its accept has ended
                try {
                    ss.bind(new InetSocketAddress(Integer.parseInt(Global.setting("relayPort"))));
                } catch (BindException busy) {
                    if (i > 50) throw busy;
                    Thread.sleep(100);
                }
            }
            new Thread(() -> {
                try {
                    for (int n = 1; ; n++) {
                        final Socket s = ss.accept();
                        final int link = n;
                        new Thread(() -> {
                            try {
                                DataInputStream in = new DataInputStream(s.getInputStream());
                                while (true) {
                                    int cmd = readFrame(in);
                                    // Login requests (9) on links 1 and 2 get no answer; every
                                    // other request is answered with its command plus one.
                                    if (cmd != 9 || link > 2) {
                                        s.getOutputStream().write(new Packet(cmd + 1, 45, new byte[45]).getBuf()); // prefix, code 0
                                    }
                                }
                            } catch (Exception e) {
                            }
                            // Reached when a read fails, so the queue records each link number as
                            // its socket ends.
                            closed.add(link);
                        }).start();
                    }
                } catch (Exception stopped) {
                }
            }).start();
            Global.deviceConnectType = "REMOTE";
            Global.E_DEVICEID = DEVICE_ID;
            ConnectHandle h = ConnectHandle.getInstance(RuntimeEnvironment.getApplication());
            CountDownLatch linked = new CountDownLatch(1);
            h.DeviceConnect(info -> linked.countDown());
            // The 25 s limit leaves room for two unanswered logins before the third link succeeds.
            assertTrue("not linked", linked.await(25, TimeUnit.SECONDS));
            // The app closes links 1 and 2 as it opens the next ones.
            assertEquals(Integer.valueOf(1), closed.poll(5, TimeUnit.SECONDS));
            assertEquals(Integer.valueOf(2), closed.poll(5, TimeUnit.SECONDS));
            final BlockingQueue<Integer> songs = new ArrayBlockingQueue<>(1);
            h.GetMusic(7, on(an -> songs.add(an.code)));
            // Even this 45-byte answer yields code 1 for the song list.
            assertEquals(Integer.valueOf(1), songs.poll(5, TimeUnit.SECONDS));

            h.DeviceDisConnect();
            // Disconnecting closes link 3, the answered one.
            assertEquals(Integer.valueOf(3), closed.poll(5, TimeUnit.SECONDS));
            CountDownLatch again = new CountDownLatch(1);
            h.DeviceConnect(info -> again.countDown());
            // The new connection is link 4, whose login gets an answer.
            assertTrue("not linked again", again.await(15, TimeUnit.SECONDS));
        }
    }

    private static byte[] frame(int cmd, int value) {
        // Builds a 9-byte frame whose one-byte payload is value cut to a byte.
        return new Packet(cmd, 1, new byte[]{(byte) value}).getBuf();
    }

    /** Reads one frame and returns its command. */
    private static int readFrame(DataInputStream in) throws Exception {
        // The payload is read and dropped; end of stream throws, which ends the reading threads.
        int cmd = in.readInt();
        in.readFully(new byte[in.readInt()]);
        return cmd;
    }
}
