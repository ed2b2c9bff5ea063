/*
 * Robolectric tests of three app services. They open the live monitor for a site whose address is
 * a P2P id, show the connection-error dialog when an id does not resolve, and check the notice
 * served over HTTP. mapId writes a temporary properties file mapping the fixed ID to a port and
 * points the "p2p.settings" system property at it. The @After method clears that property and
 * stops any Recorder, so a mapping never outlives its test. The live helper stores a site in the
 * app database, then starts Act_Monitor in live mode for it through AppLauncher.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import standin.Recorder;
import standin.WebServices;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * A twenty-character P2P-style id. NetCoreTest reuses it through mapId, so both test classes
     * resolve it the same way.
     */
    public static final String ID = "TESTP2PID00000000001";
    private final AppLauncher host = new AppLauncher();
    private Recorder recorder;

    @After
    public void stop() {
        if (recorder != null) recorder.stop();
        // Without this, a later test would still find a mapping that points at a recorder already
        // stopped.
        System.clearProperty("p2p.settings");
    }

    /** A P2P settings file mapping ID to the recorder stand-in's port. */
    public static void mapId(int port) throws Exception {
        File settings = File.createTempFile("p2p", ".properties");
        // One line per call, e.g. "TESTP2PID00000000001=40123" for port 40123. Any other id has no
        // entry.
        Files.write(settings.toPath(), (ID + "=" + port + "\n").getBytes());
        System.setProperty("p2p.settings", settings.getPath());
    }

    private Act_Monitor live(String address) {
        AppMain app = AppMain.getInstance();
        // The database must be open before add, since db is used straight away.
        app.openDB();
        // Arguments run name, address, site port, user, password, web port, P2P type, as
        // SiteStoreTest reads them back. Type 1 marks the address as a P2P id.
        app.db.add("Home", address, 9010, "admin", "1234", 80, 1);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_Monitor.class);
        i.putExtra("PLAYMODE", Lib_Play_Mode.LIVEMODE);
        // DVRID carries the database id looked up by name, so "Home" must be the only site with
        // that name.
        i.putExtra("DVRID", app.db.DeviceList.getDVR_ByName("Home").id);
        return (Act_Monitor) host.start(Act_Monitor.class, i);
    }

    @Test
    public void aSiteWithAP2PIdShowsLiveVideo() throws Exception {
        // Port 0 lets the Recorder take a free port, which getPort then reports for the mapping.
        recorder = new Recorder(0, 0, false, false).start();
        mapId(recorder.getPort());
        Act_Monitor m = live(ID);
        // Passes only once something has been drawn for index 0 of the monitor and it shows red.
        MonitorTest.showsColour(MonitorTest.drawn(host, m, 0), Color.RED);
    }

    @Test
    public void anUnknownIdEndsInTheConnectionErrorAfterTheRetry() throws Exception {
        // ID is mapped to port 1, but the site below uses a different id, so its lookup finds no
        // entry.
        mapId(1);
        Act_Monitor m = live("UNKNOWNP2PID00000001");
        // Waits up to 50 × 50 ms for the dialog to appear. It settles the host on each pass, so
        // results from background work reach the UI.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            host.settle();
        }
        assertEquals(m.getString(R.string.error_conn_fail), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The site was added with P2P type 1 and reads 2 after the failed retry.
        assertEquals(2, AppMain.getInstance().db.DeviceList.getDVR_ByName("Home").p2pType);
    }

    @Test
    public void theNoticeCheckReadsTheServedIdAndTitle() throws Exception {
        Properties map = new Properties();
        map.setProperty("notice.id", "12");
        map.setProperty("notice.title", "점검 안내");
        // The server reads the map live, which is why the change to notice.id below takes effect
        // without restarting it.
        WebServices web = new WebServices(map);
        try {
            AppMain app = AppMain.getInstance();
            assertEquals(12, app.checkLastNotice());
            // Only the start is checked, so text the app appends after the title still passes; the
            // failure message shows the actual notice.
            assertTrue(app.getLastNotice(), app.getLastNotice().startsWith("점검 안내"));
            map.setProperty("notice.id", "1x");
            // An id that is not a number ("1x") makes checkLastNotice answer 0.
            assertEquals(0, app.checkLastNotice());
        } finally {
            // Runs in finally, so the server is stopped even when an assertion fails.
            web.stop();
        }
    }
}
