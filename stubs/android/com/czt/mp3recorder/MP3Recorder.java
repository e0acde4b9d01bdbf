// Stand-in for the mp3recorder library's recorder (com.czt.mp3recorder.MP3Recorder), which no
// registry serves. Own code written from the app's calls. There is no microphone here: while
// recording it writes silent MPEG-1 Layer III frames (mono, 44.1 kHz, 32 kbps, 26 ms each) to the
// output file at the pace of real time; stop() writes the frames still due and closes the file.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final byte[] FRAME = new byte[104];
    private static final double FRAME_MS = 1152 * 1000.0 / 44100;

    static {
        FRAME[0] = (byte) 0xFF; // sync
        FRAME[1] = (byte) 0xFB; // MPEG-1, Layer III, no CRC
        FRAME[2] = (byte) 0x10; // 32 kbps, 44100 Hz, no padding
        FRAME[3] = (byte) 0xC0; // mono; side info and main data stay zero: silence
    }

    private File file;
    private FileOutputStream out;
    private Thread writer;
    private volatile boolean recording;
    private long startedAt;
    private long written;

    public void setOutputFile(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (recording) return;
        if (file == null) throw new IOException("no output file");
        out = new FileOutputStream(file);
        written = 0;
        startedAt = System.currentTimeMillis();
        recording = true;
        writer = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (recording) {
                        writeDue();
                        Thread.sleep(20);
                    }
                } catch (IOException | InterruptedException e) {
                    recording = false;
                }
            }
        }, "MP3Recorder");
        writer.start();
    }

    private synchronized void writeDue() throws IOException {
        long due = Math.max(1, (long) ((System.currentTimeMillis() - startedAt) / FRAME_MS));
        for (; written < due; written++) out.write(FRAME);
    }

    public void stop() {
        if (out == null) return;
        recording = false;
        try {
            writer.join();
            writeDue();
            out.close();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        out = null;
    }
}
