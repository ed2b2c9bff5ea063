/*
 * Stand-in for a CCTV recorder, a device that can't be had here: a small program that answers the
 * recorders' TCP protocol the way NetCore speaks it, from a store of its own built at start:
 * four channels (CAM 1 to CAM 4), the users admin (password 1234, every right) and guest
 * (password guest, search and playback only, CAM 4 locked), recordings from 07:00 to 22:59 on
 * each of the last 14 days (today up to now) with motion and sensor minutes, an event log, two
 * relays. An open channel streams H.264 frames (see RecorderStream).
 *
 *   java -cp <classes and jcodec> standin.Recorder [--port 9010] [--encrypt MODE] [--old-log]
 *        [--plain-login]
 *
 * MODE is one of E_BlowFish1, E_STDBF8, E_STDBF16, E_STDBF32, E_STDBF160. --old-log refuses the
 * new event log request, --plain-login the public info request (so the client logs in without
 * hashing).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

public class Recorder {
    static final int CHANNELS = 4;
    static final int DAYS = 14;
    static final int FIRST_MIN = 7 * 60, LAST_MIN = 22 * 60 + 59;

    static final int SUCCESS = 1, FAILURE = 0;
    static final int ERR_NOTREG_USER = 0xF0010001, ERR_WRONG_PSWD = 0xF0010003, ERR_NOT_PERMIT = 0xF0020001;
    static final int ERR_NOT_FOUND = 0xF00A0001, ERR_UNKNOWN_PID = 0xF00F0001;
    static final int STREAM_ID = 0xAA020101;
    static final int NO_MORE_DATA = 0x80000000;
    static final Map<String, Integer> ENCRYPT_MODES = new HashMap<String, Integer>();
    static {
        ENCRYPT_MODES.put("E_BlowFish1", 0x10);
        ENCRYPT_MODES.put("E_STDBF8", 0x11);
        ENCRYPT_MODES.put("E_STDBF16", 0x12);
        ENCRYPT_MODES.put("E_STDBF32", 0x13);
        ENCRYPT_MODES.put("E_STDBF160", 0x14);
    }

    final int encryptMode;
    final boolean oldLogOnly;
    final boolean plainLoginOnly;
    private final ServerSocket server;
    private final List<Session> sessions = Collections.synchronizedList(new ArrayList<Session>());

    final Map<String, String> users = new HashMap<String, String>();
    final Map<String, String> phones = Collections.synchronizedMap(new HashMap<String, String>());
    final byte[] relays = new byte[2];
    final boolean[] portableRec = {true, true, true, true};
    final Map<String, String> settings = Collections.synchronizedMap(new TreeMap<String, String>());
    /** Talkback audio bytes and PTZ commands received, for whoever watches the stand-in. */
    public final AtomicLong talkbackBytes = new AtomicLong();
    public final AtomicLong ptzCommands = new AtomicLong();

    public Recorder(int port, int encryptMode, boolean oldLogOnly, boolean plainLoginOnly) throws Exception {
        this.encryptMode = encryptMode;
        this.oldLogOnly = oldLogOnly;
        this.plainLoginOnly = plainLoginOnly;
        users.put("admin", "1234");
        users.put("guest", "guest");
        for (int ch = 0; ch < CHANNELS; ch++) settings.put("FPS_" + ch, "30");
        settings.put("GUARD_SENS", "OFF");
        settings.put("SMS_GLOBAL", "OFF");
        server = new ServerSocket(port);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Accepts connections on a thread of its own until stop. */
    public Recorder start() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        Session s = new Session(server.accept());
                        sessions.add(s);
                        new Thread(s, "recorder-session").start();
                    } catch (Exception e) {
                        // closed
                    }
                }
            }
        }, "recorder-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() {
        try {
            server.close();
        } catch (Exception e) {
            // already closed
        }
        synchronized (sessions) {
            for (Session s : sessions) s.close();
        }
    }

    public static void main(String[] args) throws Exception {
        int port = 9010, mode = 0;
        boolean oldLog = false, plainLogin = false;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else if (args[i].equals("--encrypt")) mode = ENCRYPT_MODES.get(args[++i]);
            else if (args[i].equals("--old-log")) oldLog = true;
            else if (args[i].equals("--plain-login")) plainLogin = true;
        }
        Recorder r = new Recorder(port, mode, oldLog, plainLogin).start();
        System.out.println("Recorder stand-in listening on port " + r.getPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- the store

    static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    static int dateOf(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    static Calendar calendarOf(int date) {
        Calendar c = today();
        c.set(date / 10000, date / 100 % 100 - 1, date % 100);
        return c;
    }

    static int oldestDate() {
        Calendar c = today();
        c.add(Calendar.DAY_OF_MONTH, -(DAYS - 1));
        return dateOf(c);
    }

    /** The minute of the day up to which today is recorded, or past the last minute for other days. */
    static int minuteLimit(int date) {
        if (date != dateOf(today())) return 24 * 60;
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    static boolean isRecordedDay(int date) {
        return date >= oldestDate() && date <= dateOf(today());
    }

    /** Recording type of one minute: 0 none, 1 continuous, 2 motion, 3 sensor. */
    static int recordType(int date, int minute) {
        if (!isRecordedDay(date) || minute < FIRST_MIN || minute > LAST_MIN || minute > minuteLimit(date)) return 0;
        int m = minute % 60;
        if (m >= 40 && m < 42) return 3;
        if (m >= 20 && m < 25) return 2;
        return 1;
    }

    static final class Event {
        long serial;
        int major, minor, channel, date, time;
    }

    /** The day's events in time order: system start, motion, sensor, a video loss and a disk full. */
    static List<Event> events(int date) {
        TreeMap<Integer, int[]> byTime = new TreeMap<Integer, int[]>();
        if (isRecordedDay(date)) {
            byTime.put(70000, new int[] {1, 1, -1});
            for (int h = 7; h <= 22; h++) {
                byTime.put(h * 10000 + 500, new int[] {2, 2, h % CHANNELS});
                byTime.put(h * 10000 + 2000, new int[] {2, 2, (h + 1) % CHANNELS});
                byTime.put(h * 10000 + 4000, new int[] {2, 1, (h + 2) % CHANNELS});
                byTime.put(h * 10000 + 5000, new int[] {2, 2, (h + 3) % CHANNELS});
            }
            byTime.put(94500, new int[] {2, 3, 2});
            byTime.put(155500, new int[] {2, 4, -1});
        }
        List<Event> list = new ArrayList<Event>();
        int limit = minuteLimit(date);
        for (Map.Entry<Integer, int[]> e : byTime.entrySet()) {
            if (e.getKey() / 10000 * 60 + e.getKey() / 100 % 100 > limit) continue;
            Event ev = new Event();
            ev.serial = date * 1000L + list.size() + 1;
            ev.major = e.getValue()[0];
            ev.minor = e.getValue()[1];
            ev.channel = e.getValue()[2];
            ev.date = date;
            ev.time = e.getKey();
            list.add(ev);
        }
        return list;
    }

    /** The older log numbering: the event type of a record in the old log form. */
    static int oldType(Event ev) {
        if (ev.major == 1) return 0x21;
        switch (ev.minor) {
            case 1: return 0x41;
            case 2: return 0x42;
            case 3: return 0x43;
            default: return 0x28;
        }
    }

    // ---------------------------------------------------------------- wire helpers

    static final class Out extends ByteArrayOutputStream {
        Out b(int v) { write(v); return this; }
        Out be16(int v) { write(v >> 8); write(v); return this; }
        Out be32(int v) { be16(v >> 16); be16(v); return this; }
        Out be64(long v) { be32((int) (v >> 32)); be32((int) v); return this; }
        Out le16(int v) { write(v); write(v >> 8); return this; }
        Out le32(int v) { le16(v); le16(v >> 16); return this; }
        Out str(String s) { byte[] d = s.getBytes(StandardCharsets.ISO_8859_1); be16(d.length); write(d, 0, d.length); return this; }
        Out bytes(byte[] d) { write(d, 0, d.length); return this; }
        Out zeros(int n) { for (int i = 0; i < n; i++) write(0); return this; }
    }

    static int be32(byte[] d, int i) {
        return ((d[i] & 0xff) << 24) | ((d[i + 1] & 0xff) << 16) | ((d[i + 2] & 0xff) << 8) | (d[i + 3] & 0xff);
    }

    static int be16(byte[] d, int i) {
        return ((d[i] & 0xff) << 8) | (d[i + 1] & 0xff);
    }

    static long be64(byte[] d, int i) {
        return ((long) be32(d, i) << 32) | (be32(d, i + 4) & 0xffffffffL);
    }

    static String str(byte[] d, int i) {
        return new String(d, i + 2, be16(d, i), StandardCharsets.ISO_8859_1);
    }

    static String hexSha256(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.US_ASCII))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- one connection

    final class Session implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        private final RecorderStream[] streams = new RecorderStream[CHANNELS];
        private String user = null;

        Session(Socket socket) throws Exception {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void close() {
            for (int ch = 0; ch < CHANNELS; ch++) closeChannel(ch);
            try {
                socket.close();
            } catch (Exception e) {
                // already closed
            }
        }

        synchronized void send(int id, int result, byte[] payload) {
            Out o = new Out().be32(id).be32(result).be32(payload.length).bytes(payload);
            try {
                out.write(o.toByteArray());
                out.flush();
            } catch (Exception e) {
                close();
            }
        }

        public void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                byte[] header = new byte[12];
                while (true) {
                    in.readFully(header);
                    byte[] data = new byte[be32(header, 8)];
                    in.readFully(data);
                    handle(be32(header, 0), data);
                }
            } catch (Exception e) {
                close();
            } finally {
                sessions.remove(this);
            }
        }

        private void answer(int id, byte[] payload) {
            send(id | 0xA0000000, SUCCESS, payload);
        }

        private void fail(int id, int code, byte[] payload) {
            send(id | 0xA0000000, code, payload);
        }

        private void handle(int id, byte[] d) throws Exception {
            boolean open = id == 0x0AF00000 || id == 0x0AA00002 || id == 0x0A000001 || id == 0x0AA00004 || id == 0x0A7F0001;
            if (!open && user == null) {
                fail(id, ERR_NOT_PERMIT, d.length > 0 ? new byte[] {d[0]} : new byte[0]);
                return;
            }
            switch (id) {
                case 0x0AF00000: // bypass
                    answer(id, ("[DEVICE_INFO]\nCAM_MAX=" + CHANNELS + "\nDUAL_STREAM=FALSE\nVOD_DUAL_STREAM=FALSE\n"
                            + "VOD_EX_CTL=TRUE\nVOD_SYNC=TRUE\nVOD_MULTI_SYNC_VER=1\n").getBytes(StandardCharsets.US_ASCII));
                    break;
                case 0x0AA00002: // public info
                    if (plainLoginOnly) fail(id, ERR_UNKNOWN_PID, new byte[0]);
                    else answer(id, new Out().bytes(new byte[] {0x00, 0x1c, 0x42, 0x12, 0x34, 0x56}).str("STANDIN-4CH").toByteArray());
                    break;
                case 0x0A000001:
                case 0x0AA00004:
                    login(id, d);
                    break;
                case 0x0A070002:
                    answer(id, deviceInfo());
                    break;
                case 0x0A070003: // dynamic info: the oldest recorded date
                    answer(id, new Out().be32(oldestDate()).toByteArray());
                    break;
                case 0x0A040006: { // recorded days of the month of the given date
                    int date = be32(d, 0), mask = 0;
                    for (int day = 1; day <= 31; day++) {
                        if (isRecordedDay(date / 100 * 100 + day)) mask |= 1 << (day - 1);
                    }
                    answer(id, new Out().be32(mask).toByteArray());
                    break;
                }
                case 0x0A040004: { // recorded minutes of a day, per channel of the mask
                    int date = be32(d, 0), mask = be32(d, 4);
                    Out o = new Out();
                    int count = 0;
                    for (int ch = 0; ch < CHANNELS; ch++) if ((mask >> ch & 1) != 0) count++;
                    o.b(count);
                    for (int ch = 0; ch < CHANNELS; ch++) {
                        if ((mask >> ch & 1) == 0) continue;
                        o.b(ch);
                        for (int m = 0; m < 24 * 60; m++) o.b(recordType(date, m));
                    }
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0C040004: { // the same for all channels, in the extended form
                    int date = be32(d, 0);
                    Out o = new Out().zeros(3).b(4);
                    for (int ch = 0; ch < 4; ch++) for (int m = 0; m < 24 * 60; m++) o.b(recordType(date, m));
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0BF00001: // last recorded date and time
                    answer(id, lastRecord());
                    break;
                case 0x0A0B0200:
                    answer(id, oldEventLog(be32(d, 0)));
                    break;
                case 0x0AF00002:
                    if (oldLogOnly) fail(id, ERR_UNKNOWN_PID, new byte[0]);
                    else answer(id, eventLog(d));
                    break;
                case 0x0A000002: { // open a channel: ch, mode (0 live, 1 playback), requester, date, time
                    int ch = d[0], mode = d[1];
                    int n = 4 + be16(d, 2);
                    if (openChannel(ch, mode, be32(d, n), be32(d, n + 4))) answer(id, new byte[] {d[0]});
                    else fail(id, ERR_NOT_PERMIT, new byte[] {d[0]});
                    break;
                }
                case 0x0C000002: { // open channels: vers, requester, type, date, time, dst, direction, list
                    int n = 3 + be16(d, 1);
                    int type = d[n], date = be32(d, n + 1), time = be32(d, n + 5), count = be32(d, n + 11);
                    Out o = new Out().b(d[0]).be32(count);
                    for (int i = 0; i < count; i++) {
                        int ch = d[n + 15 + i];
                        o.b(ch).be32(openChannel(ch, type, date, time) ? SUCCESS : FAILURE);
                    }
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0A090000:
                    closeChannel(d[0]);
                    answer(id, new byte[] {d[0]});
                    break;
                case 0x0C090000: { // close channels: vers, count, list
                    int count = be32(d, 1);
                    Out o = new Out().b(d[0]).be32(count);
                    for (int i = 0; i < count; i++) {
                        closeChannel(d[5 + i]);
                        o.b(d[5 + i]).be32(SUCCESS);
                    }
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0A020008: { // pause or continue: ch, mode
                    RecorderStream s = stream(d[0]);
                    if (s != null) s.setPaused(d[1] == 1);
                    answer(id, new byte[] {d[0]});
                    break;
                }
                case 0x0C020008: { // pause or continue every open channel: vers, mode
                    Out o = playing(d[0]);
                    for (RecorderStream s : streams) if (s != null) s.setPaused(d[1] == 1);
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0A060007: { // normal play: ch, direction
                    RecorderStream s = stream(d[0]);
                    if (s != null) s.play(1, d[1] == 1);
                    answer(id, new byte[] {d[0]});
                    break;
                }
                case 0x0A060005: { // fast play: ch, direction, speed
                    RecorderStream s = stream(d[0]);
                    if (s != null) s.play(Math.max(2, be32(d, 2)), d[1] == 1);
                    answer(id, new byte[] {d[0]});
                    break;
                }
                case 0x0A060009: { // seek: ch, date, time
                    RecorderStream s = stream(d[0]);
                    if (s != null) s.seek(be32(d, 1), be32(d, 5));
                    answer(id, new byte[] {d[0]});
                    break;
                }
                case 0x0C060007: { // normal play of every open channel from a date and time: ver, date, time, direction
                    for (RecorderStream s : streams) {
                        if (s == null) continue;
                        if (be32(d, 1) > 0) s.seek(be32(d, 1), be32(d, 5));
                        s.play(1, d[9] == 1);
                    }
                    Out o = new Out().b(d[0]).be32(openCount());
                    for (RecorderStream s : streams) if (s != null) o.b(s.ch).be32(SUCCESS).be32(s.timestamp());
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0AA0000C: { // VOD transfer control: ch, frame type, date, time, direction, key frames, interval
                    RecorderStream s = stream(d[0]);
                    if (s != null) vodControl(s, be32(d, 2), be32(d, 6), d[10], d[11]);
                    answer(id, new byte[] {d[0]});
                    break;
                }
                case 0x0CA0000C: { // the same for every open channel: ver, date, time, scheme, direction, key frames, interval
                    Out o = new Out().b(d[0]).be32(openCount());
                    for (RecorderStream s : streams) {
                        if (s == null) continue;
                        vodControl(s, be32(d, 1), be32(d, 5), d[10], d[11]);
                        o.b(s.ch).be32(SUCCESS).be32(s.timestamp()).zeros(16);
                    }
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0A030201: // PTZ: ch, code
                case 0x0A030207: // preset: ch, preset
                    // The channel, PTZ code and preset number are never read, only counted; a
                    // recorder would move the camera or go to the preset.
                    ptzCommands.incrementAndGet();
                    answer(id, new byte[0]);
                    break;
                case 0x0A031000: // relay info
                    answer(id, new Out().b(relays.length).bytes(relays).toByteArray());
                    break;
                case 0x0A031001: // relay on or off: relay, action
                    if (d[0] < 0 || d[0] >= relays.length) {
                        fail(id, ERR_NOT_FOUND, new byte[0]);
                    } else {
                        // The action byte is only kept and reported back by the relay info
                        // request; no output is switched, as it would be on a recorder.
                        relays[d[0]] = d[1];
                        answer(id, new byte[0]);
                    }
                    break;
                case 0x0A040007: { // portable channel mask: key, channel count, recording state of each
                    Out o = new Out().bytes(new byte[48]).be32(CHANNELS);
                    for (boolean rec : portableRec) o.be32(rec ? 1 : 0);
                    answer(id, o.toByteArray());
                    break;
                }
                case 0x0A040008: // portable record setup: ch, on/off, key
                    if (d[0] < 0 || d[0] >= CHANNELS) {
                        fail(id, ERR_NOT_FOUND, new byte[0]);
                    } else {
                        portableRec[d[0]] = d[1] == 1;
                        answer(id, new byte[] {d[0], d[1]});
                    }
                    break;
                case 0x0A0B0100: { // is this phone registered: type, device id
                    String name = phones.get(str(d, 1));
                    if (name == null) fail(id, ERR_NOT_FOUND, new byte[0]);
                    else answer(id, new Out().str(name).toByteArray());
                    break;
                }
                case 0x0A0B0001: { // register a phone: type, name, device id
                    String name = str(d, 1);
                    phones.put(str(d, 3 + name.length()), name);
                    answer(id, new byte[0]);
                    break;
                }
                case 0x0A0B0002: // unregister a phone: type, device id
                    if (phones.remove(str(d, 1)) == null) fail(id, ERR_NOT_FOUND, new byte[0]);
                    else answer(id, new byte[0]);
                    break;
                case 0x0A7F0001: // heartbeat
                    answer(id, new byte[0]);
                    break;
                case 0x0A0A0000: // talkback on or off: on, mode
                    if (d[0] == 1) {
                        answer(id, new Out().b(0).b(0).bytes(new byte[16]).bytes(new byte[16]).be16(8000).b(16).b(1).be32(0).toByteArray());
                    } else {
                        fail(id, FAILURE, new byte[0]);
                    }
                    break;
                case 0x0A0A0001: { // talkback audio: size, data
                    int size = be32(d, 0);
                    // Only the size field is read; the audio itself is counted and dropped, not
                    // played as a recorder would play it.
                    talkbackBytes.addAndGet(size);
                    answer(id, new Out().be32(0).toByteArray());
                    break;
                }
                case 0x0AF00001: { // remote setting: "[SETTING SET]" lines of key=value, or a question
                    String[] lines = new String(d, StandardCharsets.US_ASCII).split("\n");
                    if (lines[0].equalsIgnoreCase("[SETTING SET]")) {
                        for (int i = 1; i < lines.length; i++) {
                            String[] kv = lines[i].split("=", 2);
                            if (kv.length == 2) settings.put(kv[0].trim(), kv[1].trim());
                        }
                    }
                    StringBuilder sb = new StringBuilder("[SETTING GET]\n");
                    synchronized (settings) {
                        for (Map.Entry<String, String> e : settings.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                    }
                    answer(id, sb.toString().getBytes(StandardCharsets.US_ASCII));
                    break;
                }
                // Phone video, audio and metadata, like next data, are only acknowledged by
                // echoing the first byte; their contents are discarded.
                case 0x0A060008: // next data
                case 0x0A040009: // video, audio and metadata sent by the phone
                case 0x0A04000A:
                case 0x0A04000B:
                    answer(id, d.length > 0 ? new byte[] {d[0]} : new byte[0]);
                    break;
                default:
                    fail(id, ERR_UNKNOWN_PID, new byte[0]);
            }
        }

        private void login(int id, byte[] d) throws Exception {
            String userId = str(d, 0), password = str(d, 2 + be16(d, 0));
            String found = null;
            for (Map.Entry<String, String> u : users.entrySet()) {
                String name = id == 0x0AA00004 ? hexSha256(u.getKey()) : u.getKey();
                if (name.equals(userId)) found = u.getKey();
            }
            if (found == null) {
                fail(id, ERR_NOTREG_USER, new byte[0]);
                return;
            }
            String expected = id == 0x0AA00004 ? hexSha256(users.get(found)) : users.get(found);
            if (!expected.equals(password)) {
                fail(id, ERR_WRONG_PSWD, new byte[0]);
                return;
            }
            user = found;
            boolean admin = found.equals("admin");
            int cameras = 0;
            for (int ch = 0; ch < CHANNELS; ch++) cameras |= 1 << (31 - ch);
            Out o = new Out().be16(CHANNELS).b(1).be32(cameras).be32(cameras)
                    .be32(admin ? 0 : 1 << (31 - (CHANNELS - 1)))
                    .be32(admin ? -1 : (1 << 30) | (1 << 27));
            o.zeros(32 * 10);	// PTZ info of 32 channels
            o.zeros(32);		// no presets
            o.b(1);				// two-way audio
            answer(id, o.toByteArray());
        }

        private byte[] deviceInfo() {
            Out o = new Out().b(1).str("ARM").be32(1000).be32(512).str("STANDIN-4CH").str("00:1C:42:12:34:56");
            o.b(1).b(CHANNELS).b(CHANNELS).b(4).b(relays.length).b(4).b(100).b(0).b(0).be32(8000);
            o.b(1).b(0).b(0).b(1).b(0).b(0);	// software and hardware versions
            o.b(0).b(0).bytes(new byte[] {127, 0, 0, 1}).bytes(new byte[] {(byte) 255, 0, 0, 0}).zeros(12);
            for (int ch = 0; ch < CHANNELS; ch++) o.str(RecorderStream.title(ch)).b(1).b(30).b(1).b(ch == 0 ? 1 : 0);
            return o.toByteArray();
        }

        private byte[] lastRecord() {
            Calendar day = today();
            int limit = minuteLimit(dateOf(day));
            if (limit < FIRST_MIN) {
                day.add(Calendar.DAY_OF_MONTH, -1);
                limit = LAST_MIN;
            }
            limit = Math.min(limit, LAST_MIN);
            return new Out().be32(dateOf(day)).be32(limit / 60 * 10000 + limit % 60 * 100).toByteArray();
        }

        /** The new log form: events of the day after the given serial, 50 at most, of one minor type or all. */
        private byte[] eventLog(byte[] d) {
            long serial = be64(d, 0);
            int flag = be32(d, 8);
            int date = (int) (be64(d, 12) / 1000000000L);
            int n = 28, majors = be32(d, n);
            n += 4 + majors;
            int minors = be32(d, n);
            int minor = minors > 0 ? d[n + 4] : 0;
            n += 4 + minors + 4 + 4 + 8 + 4 + 2 + 4;
            int max = be32(d, n);
            List<Event> page = new ArrayList<Event>();
            boolean more = false;
            for (Event ev : events(date)) {
                if (ev.serial <= serial || (minor > 0 && (ev.major != 2 || ev.minor != minor))) continue;
                if (page.size() == max) {
                    more = true;
                    break;
                }
                page.add(ev);
            }
            Out o = new Out().be32(SUCCESS).be32(more ? flag : flag | NO_MORE_DATA).be32(page.size());
            for (Event ev : page) {
                o.be64(ev.serial).str("SMS").be32(ev.major).be32(ev.minor).be32(0).be32(0x7f000001).be64(0).be32(getPort())
                        .be32(ev.channel).be32(0).be32(0).be32(0).be32(0).be32(0).be32(0).str("").be32(ev.date).be32(ev.time).b(0);
            }
            return o.toByteArray();
        }

        /** The old log form: 130-byte records in the older numbering, time fields in their first byte. */
        private byte[] oldEventLog(int date) {
            Out records = new Out();
            for (Event ev : events(date)) {
                int info = oldType(ev) == 0x43 ? 1 << ev.channel : Math.max(ev.channel, 0);
                records.b(ev.major).b(oldType(ev)).le32(info).zeros(32).zeros(16).zeros(32);
                records.le32(ev.time % 100).le32(ev.time / 100 % 100).le32(ev.time / 10000)
                        .le32(date % 100).le32(date / 100 % 100 - 1).le32(date / 10000 - 1900).zeros(20);
            }
            return new Out().be32(date).be32(records.size()).bytes(records.toByteArray()).toByteArray();
        }

        private Out playing(int vers) {
            Out o = new Out().b(vers).be32(openCount());
            for (RecorderStream s : streams) if (s != null) o.b(s.ch).be32(SUCCESS);
            return o;
        }

        private void vodControl(RecorderStream s, int date, int time, int direction, int keyFrames) {
            if (date > 0) s.seek(date, time);
            s.play(keyFrames == 1 ? 4 : 1, direction == 1);
        }

        private RecorderStream stream(int ch) {
            return ch >= 0 && ch < CHANNELS ? streams[ch] : null;
        }

        private int openCount() {
            int n = 0;
            for (RecorderStream s : streams) if (s != null) n++;
            return n;
        }

        private synchronized boolean openChannel(int ch, int mode, int date, int time) {
            if (ch < 0 || ch >= CHANNELS || (!user.equals("admin") && ch == CHANNELS - 1)) return false;
            closeChannel(ch);
            streams[ch] = new RecorderStream(this, ch, mode == 1, date, time, encryptMode);
            streams[ch].start();
            return true;
        }

        private synchronized void closeChannel(int ch) {
            if (ch < 0 || ch >= CHANNELS || streams[ch] == null) return;
            streams[ch].finish();
            streams[ch] = null;
        }
    }
}
