/*
 * Drives the playback screen end to end under Robolectric against a local recorder that is started
 * before each test and stopped after it. Each test adds a site record pointing at the recorder's
 * port and launches the monitor activity with playback extras through the launcher. It then reads
 * the clock text that appears once channel 0 has drawn a frame. Setup computes yesterday twice: as
 * a yyyyMMdd integer for the intent, and as the slash-formatted text the screen shows, so both
 * checks refer to the same day. Timing rests on real sleeps, each followed by a settle of the
 * launcher.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import standin.Recorder;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Every activity start and tap in this class goes through this one launcher.
     */
    private final AppLauncher host = new AppLauncher();
    private Recorder recorder;
    private int yesterday;
    private String yesterdayText;

    @Before
    public void startRecorder() throws Exception {
        // The recorder starts first so its port exists before monitor() writes it into the site
        // record. Permissions are granted before any activity starts, so no test begins with them
        // denied.
        recorder = new Recorder(0, 0, false, false).start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLauncher.PERMISSIONS);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Packs the date as year*10000 + month*100 + day. Calendar months are zero-based, hence
        // the +1; month 3, day 2 contributes 302.
        yesterday = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        yesterdayText = new SimpleDateFormat("yyyy/MM/dd").format(c.getTime());
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * Opens the site database, adds a site named Shop on the recorder's port, and looks its id up
     * by name because the database assigns the id. Mode, date, time and event flag go into the
     * extras the monitor reads.
     */
    private Act_Monitor monitor(int mode, int date, int time, int eventConnect) {
        AppMain app = AppMain.getInstance();
        app.openDB();
        app.db.add("Shop", "127.0.0.1", recorder.getPort(), "admin", "1234", 80, 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_Monitor.class);
        i.putExtra("PLAYMODE", mode);
        i.putExtra("DVRID", app.db.DeviceList.getDVR_ByName("Shop").id);
        i.putExtra("PBDATE", date);
        i.putExtra("PBTIME", time);
        i.putExtra("EVENTCONNECT", eventConnect);
        return (Act_Monitor) host.start(Act_Monitor.class, i);
    }

    /** The time text after the next frame of channel 0 is shown. */
    private String shown(Act_Monitor m) throws InterruptedException {
        // Waits through MonitorTest.drawn for channel 0 to draw, so the text returned belongs to a
        // shown frame and not to the initial layout.
        MonitorTest.drawn(host, m, 0);
        return ((TextView) m.findViewById(R.id.Txt_GlobalTime)).getText().toString();
    }

    private static int seconds(String shown) {
        // Skips the 11-character "yyyy/MM/dd " prefix and turns HH:mm:ss into seconds of the day,
        // so "… 10:00:05" gives 36005. Only the time of day counts, so a span crossing midnight
        // comes out negative.
        String[] t = shown.substring(11).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    /**
     * Real time passes for the recorder's threads, then settle lets the main looper run what they
     * posted.
     */
    private void waitMs(int ms) throws InterruptedException {
        Thread.sleep(ms);
        host.settle();
    }

    @Test
    public void playbackShowsFramesOfTheRequestedTime() throws Exception {
        // 100000 is 10:00:00 in HHmmss form. The asserted prefix leaves the last digit of the
        // seconds open, so the first frame may be a few seconds past the requested time.
        Act_Monitor m = monitor(Lib_Play_Mode.VODMODE, yesterday, 100000, 0);
        String shown = shown(m);
        assertTrue(shown, shown.startsWith(yesterdayText + " 10:00:0"));
        ScrView tile = m.mMultiScrView.mView[0];
        assertEquals(yesterdayText, tile.mScrCorner[2]);
        assertEquals(m.getString(R.string.act_play_title), ((TextView) m.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void aStartFromAnEventBeginsThePrerollEarlier() throws Exception {
        // With PREROLL_TIME 10 and the event flag set to 1, playback must start ten minutes early:
        // 10:00:00 becomes 09:50:0x.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("PREROLL_TIME", 10).commit();
        Act_Monitor m = monitor(Lib_Play_Mode.VODMODE, yesterday, 100000, 1);
        String shown = shown(m);
        assertTrue(shown, shown.startsWith(yesterdayText + " 09:50:0"));
    }

    @Test
    public void pauseStopsFramesContinueAndFastForwardMoveOn() throws Exception {
        Act_Monitor m = monitor(Lib_Play_Mode.VODMODE, yesterday, 100000, 0);
        shown(m);
        host.tap("Play/Pause");
        waitMs(500);
        ScrView tile = m.mMultiScrView.mView[0];
        // Clearing the ready flag by hand mimics a draw. If the flag is still false a second
        // later, no frame arrived while paused.
        tile.SetDataReady(false);	// as a draw does
        waitMs(1000);
        assertFalse("no frame while paused", tile.mbDataReady);

        host.tap("Play/Pause");
        // Measures how many seconds of video pass during two seconds of wall time in normal play,
        // then again after three fast-forward taps. Fast play must cover more than three times the
        // normal span; 2 s normal needs more than 6 s fast.
        int normalStart = seconds(shown(m));
        waitMs(2000);
        int normal = seconds(shown(m)) - normalStart;

        host.tap(">>");
        host.tap(">>");
        host.tap(">>");
        // The half-second wait lets the speed change reach the stream before the fast-forward
        // baseline is read.
        waitMs(500);
        int fastStart = seconds(shown(m));
        waitMs(2000);
        int fast = seconds(shown(m)) - fastStart;
        assertTrue(normal + " s at normal play, " + fast + " s fast", fast > 3 * normal);
    }

    @Test
    public void switchesToLiveAndBack() throws Exception {
        Act_Monitor m = monitor(Lib_Play_Mode.VODMODE, yesterday, 100000, 0);
        shown(m);
        // Going live is checked at once through the title and the hidden play controls. After a
        // short wait, the clock text must show today's date.
        host.tap(m.getString(R.string.bt_vod_gotolive));
        assertEquals(m.getString(R.string.act_monitoring_title), ((TextView) m.findViewById(R.id.header_title)).getText().toString());
        assertEquals(View.GONE, m.findViewById(R.id.vod_playcontrol).getVisibility());
        waitMs(500);
        String today = new SimpleDateFormat("yyyy/MM/dd").format(Calendar.getInstance().getTime());
        assertTrue(shown(m).startsWith(today));

        host.tap(m.getString(R.string.bt_live_gotovod));
        assertEquals(View.VISIBLE, m.findViewById(R.id.vod_playcontrol).getVisibility());
        waitMs(500);
        // Back in playback, the shown time must lie within two minutes of five minutes before now.
        // At 14:30, now is 52200 and the played time must be near 51900. The check is waived in
        // the first five minutes after midnight, when that point falls on the previous day.
        int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600 + Calendar.getInstance().get(Calendar.MINUTE) * 60;
        int played = seconds(shown(m));
        assertTrue(Math.abs(now - 5 * 60 - played) < 120 || now < 5 * 60);
    }

    @Test
    public void searchOpensTheCalendarAtThePlayedTime() throws Exception {
        Act_Monitor m = monitor(Lib_Play_Mode.VODMODE, yesterday, 100000, 0);
        shown(m);
        host.tap(m.getString(R.string.bt_vod_timesearch));
        // Polls up to 50 times at 50 ms for the calendar to become the top activity, because it
        // does not appear synchronously after the tap.
        for (int i = 0; i < 50 && !(host.top() instanceof Act_SearchCalendar); i++) waitMs(50);
        assertTrue(host.top() instanceof Act_SearchCalendar);
        assertTrue(m.isFinishing());
        Intent i = host.top().getIntent();
        // On this path PREV_ACTIVITY must not be "LIST", the value used when the search is opened
        // from the site list. The extras also carry the played date and hour, the recorded range,
        // and a previous screen mode.
        assertNotEquals("LIST", i.getStringExtra("PREV_ACTIVITY"));
        assertEquals(yesterday, i.getIntExtra("LATEST_P_DATE", 0));
        assertEquals(10, i.getIntExtra("LATEST_P_TIME", 0) / 10000);
        assertTrue(i.getIntExtra("FIRSTDAY", 0) < yesterday);
        assertEquals(70000, i.getIntExtra("FIRSTTIME", 0));
        assertTrue(i.getIntExtra("LATESTDAY", 0) >= yesterday);
        assertEquals(4, i.getIntExtra("PREV_SCR_MODE", 0));
    }

    @Test
    public void talkbackFramesReachTheRecorder() throws Exception {
        // The shadow microphone returns a full buffer every 40 ms, which gives talkback a steady
        // source. An interrupt ends the read with 0 bytes.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInBytes;
            }
        });
        // Live mode passes 0 for both date and time.
        Act_Monitor m = monitor(Lib_Play_Mode.LIVEMODE, 0, 0, 0);
        shown(m);
        assertEquals(View.VISIBLE, m.findViewById(R.id.toggleButton2).getVisibility());
        host.tap("Talk");
        // Waits up to 2.5 s for the recorder to count any talkback bytes after Talk is tapped.
        for (int i = 0; i < 50 && recorder.talkbackBytes.get() == 0; i++) waitMs(50);
        assertTrue(recorder.talkbackBytes.get() > 0);
        // A second Talk tap must stop sending: after 300 ms to drain, the byte count must not grow
        // over the next 500 ms.
        host.tap("Talk");
        waitMs(300);
        long sent = recorder.talkbackBytes.get();
        waitMs(500);
        assertEquals(sent, recorder.talkbackBytes.get());
    }
}
