/*
 * Drives the event log screen Act_EventList against a Recorder listening on a loopback port.
 * open() adds a site to the database and reaches the screen through the site list's row menu.
 * pickYesterday() and search() set the date and the type, then wait for the progress dialog to
 * close before rows() reads the list. The tests cover paging with More, the type filter, the older
 * log form, which rows open playback, and how network, login and connection errors end a search.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.telviren.lib.codec.error.mFocusError;
import standin.Recorder;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    private final AppLauncher host = new AppLauncher();
    /**
     * Set by openRecorder, or anew in the error test, and stopped after every test.
     */
    private Recorder recorder;
    private Act_EventList screen;
    /**
     * Starts as today. pickYesterday() moves it back a day and at() formats expected rows from it,
     * so both rely on this one instance.
     */
    private final Calendar day = Calendar.getInstance();

    /**
     * Runs even when an assertion fails, so the Recorder is always stopped.
     */
    @After
    public void stopRecorder() {
        if (recorder != null) recorder.stop();
    }

    /** Opens the event log of a site from the site list's row menu. */
    private void open(int port, String password) {
        AppMain app = AppMain.getInstance();
        app.openDB();
        app.db.add("Shop", "127.0.0.1", port, "admin", password, 80, 0);
        host.start(Act_DeviceList.class, null);
        host.tap("Shop");
        host.tap(host.top().getString(R.string.bt_listmenu_event));
        // The cast holds only if the menu tap left Act_EventList in front.
        screen = (Act_EventList) host.top();
    }

    private void openRecorder(boolean oldLog) throws Exception {
        // The Recorder is started first because its port is known only once it is running.
        recorder = new Recorder(0, 0, oldLog, false).start();
        open(recorder.getPort(), "1234");
    }

    /** Picks yesterday with the date picker. */
    private void pickYesterday() {
        // day moves back before the picker is set, so rows built with at() carry the picked date.
        day.add(Calendar.DAY_OF_MONTH, -1);
        screen.findViewById(R.id.edit_search_date).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Confirms the date dialog that the date field's click opened.
        host.tap("OK");
    }

    /**
     * type is a spinner position: 0 for all events, and 1 to 4 for the four types the filter test
     * checks.
     */
    private void search(int type) throws InterruptedException {
        ((Spinner) screen.findViewById(R.id.sp_e_type)).setSelection(type);
        host.tap(screen.getString(R.string.act_eventlist_bttxt_search));
        awaitEnd();
    }

    /** Waits until the search's progress dialog has gone. */
    private void awaitEnd() throws InterruptedException {
        // Polls up to 100 times every 50 ms, about five seconds, calling settle() each time so the
        // screen's posted updates run. The first three rounds never break, which gives the search
        // time to show its progress dialog before the dialog's absence counts as the end.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            host.settle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (i > 2 && !(latest instanceof ProgressDialog && latest.isShowing())) break;
        }
        // One more settle applies whatever the search posted as it ended.
        host.settle();
    }

    /**
     * Reads each row's message by asking the adapter for its view, so rows outside the visible
     * part are included.
     */
    private List<String> rows() {
        ListView list = screen.findViewById(R.id.event_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtEventMsg)).getText().toString());
        }
        return rows;
    }

    /**
     * Builds a row as the screen shows it. Calendar months count from 0, hence the +1: month index
     * 2 and day 5 print as 03-05, giving "[Y-03-05 07:40:00] Sensor (ch:2)".
     */
    private String at(String hhmmss, String text) {
        return String.format("[%d-%02d-%02d %s] %s", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), hhmmss, text);
    }

    /**
     * GONE once no further page is left, as the paging test checks at the end.
     */
    private int moreVisibility() {
        return screen.findViewById(R.id.search_more).getVisibility();
    }

    /**
     * The first page holds 49 rows, starting at 07:05, and shows the More control.
     */
    @Test
    public void searchesAChosenDayAndPagesWithMore() throws Exception {
        openRecorder(false);
        pickYesterday();
        search(0);
        List<String> rows = rows();
        assertEquals(49, rows.size());
        assertEquals(at("07:05:00", "Motion (ch:4)"), rows.get(0));
        assertEquals(at("07:40:00", "Sensor (ch:2)"), rows.get(2));
        assertTrue(rows.contains(at("09:45:00", "Video loss (ch:3)")));
        assertEquals(View.VISIBLE, moreVisibility());

        // More starts a second page. The loop waits until the screen's list model reaches 66, yet
        // rows() still reads 49 because the adapter changes only after settle() lets the screen's
        // update run.
        screen.findViewById(R.id.btn_search_more).performClick();
        for (int i = 0; i < 100 && screen.mEventList.getCount() < 66; i++) Thread.sleep(50);
        assertEquals(49, rows().size());
        awaitEnd();
        rows = rows();
        // 66 = 49 + 17. The second page fills positions 49 to 65 in time order, hides More and
        // puts the count in the title.
        assertEquals(66, rows.size());
        assertEquals(at("18:50:00", "Motion (ch:2)"), rows.get(49));
        assertTrue(rows.contains(at("15:55:00", "Disk full")));
        assertEquals(at("22:50:00", "Motion (ch:2)"), rows.get(65));
        assertEquals(View.GONE, moreVisibility());
        assertEquals(screen.getString(R.string.act_eventlist_title) + "(66)",
                ((TextView) screen.findViewById(R.id.header_title_elist)).getText().toString());
    }

    /**
     * The per-type counts add up to the unfiltered total: 16 sensor + 48 motion + 1 video loss + 1
     * disk full = 66.
     */
    @Test
    public void theTypeFilterShowsOnlyThatType() throws Exception {
        openRecorder(false);
        pickYesterday();
        String[] words = {"Sensor", "Motion", "Video loss", "Disk full"};
        int[] counts = {16, 48, 1, 1};
        for (int type = 1; type <= 4; type++) {
            search(type);
            List<String> rows = rows();
            assertEquals(counts[type - 1], rows.size());
            // Each row's message must start with the type word, right after the bracketed time.
            for (String row : rows) assertTrue(row, row.contains("] " + words[type - 1]));
        }
    }

    /**
     * With the older log form, all 66 rows arrive in one search, and the disk row uses the
     * sys_hdd_recfail text instead of "Disk full". Type 3 still yields the single video loss row.
     */
    @Test
    public void theOldLogFormServesARecorderThatRefusesTheNewOne() throws Exception {
        openRecorder(true);
        pickYesterday();
        search(0);
        List<String> rows = rows();
        assertEquals(66, rows.size());
        assertEquals(at("07:40:00", "Sensor (ch:2)"), rows.get(2));
        assertTrue(rows.contains(at("15:55:00", screen.getString(R.string.sys_hdd_recfail))));
        search(3);
        assertEquals(1, rows().size());
    }

    @Test
    public void aSensorOrMotionRowOpensPlaybackOtherRowsDoNothing() throws Exception {
        openRecorder(false);
        pickYesterday();
        search(0);
        ListView list = screen.findViewById(R.id.event_list);
        int vloss = rows().indexOf(at("09:45:00", "Video loss (ch:3)"));
        // performItemClick with the adapter's view stands for a tap on the row; the position also
        // serves as the id.
        list.performItemClick(list.getAdapter().getView(vloss, null, list), vloss, vloss);
        host.settle();
        assertTrue(host.top() == screen);

        int sensor = rows().indexOf(at("07:40:00", "Sensor (ch:2)"));
        list.performItemClick(list.getAdapter().getView(sensor, null, list), sensor, sensor);
        host.settle();
        assertTrue(host.top() instanceof Act_Monitor);
        Intent i = host.top().getIntent();
        assertEquals(Lib_Play_Mode.VODMODE, i.getIntExtra("PLAYMODE", -1));
        // PBDATE packs the date as yyyymmdd: for year Y, month 3 and day 5 it is Y*10000 + 305.
        // PBTIME packs 07:40:00 as hhmmss, giving 74000 once the leading zero is dropped.
        assertEquals(day.get(Calendar.YEAR) * 10000 + (day.get(Calendar.MONTH) + 1) * 100 + day.get(Calendar.DAY_OF_MONTH), i.getIntExtra("PBDATE", 0));
        assertEquals(74000, i.getIntExtra("PBTIME", 0));
        assertEquals(1, i.getIntExtra("EVENTCONNECT", 0));
        // PREV_CH is 1 for a row labelled "(ch:2)": rows show channels from 1, while the intent
        // carries them from 0.
        assertEquals(1, i.getIntExtra("PREV_CH", -1));
    }

    /**
     * Waits for the search to end, returns the latest alert's message and closes it with OK.
     * reset() clears the latest dialog so a later call cannot read the same alert again.
     */
    private String awaitAlert() throws InterruptedException {
        awaitEnd();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        host.tap("OK");
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void connectionErrorsEndTheSearchAndANewOneCanStart() throws Exception {
        openRecorder(false);
        pickYesterday();
        search(0);
        // A read error with code 2 goes straight into the screen's source callback, as if the
        // connection had failed during the search.
        mFocusError readError = new mFocusError();
        readError.code = 2;
        screen.new SourceCallback().recvError(readError);
        assertEquals(screen.getString(R.string.error_network_error), awaitAlert());
        recorder.stop();

        // The site table is cleared before each new site, so only one Shop row exists for
        // tap("Shop") to find.
        AppMain.getInstance().db.DeviceList_DeleteAll();
        recorder = new Recorder(0, 0, false, false).start();
        open(recorder.getPort(), "wrong");
        host.tap(screen.getString(R.string.act_eventlist_bttxt_search));
        assertEquals(screen.getString(R.string.error_login_user_pwd), awaitAlert());
        // A second search must fail the same way, which shows that the failed one ended and a new
        // search can start.
        host.tap(screen.getString(R.string.act_eventlist_bttxt_search));
        assertEquals(screen.getString(R.string.error_login_user_pwd), awaitAlert());

        // The new site points at the stopped Recorder's port, and the search must end with
        // error_conn_fail.
        recorder.stop();
        AppMain.getInstance().db.DeviceList_DeleteAll();
        open(recorder.getPort(), "1234");
        host.tap(screen.getString(R.string.act_eventlist_bttxt_search));
        assertEquals(screen.getString(R.string.error_conn_fail), awaitAlert());
    }
}
