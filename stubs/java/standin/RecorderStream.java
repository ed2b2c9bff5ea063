/*
 * One open channel of the recorder stand-in (see Recorder): five frames a second, 320x240,
 * encoded with JCodec's H.264 encoder, a solid colour per channel with a bar that moves with the
 * frame's timestamp. Each frame is followed by its time's G.711 u-law audio, a tone of a pitch per
 * channel (stream 1), and every few seconds by a POS text line of the channel and time (stream 2).
 * The timestamps follow the live clock, or run from the requested time in playback, where pause,
 * speed, direction and seeking apply. Each stream starts with a video header (GHO, FPO with the
 * stream date, VSPO, ASPO) and an intra frame, then data units; a seek or a jump of the time sends
 * a new header. With an encryption mode the frames are encrypted with the JDK's Blowfish as the
 * FPO's mode says.
 */
package standin;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class RecorderStream extends Thread {
    static final int WIDTH = 320, HEIGHT = 240, FRAME_MS = 200, BAR = 16, RATE = 8000, POS_MS = 3000;
    static final byte[] KEY = {0x13, 0x57, (byte) 0x9b, (byte) 0xdf};
    static final byte[] CLSID_H264 = {0x1F, 0x4A, (byte) 0xA7, (byte) 0xFB, 0x02, (byte) 0xB8, 0x6C, 0x46,
            (byte) 0xA3, (byte) 0xA2, 0x5F, 0x7F, (byte) 0xCC, 0x62, (byte) 0xC6, 0x0D};
    static final byte[] CLSID_G711_ULAW = {0x3D, (byte) 0xB2, (byte) 0xA5, (byte) 0xD1, 0x79, 0x17, (byte) 0xF2, 0x4E,
            (byte) 0xA2, (byte) 0xFC, 0x52, 0x61, (byte) 0xCE, (byte) 0xBA, (byte) 0x8F, 0x69};
    /** Y, U and V of each channel's colour. */
    static final int[][] COLOURS = {{81, 90, 240}, {145, 54, 34}, {41, 240, 110}, {210, 16, 146}};

    final int ch;
    private final Recorder.Session session;
    private final boolean playback;
    private final int encryptMode;
    private volatile boolean running = true;

    private long time;			// the position, epoch msec
    private long headerTime = -1;	// the stream date of the last header sent
    private boolean newHeader = true;
    private long posSlot = -1;		// the POS_MS period of the last POS line sent
    private boolean paused = false;
    private int speed = 1;
    private boolean backward = false;
    private H264Encoder encoder;

    RecorderStream(Recorder.Session session, int ch, boolean playback, int date, int hhmmss, int encryptMode) {
        super("recorder-ch" + ch);
        setDaemon(true);
        this.session = session;
        this.ch = ch;
        this.playback = playback;
        this.encryptMode = encryptMode;
        // Playback starts from whatever date and time is asked for, and every frame is drawn from
        // its timestamp alone, so any position plays, while a real recorder can only play back
        // times it actually recorded.
        time = playback ? epoch(date, hhmmss) : System.currentTimeMillis();
    }

    static String title(int ch) {
        return "CAM " + (ch + 1);
    }

    static long epoch(int date, int hhmmss) {
        Calendar c = Recorder.calendarOf(date);
        c.set(Calendar.HOUR_OF_DAY, hhmmss / 10000);
        c.set(Calendar.MINUTE, hhmmss / 100 % 100);
        c.set(Calendar.SECOND, hhmmss % 100);
        return c.getTimeInMillis();
    }

    void finish() {
        running = false;
        interrupt();
    }

    synchronized void setPaused(boolean paused) {
        this.paused = paused;
    }

    synchronized void play(int speed, boolean backward) {
        this.speed = speed;
        this.backward = backward;
        paused = false;
    }

    synchronized void seek(int date, int hhmmss) {
        time = epoch(date, hhmmss);
        newHeader = true;
    }

    /** The position in msec after the last header's stream date. */
    synchronized int timestamp() {
        return (int) (time - Math.max(headerTime, 0));
    }

    @Override
    public void run() {
        while (running) {
            long t;
            boolean header;
            synchronized (this) {
                if (!paused) {
                    if (!playback) time = System.currentTimeMillis();
                    header = newHeader || time < headerTime || time - headerTime > 10 * 60 * 1000;
                    if (header) headerTime = time / 1000 * 1000;
                    newHeader = false;
                    t = time;
                    if (playback) time += (backward ? -1 : 1) * (long) FRAME_MS * speed;
                } else {
                    t = -1;
                    header = false;
                }
            }
            try {
                if (t >= 0) {
                    if (header) sendHeader();
                    sendFrame(t);
                }
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    private void sendHeader() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(headerTime);
        byte[] title = title(ch).getBytes();
        Recorder.Out o = new Recorder.Out().b(ch).b(0);
        o.le32(0xFFFF0000).le32(8 + 48 + title.length + 37 + 32);	// GHO
        o.le32(0xFFF10000).le32(48 + title.length).b(1).zeros(8)	// FPO
                .le16(0).le16(c.get(Calendar.YEAR)).b(c.get(Calendar.MONTH) + 1).b(c.get(Calendar.DAY_OF_MONTH))
                .b(c.get(Calendar.HOUR_OF_DAY)).b(c.get(Calendar.MINUTE)).b(c.get(Calendar.SECOND)).b(0).le16(0)
                .b(encryptMode).bytes(KEY).le32(0).le32(0).b(1).b(0).le16(0).b(ch).b(title.length).bytes(title);
        o.le32(0xFFF20000).le32(37).bytes(CLSID_H264).b(0).b(0).le16(WIDTH).le16(HEIGHT).b(5)	// VSPO
                .b(0).b(0).le16(0).b(0).b(0);
        o.le32(0xFFF30000).le32(32).bytes(CLSID_G711_ULAW).b(1).le16(RATE).b(8).b(1).le16(0).b(0);	// ASPO
        o.zeros(2);
        encoder = H264Encoder.createH264Encoder();
        session.send(Recorder.STREAM_ID, Recorder.SUCCESS, o.toByteArray());
    }

    private void sendFrame(long t) throws Exception {
        int[] colour = COLOURS[ch % COLOURS.length];
        Picture pic = Picture.create(WIDTH, HEIGHT, ColorSpace.YUV420J);
        for (int plane = 0; plane < 3; plane++) Arrays.fill(pic.getPlaneData(plane), (byte) (colour[plane] - 128));
        int bar = (int) (t / 50 % (WIDTH - BAR));
        for (int y = 0; y < HEIGHT; y++) {
            Arrays.fill(pic.getPlaneData(0), y * WIDTH + bar, y * WIDTH + bar + BAR, (byte) (235 - 128));
        }
        ByteBuffer buf = ByteBuffer.allocate(WIDTH * HEIGHT * 3);
        org.jcodec.common.VideoEncoder.EncodedFrame ef = encoder.encodeFrame(pic, buf);
        ByteBuffer data = ef.getData();
        byte[] frame = new byte[data.remaining()];
        data.get(frame);
        encrypt(frame, ef.isKeyFrame());
        sendUnit(ef.isKeyFrame() ? 0x80 : 0, t, frame);
        byte[] audio = new byte[RATE * FRAME_MS / 1000];
        int hz = 400 + 200 * ch;
        for (int i = 0; i < audio.length; i++) {
            long n = (t * RATE / 1000 + i) % RATE;
            audio[i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * hz * n / RATE)));
        }
        sendUnit(1, t, audio);
        if (t / POS_MS != posSlot) {
            posSlot = t / POS_MS;
            byte[] text = String.format("%s %tT", title(ch), t).getBytes();
            sendUnit(2, t, new Recorder.Out().le32(ch).le32((int) (t - headerTime)).le32(0).le32(0)	// channel, time, transaction 0
                    .le32(14 + text.length).le32(3).bytes("POS".getBytes()).zeros(3).le32(text.length).bytes(text).toByteArray());
        }
    }

    /** A data unit of stream (flags & 0x0F), with no dynamic parameters or extension. */
    private void sendUnit(int flags, long t, byte[] data) {
        Recorder.Out o = new Recorder.Out().b(ch).b(1).le32(11 + data.length)
                .b(flags).le32((int) (t - headerTime)).b(0).b(0).bytes(data);
        session.send(Recorder.STREAM_ID, Recorder.SUCCESS, o.toByteArray());
    }

    /** G.711 u-law of a 16-bit sample. */
    static byte ulaw(int pcm) {
        int sign = pcm < 0 ? 0x80 : 0;
        int v = Math.min(Math.abs(pcm), 32635) + 0x84;
        int exp = 7;
        while (exp > 0 && (v & (0x80 << exp)) == 0) exp--;
        return (byte) ~(sign | exp << 4 | (v >> (exp + 3)) & 0x0F);
    }

    /** E_BlowFish1: the first 80 bytes of every frame; E_STDBFn: the first n bytes of intra frames. */
    private void encrypt(byte[] frame, boolean intra) throws Exception {
        int n;
        switch (encryptMode) {
            case 0x10: n = 80; break;
            case 0x11: n = intra ? 8 : 0; break;
            case 0x12: n = intra ? 16 : 0; break;
            case 0x13: n = intra ? 32 : 0; break;
            case 0x14: n = intra ? 160 : 0; break;
            default: n = 0;
        }
        n = Math.min(n, frame.length) / 8 * 8;
        if (n == 0) return;
        Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "Blowfish"));
        cipher.doFinal(frame, 0, n, frame, 0);
    }
}
