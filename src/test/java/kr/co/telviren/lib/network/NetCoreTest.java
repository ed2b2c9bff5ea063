/*
 * Integration tests of NetCore against a Recorder listening on a local port. Each connection gets
 * a dynamic-proxy PacketSource_Listener that records every callback as {name, args} in calls.
 * Tests send requests and wait for callbacks by name with await, which consumes the queue in
 * arrival order and drops calls with other names. Waiting for the same name twice therefore takes
 * two separate deliveries. Tests that connect more than once call close() in between, and @After
 * closes whatever is left. A few tests feed byte arrays straight to the response parsers instead.
 */
package kr.co.telviren.lib.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kr.co.telviren.lib.DeviceInfo;
import kr.co.telviren.lib.EventItem_Ex;
import kr.co.telviren.lib.codec.error.mFocusError;
import kr.co.telviren.lib.source.PacketSource_Listener;
import kr.co.telviren.lib.source.VideoPacket;
import standin.Recorder;
import standin.WebServices;
import kr.co.telviren.lib.ServicesTest;

@RunWith(RobolectricTestRunner.class)
public class NetCoreTest {
    private Recorder recorder;
    private NetCore core;
    /**
     * Filled from NetCore's own threads and drained by the test thread, hence a blocking,
     * thread-safe queue. Calls from an earlier connection stay queued unless cleared, as
     * firstFrame does.
     */
    private final LinkedBlockingQueue<Object[]> calls = new LinkedBlockingQueue<Object[]>();

    @After
    public void close() {
        if (core != null) core.disconnect();
        if (recorder != null) recorder.stop();
    }

    /** A listener as the screens use one: asks for the bypass info once connected. */
    private NetCore connect(String user, String password, int encryptMode, boolean oldLog, boolean plainLogin) throws Exception {
        // Port 0 lets the Recorder pick a free port; the arguments set its encryption mode, the
        // old event-log form and plain login.
        recorder = new Recorder(0, encryptMode, oldLog, plainLogin).start();
        return connectTo(recorder.getPort(), user, password);
    }

    private NetCore connectTo(int port, String user, String password) {
        return connectTo("127.0.0.1", port, user, password);
    }

    private NetCore connectTo(String address, int port, String user, String password) {
        // core is assigned before connect, so the listener below never sees it null when
        // recvConnect arrives.
        core = new NetCore();
        core.setListener((PacketSource_Listener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PacketSource_Listener.class}, (proxy, method, args) -> {
                    calls.add(new Object[] {method.getName(), args});
                    // args[0] is the connect result, and only a successful connect asks for the
                    // bypass info.
                    if (method.getName().equals("recvConnect") && (Boolean) args[0]) core.requestBypass();
                    // Listener methods that return boolean get true; everything else gets null,
                    // which suits void callbacks.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        // Only address, port and credentials are set; everything else keeps DeviceInfo's defaults.
        DeviceInfo site = new DeviceInfo();
        site.siteIP = address;
        site.sitePort = port;
        site.userID = user;
        site.userPW = password;
        core.connect(site);
        return core;
    }

    private Object[] await(String name) throws InterruptedException {
        return await(name, 10000);
    }

    private Object[] await(String name, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        Object[] call;
        // The remaining time is recomputed on every poll. Once the deadline passes, poll gets a
        // zero or negative timeout and returns null at once, ending in AssertionError.
        while ((call = calls.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            if (call[0].equals(name)) return (Object[]) call[1];
        }
        throw new AssertionError("no " + name);
    }

    private static int today() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1. The result is the eight-digit year-month-day
        // number, so today % 100 is the day of the month.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void loginAppliesMasksOfAdminAndLimitedUser() throws Exception {
        connect("admin", "1234", 0, false, false);
        DeviceInfo admin = (DeviceInfo) await("recvLogin")[0];
        // The Recorder reports four channels.
        assertEquals(4, admin.chMax);
        assertTrue(admin.cameraExist[3] && admin.recording[0] && admin.PTZ && admin.playback);
        // The admin gets channel 3 unlocked, while the guest below gets it locked but keeps
        // channel 0.
        assertFalse(admin.lockPermit[3]);
        assertEquals(1, await("recvDeviceInfo")[0]);
        close();

        // The guest logs in with plainLogin set on the Recorder.
        connect("guest", "guest", 0, false, true);
        DeviceInfo guest = (DeviceInfo) await("recvLogin")[0];
        assertTrue(guest.search && guest.playback);
        assertFalse(guest.PTZ || guest.menuSystem || guest.shutdown);
        assertTrue(guest.lockPermit[3]);
        assertFalse(guest.lockPermit[0]);
    }

    @Test
    public void loginAndConnectionErrors() throws Exception {
        connect("admin", "wrong", 0, false, false);
        // Codes as observed here: wrong password 5, unknown user 4, refused port 1, and a P2P peer
        // that never answers 0.
        assertEquals(5, ((mFocusError) await("recvError")[0]).code);
        close();
        connect("nobody", "1234", 0, false, true);
        assertEquals(4, ((mFocusError) await("recvError")[0]).code);
        close();

        // Binds a free port and closes it at once, so nothing listens there and the connect is
        // refused.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        connectTo(port, "admin", "1234");
        assertEquals(1, ((mFocusError) await("recvError")[0]).code);
        close();

        // This socket accepts connections but never sends anything; try-with-resources closes it
        // after the check.
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            ServicesTest.mapId(silent.getLocalPort());
            // Port 0 is passed because the id is resolved through the mapping file.
            connectTo(ServicesTest.ID, 0, "admin", "1234");
            // That error comes only after NetCore's WAIT_CONNETC_TIME seconds, so the wait is that
            // long plus 5 s.
            assertEquals(0, ((mFocusError) await("recvError", NetCore.WAIT_CONNETC_TIME * 1000 + 5000)[0]).code);
        } finally {
            System.clearProperty("p2p.settings");
        }
    }

    @Test
    public void answersSkipCamerasWithoutRecordingsAndParseAfterAClear() {
        // The buffer has 2883 bytes: a leading byte set to 2, then two blocks of 1 + 1440 bytes.
        // The only byte set is index 1 + 1441 + 1 + 420 = 1863, minute 420 of the second block.
        // The all-zero first block is passed over, and the result reads "0700".
        byte[] minutes = new byte[1 + 2 * (1 + 1440)];
        minutes[0] = 2;
        minutes[1 + 1 + 1440 + 1 + 7 * 60] = 1;
        NetResponse_RecordTime first = new NetResponse_RecordTime();
        first.parseData(minutes, minutes.length, 1);
        assertEquals("0700", first.szRecTime);

        // 30 bytes with index 4 set to 1 and index 5 set to 2. After parsing, the first entry's
        // camNum is 2.
        byte[] trans = new byte[1 + 4 + 25];
        trans[4] = 1;
        trans[5] = 2;
        NetResponse_VODTransCtrl_Ex answer = new NetResponse_VODTransCtrl_Ex();
        // clear runs before parseData, and the list is still filled by the parse that follows.
        answer.clear();
        answer.parseData(trans, trans.length);
        assertEquals(2, answer.cam_result_list.get(0).camNum);
    }

    @Test
    public void connectsByP2PIdThroughIotcAndByDdnsName() throws Exception {
        recorder = new Recorder(0, 0, false, false).start();
        ServicesTest.mapId(recorder.getPort());
        try {
            connectTo(ServicesTest.ID, 0, "admin", "1234");
            // Whether the P2P path was taken is already known when connectTo returns.
            assertTrue(core.IsP2PConnect());
            assertEquals(4, ((DeviceInfo) await("recvLogin")[0]).chMax);
            // Sleeps two seconds past the timeout that gave code 0 above, to show it does not fire
            // once logged in.
            Thread.sleep((NetCore.WAIT_CONNETC_TIME + 2) * 1000L);
            for (Object[] call : calls) assertFalse(call[0].equals("recvError"));
            core.requestCheckAlive();
            // The connection still answers after the wait.
            await("recvCheckAlive");
        } finally {
            System.clearProperty("p2p.settings");
        }
        // Only the client is dropped; the Recorder keeps running for the DDNS connect below.
        core.disconnect();

        Properties map = new Properties();
        // Names under .example never resolve in public DNS, so the login below works only through
        // this served mapping to 127.0.0.1.
        map.setProperty("ddns.shop", "127.0.0.1");
        WebServices web = new WebServices(map);
        try {
            connectTo("shop.ddns1.example", recorder.getPort(), "admin", "1234");
            await("recvLogin");
        } finally {
            web.stop();
        }
    }

    @Test
    public void searchRequestsReachTheirCallbacks() throws Exception {
        connect("admin", "1234", 0, false, false);
        await("recvLogin");
        int today = today();

        core.requestRecordDate(today, 0);
        boolean[] days = (boolean[]) await("recvRecDate")[0];
        // days is indexed by day of the month minus one, e.g. the 15th is index 14.
        assertTrue(days[today % 100 - 1]);

        core.requestSearchInfo();
        Object[] first = await("recvRecTime");
        assertEquals(1, first[1]);
        // The first recorded time comes back as 700, with 1 as its second argument.
        assertEquals(700, first[0]);
        // requestOldestRecDate answers synchronously with an eight-digit date number earlier than
        // today's.
        assertTrue(core.requestOldestRecDate() < today);

        core.requestLastRecDateTime();
        Object[] last = await("recvLastRecDateTime");
        // Accepts today's number or the one just below it.
        assertTrue((Integer) last[0] >= today - 1);

        // 0xF sets the four low bits, one per channel of the four reported at login.
        core.requestIntelliSearchInfo(core.requestOldestRecDate(), 0xF);
        int[] minutes = (int[]) await("recvIntelliInfo")[1];
        // minutes is indexed by minute of the day. Index 419 is 0; from 420 the values are 1, then
        // 2 at 440 and 3 at 460, stepping every 20 minutes.
        assertEquals(0, minutes[6 * 60 + 59]);
        assertEquals(1, minutes[7 * 60]);
        assertEquals(2, minutes[7 * 60 + 20]);
        assertEquals(3, minutes[7 * 60 + 40]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eventLogPagesAndFallsBackToTheOldForm() throws Exception {
        connect("admin", "1234", 0, false, false);
        await("recvLogin");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // The date number scaled by 10^9. The long literal keeps the product from overflowing int.
        long day = (c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH)) * 1000000000L;

        // Serial 0 asks for the first page and filter 0 for all events.
        core.requestEventLog_Ex(day, 0, 0);
        Object[] page = await("recvEventLog_Ex");
        ArrayList<EventItem_Ex> events = (ArrayList<EventItem_Ex>) page[0];
        assertEquals(50, events.size());
        // The second callback argument is the last item's dSerial, which is sent back to fetch the
        // next page.
        assertEquals(events.get(49).dSerial, page[1]);
        core.requestEventLog_Ex(day, (Long) page[1], 0);
        page = await("recvEventLog_Ex");
        assertEquals(17, ((ArrayList<EventItem_Ex>) page[0]).size());
        // The second page holds the remaining 17 of 67 events, and a serial of 0 marks the end.
        assertEquals(0L, page[1]);

        // Filter 1 returns only the 16 events whose nMinor is 1.
        core.requestEventLog_Ex(day, 0, 1);
        events = (ArrayList<EventItem_Ex>) await("recvEventLog_Ex")[0];
        assertEquals(16, events.size());
        for (EventItem_Ex e : events) assertEquals(1, e.nMinor);
        close();

        // With the Recorder's old log form, the same request answers through recvEventLog, whose
        // second argument is 67 × 130 = 8710.
        connect("admin", "1234", 0, true, false);
        await("recvLogin");
        core.requestEventLog_Ex(day, 0, 0);
        Object[] old = await("recvEventLog");
        assertEquals(67 * 130, old[1]);
    }

    @Test
    public void controlRequestsReachTheirCallbacks() throws Exception {
        connect("admin", "1234", 0, false, false);
        await("recvLogin");
        core.requestCheckAlive();
        await("recvCheckAlive");
        core.requestRelayInfo();
        // The callback argument is a boxed Byte, so the expected value is cast; an Integer 2 would
        // not be equal to it.
        assertEquals((byte) 2, await("recvRespRelayInfo")[0]);
        core.requestRelayOnOff(1, true);
        assertEquals(true, await("recvRespRelaySet")[0]);
        core.requestPortableChMsk();
        assertEquals(4, await("recvPortableChMsk")[0]);
        core.requestPortableRecSetup(2, false, "");
        Object[] setup = await("recvPortableRecSetup");
        assertEquals((byte) 2, setup[0]);
        assertEquals((byte) 0, setup[1]);

        // The Recorder keeps registration state within the connection: check false, attach true,
        // check true, detach true, then detach again false.
        core.CheckReg_MyPhone("phone-1");
        assertEquals(false, await("recvRespDeviceRegCheck")[0]);
        core.Attach_MyPhone("My phone", "phone-1");
        assertEquals(true, await("recvRespDeviceAttach")[0]);
        core.CheckReg_MyPhone("phone-1");
        assertEquals(true, await("recvRespDeviceRegCheck")[0]);
        core.Detach_MyPhone("phone-1");
        assertEquals(true, await("recvRespDeviceDetach")[0]);
        core.Detach_MyPhone("phone-1");
        assertEquals(false, await("recvRespDeviceDetach")[0]);

        core.requestTalkbackOnOff(true);
        assertEquals(true, await("recvTalkback_OnOff")[0]);
        core.requestTalkbackTrans(320, new byte[320]);
        core.requestTalkbackOnOff(false);
        assertEquals(false, await("recvTalkback_OnOff")[0]);
        // The bytes are sent before talkback is switched off, so once the off reply arrives the
        // Recorder has counted all 320.
        assertEquals(320, recorder.talkbackBytes.get());
    }

    @Test
    public void playbackRequestsReachTheirCallbacks() throws Exception {
        connect("admin", "1234", 0, false, false);
        await("recvLogin");
        // One flag per channel index across 64 entries; 1 opens that channel.
        int[] chs = new int[64];
        chs[1] = 1;
        core.requestCHOpen(chs, 1, today(), 80000, 0);
        assertEquals(1, await("recvRespOpenCH")[0]);
        core.requestPlayFast(chs, false, 4);
        assertEquals(1, await("recvRespPlayFast")[0]);
        core.requestPlayNormal(chs, false, 0);
        assertEquals(1, await("recvRespPlayNormal")[0]);
        core.requestRandomSeek(chs, today(), 90000);
        assertEquals(1, await("recvRespRandomSearch")[0]);
        core.requestPlayNormal_Ex(today(), 100000, 0);
        assertEquals(1, await("recvRespPlayNormal_Ex")[0]);
        core.requestVODTransControl_Ex(today(), 110000, 0, 0, 0);
        assertEquals(1, await("recvRespVODTransCtrl_Ex")[0]);
        core.requestCHClose(chs);
        assertEquals(1, await("recvRespCloseCH")[0]);

        chs[3] = 1;
        core.requestCHOpen_Ex(chs, 2, 0, 0, 0, 0);
        assertEquals(1, await("recvRespOpenCH")[0]);
        // Opening channels 1 and 3 gives one recvRespOpenCH each, in that order, so the argument
        // is the channel index.
        assertEquals(3, await("recvRespOpenCH")[0]);
        core.requestCHClose_Ex(chs, 2);
        assertEquals(1, await("recvRespCloseCH")[0]);
    }

    private VideoPacket firstFrame(int encryptMode, int ch) throws Exception {
        // Clearing stops calls from a previous connection from satisfying the waits below.
        calls.clear();
        connect("admin", "1234", encryptMode, false, false);
        await("recvLogin");
        int[] chs = new int[64];
        chs[ch] = 1;
        core.requestCHOpen(chs, 1, today(), 80000, 0);
        VideoPacket frame = (VideoPacket) await("recvVPacket")[0];
        // Each call gets its own Recorder and connection, so frames from different encryption
        // modes can be compared.
        close();
        return frame;
    }

    @Test
    public void openChannelStreamsDecodableH264() throws Exception {
        connect("admin", "1234", 0, false, false);
        await("recvLogin");
        int[] chs = new int[64];
        chs[2] = 1;
        core.requestCHOpen(chs, 0, 0, 0, 0);
        H264Decoder decoder = new H264Decoder();
        for (int i = 0; i < 3; i++) {
            VideoPacket frame = (VideoPacket) await("recvVPacket")[0];
            // Channel index 2 carries the title "CAM 3".
            assertEquals(2, frame.ch);
            assertEquals("CAM 3", frame.ch_title);
            // Every frame starts with the four-byte start code 00 00 00 01; only the first is
            // checked to be packet type 1.
            assertArrayEquals(new byte[] {0, 0, 0, 1}, java.util.Arrays.copyOf(frame.data, 4));
            if (i == 0) assertEquals(1, frame.packetType);
            Picture out = Picture.create(320, 240, ColorSpace.YUV420J);
            // One decoder is kept across the loop, so later frames decode against earlier ones and
            // must arrive in order. Each frame has to fit the 320×240 picture.
            assertNotNull(decoder.decodeFrame(ByteBuffer.wrap(frame.data, 0, frame.len), out.getData()));
        }
    }

    @Test
    public void encryptedStreamsArriveDecrypted() throws Exception {
        VideoPacket plain = firstFrame(0, 0);
        for (int mode : new int[] {0x10, 0x11, 0x14}) {
            VideoPacket decrypted = firstFrame(mode, 0);
            assertEquals(plain.len, decrypted.len);
            // Once decrypted, a frame must match the unencrypted first frame byte for byte over
            // the whole array.
            assertArrayEquals(plain.data, decrypted.data);
        }
    }
}
