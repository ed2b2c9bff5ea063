/*
 * Drives Act_Monitor in live mode against a Recorder on a loopback port. live() stores a site and
 * starts the monitor with LIVEMODE and the site's DVRID. drawn() waits until a tile holds a
 * decoded frame and draws it onto a bitmap, and showsColour() samples that picture. The tests
 * cover decoding, single-screen mode and capture, the wrong-password message, and how the audio
 * and POS display settings decide whether an AudioTrack plays and POS text is drawn.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import standin.Recorder;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private final AppLauncher host = new AppLauncher();
    private Recorder recorder;

    @Before
    public void startRecorder() throws Exception {
        // Each test gets its own Recorder, started before any site points at its port.
        recorder = new Recorder(0, 0, false, false).start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLauncher.PERMISSIONS);
    }

    @After
    public void stopRecorder() {
        recorder.stop();
    }

    /**
     * The DVRID extra is the database id looked up by the site name. The cast on the result holds
     * only if Act_Monitor is still in front after settle().
     */
    private Act_Monitor live(String password) {
        AppMain app = AppMain.getInstance();
        app.openDB();
        app.db.add("Shop", "127.0.0.1", recorder.getPort(), "admin", password, 80, 0);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Act_Monitor.class);
        i.putExtra("PLAYMODE", Lib_Play_Mode.LIVEMODE);
        i.putExtra("DVRID", app.db.DeviceList.getDVR_ByName("Shop").id);
        return (Act_Monitor) host.start(Act_Monitor.class, i);
    }

    /** Waits for a decoded frame of the channel and draws its tile, as the surface would. */
    static ScrView drawn(AppLauncher host, Act_Monitor m, int ch) throws InterruptedException {
        // findView gives the index in mView of the tile that shows the channel.
        ScrView tile = m.mMultiScrView.mView[m.mMultiScrView.findView(ch)];
        // Polls up to 100 times every 50 ms; a tile counts as ready once mbDataReady is set and a
        // codec id is known.
        for (int i = 0; i < 100 && !(tile.mbDataReady && tile.mCodec_id != 0); i++) {
            Thread.sleep(50);
            host.settle();
        }
        assertTrue("a frame for channel " + ch, tile.mbDataReady && tile.mCodec_id != 0);
        // Draws on a fresh RGB_565 canvas of the tile's size, taking the place of the surface.
        tile.doDraw(new Canvas(Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.RGB_565)), null, 1);
        return tile;
    }

    /** Most of a row across the middle of the tile has the channel's colour. */
    static void showsColour(ScrView tile, int colour) {
        Bitmap image = tile.getCurrentImage();
        // Counts the pixels on the middle row whose red, green and blue each lie within 40 of the
        // colour. More than three quarters must match, so a 320-pixel row needs at least 241.
        int y = image.getHeight() / 2, matching = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            int p = image.getPixel(x, y);
            if (Math.abs(Color.red(p) - Color.red(colour)) < 40 && Math.abs(Color.green(p) - Color.green(colour)) < 40
                    && Math.abs(Color.blue(p) - Color.blue(colour)) < 40) matching++;
        }
        assertTrue(matching > image.getWidth() * 3 / 4);
    }

    /**
     * Channels 0, 1 and 3 show red, green and yellow frames. The corner label of channel 3 reads
     * CAM 4, so labels count from 1.
     */
    @Test
    public void liveViewShowsDecodedFramesSwitchesModesAndCaptures() throws Exception {
        Act_Monitor m = live("1234");
        showsColour(drawn(host, m, 0), Color.RED);
        showsColour(drawn(host, m, 1), Color.GREEN);
        ScrView tile = drawn(host, m, 3);
        showsColour(tile, Color.YELLOW);
        assertEquals("CAM 4", tile.mScrCorner[0]);
        // The global time must read as yyyy/MM/dd HH:mm:ss.
        assertTrue(((TextView) m.findViewById(R.id.Txt_GlobalTime)).getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // The first tap switches to one screen and hides the other tiles. A second tap on the same
        // button moves to channel index 1, whose tile then fills the view's width.
        host.tap(m.getString(R.string.bt_live_scrmode1));
        assertEquals(Lib_Scr_Mode.SCR1, m.mMultiScrView.mScrMode);
        assertTrue(m.mMultiScrView.mView[1].mIsHidden);
        host.tap(m.getString(R.string.bt_live_scrmode1));
        assertEquals(1, m.mMultiScrView.mFirstScrNo);
        assertFalse(m.mMultiScrView.mView[1].mIsHidden);
        tile = drawn(host, m, 1);
        assertEquals(tile.getWidth(), m.mMultiScrView.getWidth());
        showsColour(tile, Color.GREEN);

        // Capture writes a PNG of the shown channel to scr_capture on external storage. For
        // channel index 1 the file name ends with _CH[2], counted from 1 as in the toast.
        host.tap(m.getString(R.string.bt_live_scr_capture));
        // A fresh frame and a settle let the capture finish before the directory is listed.
        drawn(host, m, 1);
        host.settle();
        File[] shots = new File(Environment.getExternalStorageDirectory(), "scr_capture").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith("_CH[2].png"));
        assertTrue(shots[0].length() > 0);
        // The toast uses a custom view; its msg text is the one checked.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.msg);
        assertEquals(String.format(m.getString(R.string.txt_capture_ch), 2), toast.getText().toString());
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        Act_Monitor m = live("wrong");
        // Polls up to 50 times every 50 ms for the login error alert.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            host.settle();
        }
        assertEquals(m.getString(R.string.error_login_user_pwd),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** A POS line drawn on the tile of channel 1, waiting up to wait msec for one; null if none. */
    private String posLine(Act_Monitor m, int wait) throws Exception {
        // Each round redraws channel 0's tile, once inside drawn() and once here, and searches
        // only the second canvas's text history for a line like "CAM 1 12:34:56". It returns null
        // once wait msec have passed, checking every 100 ms.
        for (int waited = 0; ; waited += 100) {
            ScrView tile = drawn(host, m, 0);
            Canvas canvas = new Canvas(Bitmap.createBitmap(tile.getWidth(), tile.getHeight(), Bitmap.Config.RGB_565));
            tile.doDraw(canvas, null, 1);
            ShadowCanvas drawn = shadowOf(canvas);
            for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
                String text = drawn.getDrawnTextEvent(i).text;
                if (text.matches("CAM 1 \\d\\d:\\d\\d:\\d\\d")) return text;
            }
            if (waited >= wait) return null;
            Thread.sleep(100);
        }
    }

    /**
     * audioTrack is private in Act_Monitor, so it is read by reflection; null means no track was
     * created.
     */
    private static AudioTrack audioTrackOf(Act_Monitor m) throws Exception {
        Field track = Act_Monitor.class.getDeclaredField("audioTrack");
        track.setAccessible(true);
        return (AudioTrack) track.get(m);
    }

    /**
     * With the default settings, no POS line appears within a second and no track exists. The
     * settings are then changed and a new monitor is started with the same intent, so the later
     * checks see them applied at start.
     */
    @Test
    public void audioAndPOSDisplayFollowTheirSettings() throws Exception {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        Act_Monitor m = live("1234");
        assertNull(posLine(m, 1000));
        assertNull(audioTrackOf(m));
        m.finish();
        host.settle();

        pref.edit().putBoolean("USE_AUDIO", true).putBoolean("USE_POS_DISPLAY", true).commit();
        m = (Act_Monitor) host.start(Act_Monitor.class, m.getIntent());
        // POS text may take up to five seconds to arrive and be drawn.
        assertTrue(posLine(m, 5000) != null);
        AudioTrack track = audioTrackOf(m);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(8000, track.getSampleRate());
    }
}
