/*
 * Exercises the recording search: opening the calendar from the site list, its month grid, the
 * hour and minute lanes for a picked day, the time picker's range check, and the ways back. Each
 * test runs against a freshly started recorder and reaches the calendar through the list menu or
 * an explicit intent. Recording info arrives asynchronously, so waitFor polls the launcher until
 * the calendar sets mbInitInfo and holds arr_nRecDataInfo before any view is read. Lane cells are
 * addressed as 24 plus the hour and 60 plus the minute.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import standin.Recorder;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final AppLauncher host = new AppLauncher();
    private Recorder recorder;
    /**
     * Captured when the test instance is made; every expected date in the assertions derives from
     * it.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void startRecorder() throws Exception {
        recorder = new Recorder(0, 0, false, false).start();
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * Packs the date as yyyyMMdd, the same form the calendar extras use, raising the zero-based
     * Calendar month by one.
     */
    private static int date(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Cell backgrounds are ColorDrawables, so their colour is the state each assertion compares.
     */
    private static int colour(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /**
     * Polls up to 100 times at 50 ms, settling after each sleep, then fails if the condition never
     * held.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            host.settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The site list's "VOD search" on a site at the address and port. */
    private void vodSearch(String address, int port) {
        AppMain app = AppMain.getInstance();
        app.openDB();
        // An address without a dot is saved with a last argument of 1, all others with 0. The P2P
        // test passes an id here instead of an address.
        app.db.add("Shop", address, port, "admin", "1234", 80, address.contains(".") ? 0 : 1);
        host.start(Act_DeviceList.class, null);
        host.tap("Shop");
        host.tap(host.top().getString(R.string.bt_listmenu_vod));
    }

    private Act_SearchCalendar calendar() throws InterruptedException {
        return calendar("127.0.0.1");
    }

    private Act_SearchCalendar calendar(String address) throws InterruptedException {
        vodSearch(address, recorder.getPort());
        waitFor(() -> host.top() instanceof Act_SearchCalendar);
        final Act_SearchCalendar sc = (Act_SearchCalendar) host.top();
        // The calendar becomes top before its data arrives, so this waits for both the init flag
        // and the recording data.
        waitFor(() -> sc.mbInitInfo && sc.arr_nRecDataInfo != null);
        return sc;
    }

    @Test
    public void vodSearchOpensTheCalendarWithTheRecordedRange() throws Exception {
        Act_SearchCalendar sc = calendar();
        Intent i = sc.getIntent();
        Calendar oldest = (Calendar) today.clone();
        oldest.add(Calendar.DAY_OF_MONTH, -13);
        // The recorder must report a range that starts 13 days back at 07:00:00 and ends no
        // earlier than yesterday. "LIST" marks the site-list path.
        assertEquals(date(oldest), i.getIntExtra("FIRSTDAY", 0));
        assertEquals(70000, i.getIntExtra("FIRSTTIME", 0));
        assertTrue(i.getIntExtra("LATESTDAY", 0) >= date(today) - 1);
        assertEquals("LIST", i.getStringExtra("PREV_ACTIVITY"));

        // With the recorder stopped, a new launcher runs VOD search on a site at the dead port. It
        // must stay on the site list and show the fail_recv_rec_data toast.
        recorder.stop();
        AppLauncher other = new AppLauncher();
        AppMain.getInstance().db.DeviceList_DeleteAll();
        AppMain.getInstance().db.add("Gone", "127.0.0.1", recorder.getPort(), "admin", "1234", 80, 0);
        other.start(Act_DeviceList.class, null);
        other.tap("Gone");
        other.tap(sc.getString(R.string.bt_listmenu_vod));
        for (int n = 0; n < 40 && ShadowToast.shownToastCount() == 0; n++) {
            Thread.sleep(50);
            other.settle();
        }
        assertTrue(other.top() instanceof Act_DeviceList);
        assertEquals(sc.getString(R.string.fail_recv_rec_data),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void theCalendarMarksRecordedDaysAndPagesTheMonth() throws Exception {
        final Act_SearchCalendar sc = calendar();
        gsCalendar cal = sc.cal;
        int day = today.get(Calendar.DAY_OF_MONTH);
        // Grid cells begin at m_startPos, so day d is at index d + m_startPos - 1. Today must be
        // marked recorded, and tomorrow, if it is in this month, must have the plain colour.
        assertEquals(cal.m_recordedColor, colour(cal.m_cellTextBtn[day + cal.m_startPos - 1]));
        if (day + 1 <= cal.m_lastDay)
            assertEquals(cal.m_cellColor, colour(cal.m_cellTextBtn[day + cal.m_startPos]));

        sc.findViewById(R.id.Button01).performClick();
        // Button01 pages back one month. (month + 11) % 12 + 1 gives the previous month's number;
        // January, zero-based 0, gives 12.
        assertEquals(String.valueOf((today.get(Calendar.MONTH) + 11) % 12 + 1), ((TextView) sc.findViewById(R.id.tv2)).getText().toString());
        waitFor(() -> sc.mbInitInfo);
        Calendar lastOfPrev = (Calendar) today.clone();
        lastOfPrev.set(Calendar.DAY_OF_MONTH, 1);
        lastOfPrev.add(Calendar.DAY_OF_MONTH, -1);
        // The last day of the previous month counts as recorded only when the 13-day range reaches
        // it, which happens when today is day 13 or earlier.
        int expected = day <= 13 ? cal.m_recordedColor : cal.m_cellColor;
        assertEquals(expected, colour(cal.m_cellTextBtn[lastOfPrev.get(Calendar.DAY_OF_MONTH) + cal.m_startPos - 1]));
    }

    @Test
    public void aP2PSiteIsReachedThroughANewRelayAndLeavesTheOtherSitesAlone() throws Exception {
        try {
            // The P2P id is mapped to the recorder's port. After the recorder restarts on a new
            // port, the id is mapped again, and paging the month must still load through the new
            // port.
            ServicesTest.mapId(recorder.getPort());
            final Act_SearchCalendar sc = calendar(ServicesTest.ID);
            recorder.stop();
            recorder = new Recorder(0, 0, false, false).start();
            ServicesTest.mapId(recorder.getPort());
            sc.findViewById(R.id.Button01).performClick();
            waitFor(() -> sc.mbInitInfo);

            AppMain app = AppMain.getInstance();
            app.db.add("Gone", "127.0.0.1", 1, "admin", "1234", 80, 0);
            host.tap(sc.getString(R.string.act_search_time_cancel));
            host.tap("Gone");
            host.tap(sc.getString(R.string.bt_listmenu_vod));
            waitFor(() -> ShadowToast.shownToastCount() > 0);
            assertTrue(host.top() instanceof Act_DeviceList);
            app.db.readDB();
            assertEquals("127.0.0.1", app.db.DeviceList.getDVR_ByName("Gone").siteIP);
        } finally {
            // Clears p2p.settings so it does not carry into later tests.
            System.clearProperty("p2p.settings");
        }
    }

    @Test
    public void aDayPickedAfterTheConnectionDroppedGetsItsOwnLanes() throws Exception {
        AppMain app = AppMain.getInstance();
        app.openDB();
        app.db.add("Shop", "127.0.0.1", recorder.getPort(), "admin", "1234", 80, 0);
        Calendar unrecorded = (Calendar) today.clone();
        unrecorded.add(Calendar.DAY_OF_MONTH, -30);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_SearchCalendar.class);
        i.putExtra("DVRID", app.db.DeviceList.getDVR_ByName("Shop").id);
        // Opens the calendar directly, as if returning from the monitor, on a day 30 days back
        // that is outside the recorded range.
        i.putExtra("PREV_ACTIVITY", "MONITOR");
        i.putExtra("LATEST_P_DATE", date(unrecorded));
        i.putExtra("LATEST_P_TIME", 93000);
        final Act_SearchCalendar sc = (Act_SearchCalendar) host.start(Act_SearchCalendar.class, i);
        waitFor(() -> sc.mbInitInfo && sc.arr_nRecDataInfo != null);

        // With the connection dropped and the data cleared, picking yesterday must load fresh
        // recording data and show hour 8 in the sensor colour.
        app.disconnect();
        sc.arr_nRecDataInfo = null;
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        sc.updateDateTimeCal(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1, yesterday.get(Calendar.DAY_OF_MONTH), true);
        waitFor(() -> sc.arr_nRecDataInfo != null);
        assertEquals(sc.lane_t.m_colorParam.m_sensorColor, colour(sc.lane_t.m_cellTextBtn[24 + 8]));
    }

    @Test
    public void aPickedDayFillsTheLanesAndAnHourItsMinutes() throws Exception {
        final Act_SearchCalendar sc = calendar();
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // When yesterday falls in the previous month, the grid is paged back first so yesterday's
        // cell exists.
        if (yesterday.get(Calendar.MONTH) != today.get(Calendar.MONTH)) {
            sc.findViewById(R.id.Button01).performClick();
            waitFor(() -> sc.mbInitInfo);
        }
        sc.arr_nRecDataInfo = null;
        // Clicking the day shows it as yyyy/MM/dd and resets the time to 00:00.
        sc.cal.m_cellTextBtn[yesterday.get(Calendar.DAY_OF_MONTH) + sc.cal.m_startPos - 1].performClick();
        assertEquals(String.format("%d/%02d/%02d", yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
                yesterday.get(Calendar.DAY_OF_MONTH)), sc.tst[0].getText().toString());
        assertEquals("00:00", sc.tst[1].getText().toString());
        waitFor(() -> sc.arr_nRecDataInfo != null);

        fxTimelane.fxTimelaneColorParam colours = sc.lane_t.m_colorParam;
        // Yesterday must show hour 6 in the plain colour and hour 8 as sensor. Within hour 8,
        // minute 10 must be continuous, minute 20 motion and minute 40 sensor.
        assertEquals(colours.m_cellColor, colour(sc.lane_t.m_cellTextBtn[24 + 6]));
        assertEquals(colours.m_sensorColor, colour(sc.lane_t.m_cellTextBtn[24 + 8]));

        sc.lane_t.m_cellTextBtn[24 + 8].performClick();
        assertEquals("08:00", sc.tst[1].getText().toString());
        assertEquals(colours.m_continueColor, colour(sc.lane_m.m_cellTextBtn[60 + 10]));
        assertEquals(colours.m_motionColor, colour(sc.lane_m.m_cellTextBtn[60 + 20]));
        assertEquals(colours.m_sensorColor, colour(sc.lane_m.m_cellTextBtn[60 + 40]));
        // Picking minute 20 of hour 8 makes the search open playback at 08:20, passed as PBTIME
        // 82000 with yesterday's date.
        sc.lane_m.m_cellTextBtn[60 + 20].performClick();
        assertEquals("08:20", sc.tst[1].getText().toString());

        host.tap(sc.getString(R.string.act_search_time_search));
        assertTrue(host.top() instanceof Act_Monitor);
        Intent i = host.top().getIntent();
        assertEquals(Lib_Play_Mode.VODMODE, i.getIntExtra("PLAYMODE", -1));
        assertEquals(date(yesterday), i.getIntExtra("PBDATE", 0));
        assertEquals(82000, i.getIntExtra("PBTIME", 0));
    }

    @Test
    public void aTimeOutOfTheRecordedRangeIsRefused() throws Exception {
        Act_SearchCalendar sc = calendar();
        String before = sc.tst[1].getText().toString();
        sc.onChangeTime(sc.tst[1]);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        // 23:59 lies outside the recorded range, so OK must show fail_out_of_range and leave the
        // shown time unchanged.
        picker.setCurrentHour(23);
        picker.setCurrentMinute(59);
        host.tap(sc.getString(R.string.act_search_time_ok));
        assertEquals(sc.getString(R.string.fail_out_of_range),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString());
        assertEquals(before, sc.tst[1].getText().toString());
    }

    @Test
    public void cancelAndBackLeaveOrReturnToPlayback() throws Exception {
        Act_SearchCalendar sc = calendar();
        // On the list path, cancel returns to the site list.
        host.tap(sc.getString(R.string.act_search_time_cancel));
        assertTrue(host.top() instanceof Act_DeviceList);

        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_SearchCalendar.class);
        i.putExtra("DVRID", AppMain.getInstance().db.DeviceList.getDVR_ByName("Shop").id);
        i.putExtra("FIRSTDAY", 20261201);
        i.putExtra("LATESTDAY", date(today));
        i.putExtra("PREV_ACTIVITY", "MONITOR");
        i.putExtra("LATEST_P_DATE", date(today));
        i.putExtra("LATEST_P_TIME", 93000);
        // On the monitor path, both the cancel view and back return to playback in VOD mode at the
        // time passed in, 93000.
        for (boolean back : new boolean[] {false, true}) {
            sc = (Act_SearchCalendar) host.start(Act_SearchCalendar.class, i);
            if (back) sc.onBackPressed();
            else sc.findViewById(R.id.v_cancel).performClick();
            host.settle();
            assertTrue(host.top() instanceof Act_Monitor);
            assertEquals(Lib_Play_Mode.VODMODE, host.top().getIntent().getIntExtra("PLAYMODE", -1));
            assertEquals(93000, host.top().getIntent().getIntExtra("PBTIME", 0));
        }
    }
}
