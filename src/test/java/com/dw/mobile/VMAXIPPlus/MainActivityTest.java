/*
 * Checks MainActivity's first-run consent and permission flow. Allowing the privacy notice must
 * lead to Act_DeviceList and store FIRST_PERMIT, so a second start goes straight to the site list.
 * Denying must exit toward the home screen without storing it. The third test runs the lifecycle
 * steps by hand. Permissions are denied and FIRST_PERMIT is set, and the permission request
 * returns with no answer. The app settings screen then returns with the permissions granted, and
 * this must start the site list exactly once.
 */
package com.dw.mobile.VMAXIPPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.time.Duration;

import kr.co.telviren.lib.Act_DeviceList;
import kr.co.telviren.lib.AppMain;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a new host, so the stack starts empty.
     */
    private final AppLauncher host = new AppLauncher();

    /**
     * Runs before each test so MainActivity finds every permission granted; the third test revokes
     * them itself.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLauncher.PERMISSIONS);
    }

    @Test
    public void consentAllowedLeadsToTheSiteListOnceAndForAll() {
        host.start(MainActivity.class, null);
        assertTrue(host.describe().contains(host.top().getString(R.string.txt_privacy_title)));
        // By the time the notice shows, the app's device ID must already be the Firebase instance
        // id token.
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), AppMain.getInstance().getDeviceID());

        assertTrue(host.tap("Allow"));
        assertTrue(host.top() instanceof Act_DeviceList);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("FIRST_PERMIT", false));

        // A fresh host starts MainActivity again within the same test, with the preference stored
        // by the first run, and the notice must no longer appear.
        AppLauncher again = new AppLauncher();
        again.start(MainActivity.class, null);
        assertTrue(again.top() instanceof Act_DeviceList);
        assertFalse(again.describe().contains("Allow"));
    }

    @Test
    public void consentDeniedQuits() {
        host.start(MainActivity.class, null);
        // The exit hook is installed after start, so only the tap on Deny can raise AppQuit.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new AppLauncher.AppQuit(); }
        });
        try {
            // tap() lets the AppQuit from the app's exit through; reaching fail means the app kept
            // running.
            host.tap("Deny");
            fail("the app went on");
        } catch (AppLauncher.AppQuit quit) {
            // Before exiting, the app must have started an intent with the home category.
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        } finally {
            System.setSecurityManager(null);
        }
        // Checked after the security manager is removed: a denial must leave the preference unset.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("FIRST_PERMIT", false));
    }

    @Test
    public void anInterruptedPermissionRequestLeadsThroughTheAppSettingsToTheSiteListOnce() {
        // With permissions denied and FIRST_PERMIT already true, MainActivity skips the notice and
        // requests permissions at once, as the next assertion checks.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(AppLauncher.PERMISSIONS);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("FIRST_PERMIT", true).commit();
        // Built directly rather than through the host, so each lifecycle step and the result
        // callback can be run by hand.
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity m = splash.get();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(m).getNextStartedActivity().getAction());
        splash.pause();
        // The callback gets request code 100 with empty arrays, as when a request is interrupted.
        // The pause and resume around it follow the order in which the system delivers the result.
        m.onRequestPermissionsResult(100, new String[0], new int[0]);
        splash.resume();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(m.getString(R.string.str_permit_need), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click left queued on the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(m).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());

        // The splash is stopped while the settings screen shows. Permissions are granted there,
        // then the cancelled result and the restart bring the splash back to the front.
        splash.pause().stop();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLauncher.PERMISSIONS);
        shadowOf(m).receiveResult(settings, Activity.RESULT_CANCELED, null);
        splash.restart().start().resume();
        // Two seconds of looper time let a delayed start of the site list run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Act_DeviceList.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // A second read finds nothing, so the site list was started only once.
        assertNull(shadowOf(m).getNextStartedActivity());
    }
}
