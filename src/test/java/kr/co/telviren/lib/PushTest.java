/*
 * Follows a push alert from delivery, through the alert list, into the monitor. Alerts are built
 * as the key map the messaging service receives and delivered to a newly created service. They are
 * read back through the app's push store. The shadow activity manager decides whether the app
 * counts as in front, which controls the notification, the badge and the start-by-notification
 * flag. Later tests seed alerts through setNotiInfo and drive the list screen and its popup menu
 * by tapping visible text through the launcher.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.dw.mobile.VMAXIPPlus.AppLauncher;
import com.dw.mobile.VMAXIPPlus.GCMIntentService;
import com.dw.mobile.VMAXIPPlus.MainActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final AppLauncher host = new AppLauncher();
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Splits "yyyy-MM-dd HH:mm:ss" on dash, space or colon into six parts, mapped in order to yy,
     * mm, dd, hh, mn and ss. A time with fewer than six parts throws
     * ArrayIndexOutOfBoundsException here.
     */
    private static HashMap<String, String> alert(String time, int ch, int event, String addr) {
        HashMap<String, String> data = new HashMap<String, String>();
        String[] t = time.split("[- :]");
        String[] keys = {"yy", "mm", "dd", "hh", "mn", "ss"};
        for (int i = 0; i < keys.length; i++) data.put(keys[i], t[i]);
        data.put("ch", String.valueOf(ch));
        data.put("event", String.valueOf(event));
        data.put("addr", addr);
        return data;
    }

    private static void deliver(HashMap<String, String> data) {
        // Every delivery goes through a newly built and created service instance.
        Robolectric.buildService(GCMIntentService.class).create().get().onMessageReceived(new RemoteMessage("sender", data));
    }

    private static List<PushNotiItem> stored() {
        // Reloads from the database before returning the list, so the result shows what the
        // service stored.
        AppMain.getInstance().push_db.readDB();
        return AppMain.getInstance().push_db.mList.m_PushNotiList;
    }

    private void inBackground(boolean background) {
        // Builds a single process entry with this package's name. IMPORTANCE_CACHED makes the app
        // look backgrounded; IMPORTANCE_FOREGROUND puts it in front.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        info.importance = background ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        list.add(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    @Test
    public void anAlertIsStoredCountedAndNotifiedWhenTheAppIsNotInFront() {
        inBackground(true);
        deliver(alert("2026-12-15 10:20:05", 2, 51, "127.0.0.1:9010|DVR-1"));
        PushNotiItem item = stored().get(0);
        assertEquals(20261215, item.m_date);
        assertEquals(102005, item.m_time);
        assertEquals(2, item.m_ch);
        assertEquals(51, item.e_type);
        assertEquals("127.0.0.1:9010", item.p_address);
        assertEquals("[2026-12-15 10:20:05] Sensor(CH:2)", item.p_msg);
        // The first broadcast must be the badge update, with a count of one alert.
        Intent badge = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", -1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("[2026-12-15 10:20:05] CH[2] Event[Sensor] From[127.0.0.1:9010]",
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An alert that was notified leaves the app flagged as started by notification.
        assertTrue(AppMain.getInstance().isStartByNoti());

        inBackground(false);
        // With the app in front, the alert is stored but not notified: the notification count
        // stays at one, and the flag cleared here stays false. Event 53 is stored as "Video loss"
        // with no channel.
        AppMain.getInstance().setStartByNotification(false);
        deliver(alert("2026-12-15 11:00:00", 1, 53, "127.0.0.1"));
        assertEquals(2, stored().size());
        assertEquals("[2026-12-15 11:00:00] Video loss", stored().get(0).p_msg);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertFalse(AppMain.getInstance().isStartByNoti());

        // A map without the ch key, one with a non-numeric minute, and an empty map are all
        // dropped, so the stored count stays at two.
        HashMap<String, String> missing = alert("2026-12-15 12:00:00", 1, 52, "127.0.0.1");
        missing.remove("ch");
        deliver(missing);
        HashMap<String, String> garbled = alert("2026-12-15 12:00:00", 1, 52, "127.0.0.1");
        garbled.put("mn", "x");
        deliver(garbled);
        deliver(new HashMap<String, String>());
        assertEquals(2, stored().size());
    }

    @Test
    public void aNewTokenReachesTheApp() {
        // onNewToken must hand the token to the app as its device id.
        Robolectric.buildService(GCMIntentService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", AppMain.getInstance().getDeviceID());
    }

    @Test
    public void aStartFromTheNotificationOpensTheAlertsOnce() {
        // Permissions are granted and FIRST_PERMIT is set so the main activity proceeds without
        // its permission steps. With the notification flag set, it must open the alert list with
        // EVENTCONNECT 2 and a quit label in the header.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLauncher.PERMISSIONS);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("FIRST_PERMIT", true).commit();
        AppMain.getInstance().setStartByNotification(true);
        host.start(MainActivity.class, null);
        assertTrue(host.top() instanceof Act_Push_List);
        assertEquals(2, host.top().getIntent().getIntExtra("EVENTCONNECT", 0));
        assertEquals(app.getString(R.string.header_left_quit), ((TextView) host.top().findViewById(R.id.header_prev)).getText().toString());

        // A second launch must go to the site list, which shows the first start consumed the flag.
        AppLauncher later = new AppLauncher();
        later.start(MainActivity.class, null);
        assertTrue(later.top() instanceof Act_DeviceList);
    }

    /**
     * Builds each row through the adapter's getView and keeps its event and date-time views, so
     * every call reflects the list's current state.
     */
    private List<TextView[]> rows(Act_Push_List screen) {
        ListView list = screen.findViewById(R.id.push_list);
        List<TextView[]> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(new TextView[] {row.findViewById(R.id.txtEvent), row.findViewById(R.id.txtDateTime)});
        }
        return rows;
    }

    /**
     * Unread rows use fake bold, so bold here means unread.
     */
    private static boolean bold(TextView v) {
        return (v.getPaintFlags() & Paint.FAKE_BOLD_TEXT_FLAG) != 0;
    }

    private String header(Act_Push_List screen) {
        return ((TextView) screen.findViewById(R.id.header_name_push)).getText().toString();
    }

    /**
     * Taps a row by its text to open its menu, then a menu button by its label; both taps must
     * find their target.
     */
    private void menu(String row, int button) {
        assertTrue(host.tap(row));
        assertTrue(host.tap(app.getString(button)));
    }

    @Test
    public void theAlertListShowsFlagsAndEditsThem() {
        AppMain a = AppMain.getInstance();
        a.setNotiInfo(2026, 12, 15, 9, 0, 0, 1, 51, "127.0.0.1", "first");
        a.setNotiInfo(2026, 12, 15, 10, 0, 0, 2, 52, "127.0.0.1", "second");
        a.setNotiInfo(2026, 12, 15, 11, 0, 0, 3, 53, "127.0.0.1", "third");
        Act_Push_List screen = (Act_Push_List) host.start(Act_Push_List.class, null);
        // The header shows the title with the alert count in parentheses. Row 0 holds the last
        // alert added, third, which is unread and so bold.
        assertEquals(app.getString(R.string.act_push_list_title) + "(3)", header(screen));
        assertTrue(bold(rows(screen).get(0)[1]));

        // Rows run third, second, first at positions 0, 1 and 2. Marking second read unbolds row 1
        // only. Marking first important turns row 2 red, while other rows stay dark gray.
        menu("second", R.string.bt_pushmenu_setread);
        assertFalse(bold(rows(screen).get(1)[1]));
        assertTrue(bold(rows(screen).get(0)[1]));
        menu("first", R.string.bt_pushmenu_set_important);
        assertEquals(Color.RED, rows(screen).get(2)[1].getCurrentTextColor());
        assertEquals(Color.DKGRAY, rows(screen).get(1)[1].getCurrentTextColor());

        // Deleting an important alert shows the msg_check_imp question, and after OK all three
        // rows remain.
        menu("first", R.string.bt_pushmenu_del);
        assertEquals(app.getString(R.string.msg_check_imp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.tap("OK");
        assertEquals(3, rows(screen).size());
        // Backing out of the dialog for third keeps it. The second try, confirmed with OK, removes
        // it, and the header count drops to two.
        menu("third", R.string.bt_pushmenu_del);
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        host.settle();
        menu("third", R.string.bt_pushmenu_del);
        host.tap("OK");
        assertEquals(2, rows(screen).size());
        assertEquals(app.getString(R.string.act_push_list_title) + "(2)", header(screen));

        // Read-all unbolds the remaining rows. Delete-all while an important alert exists shows
        // its own warning and is cancelled here. Once importance is turned off, the plain
        // confirmation appears and OK empties the list.
        menu("second", R.string.bt_pushmenu_setread_all);
        assertFalse(bold(rows(screen).get(1)[1]));
        menu("second", R.string.bt_pushmenu_del_all);
        assertEquals(app.getString(R.string.msg_chk_imp_del_all), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.tap("Cancel");
        menu("first", R.string.bt_pushmenu_turnoff_important);
        assertEquals(Color.DKGRAY, rows(screen).get(1)[1].getCurrentTextColor());
        menu("first", R.string.bt_pushmenu_del_all);
        assertEquals(app.getString(R.string.msg_confirm_del_all), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.tap("OK");
        assertEquals(0, rows(screen).size());

        // An alert added after the screen opened appears only after the header refresh button
        // reloads the list.
        a.setNotiInfo(2026, 12, 15, 12, 0, 0, 1, 51, "127.0.0.1", "fourth");
        host.tap(app.getString(R.string.header_right_refresh));
        assertEquals(1, rows(screen).size());
    }

    @Test
    public void liveAndPlaybackOpenTheAlertsRecorderAndMarkItRead() throws Exception {
        // The recorder is stopped in finally, so a failed assertion does not leave it running.
        standin.Recorder recorder = new standin.Recorder(0, 0, false, false).start();
        try {
            AppMain a = AppMain.getInstance();
            a.openDB();
            // Another site on the same host but a different port is added first. The alert's
            // address with port must still select Shop.
            a.db.add("Other", "127.0.0.1", recorder.getPort() + 1, "admin", "1234", 80, 0);
            a.db.add("Shop", "127.0.0.1", recorder.getPort(), "admin", "1234", 80, 0);
            int shop = a.db.DeviceList.getDVR_ByName("Shop").id;
            a.setNotiInfo(2026, 12, 15, 10, 20, 5, 3, 53, "127.0.0.1:" + recorder.getPort(), "vloss");
            a.setNotiInfo(2026, 12, 15, 9, 30, 0, 2, 52, "127.0.0.1:" + recorder.getPort(), "motion");
            Act_Push_List screen = (Act_Push_List) host.start(Act_Push_List.class, null);

            host.tap("vloss");
            // The video-loss alert's menu shows no visible playback entry. Live opens the monitor
            // on Shop with PREV_CH 2, one below the alert's channel 3, and EVENTCONNECT 2.
            assertNull(find(screen, app.getString(R.string.bt_pushmenu_vod)));
            host.tap(app.getString(R.string.bt_pushmenu_live));
            Intent live = host.top().getIntent();
            assertTrue(host.top() instanceof Act_Monitor);
            assertEquals(Lib_Play_Mode.LIVEMODE, live.getIntExtra("PLAYMODE", -1));
            assertEquals(shop, live.getIntExtra("DVRID", 0));
            assertEquals(2, live.getIntExtra("PREV_CH", -1));
            assertEquals(2, live.getIntExtra("EVENTCONNECT", 0));
            // motion was added last and so sits at position 0; vloss, now marked read, sits at 1.
            assertEquals(1, a.push_db.mList.getPush_By_Pos(1).p_read);

            host.top().finish();
            host.settle();
            host.tap("motion");
            // Playback for motion passes its date and time as given, 09:30:00 as 93000, and
            // channel 2 becomes PREV_CH 1.
            host.tap(app.getString(R.string.bt_pushmenu_vod));
            Intent vod = host.top().getIntent();
            assertEquals(Lib_Play_Mode.VODMODE, vod.getIntExtra("PLAYMODE", -1));
            assertEquals(20261215, vod.getIntExtra("PBDATE", 0));
            assertEquals(93000, vod.getIntExtra("PBTIME", 0));
            assertEquals(1, vod.getIntExtra("PREV_CH", -1));
            assertEquals(1, a.push_db.mList.getPush_By_Pos(0).p_read);
        } finally {
            recorder.stop();
        }
    }

    /**
     * Searches the latest popup window for the playback or live button that is visible and shows
     * the given text. Returns null when neither matches, which is how a hidden menu entry is
     * detected.
     */
    private static android.view.View find(Act_Push_List screen, String text) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.view.View v = popup.getContentView();
        for (int id : new int[] {R.id.bt_vodsearch, R.id.bt_live}) {
            TextView b = v.findViewById(id);
            if (b.getVisibility() == android.view.View.VISIBLE && text.contentEquals(b.getText())) return b;
        }
        return null;
    }
}
