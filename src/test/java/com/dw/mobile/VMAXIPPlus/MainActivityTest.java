package com.dw.mobile.VMAXIPPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import kr.co.telviren.lib.Act_DeviceList;
import kr.co.telviren.lib.AppMain;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppLauncher host = new AppLauncher();

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLauncher.PERMISSIONS);
    }

    @Test
    public void consentAllowedLeadsToTheSiteListOnceAndForAll() {
        host.start(MainActivity.class, null);
        assertTrue(host.describe().contains(host.top().getString(R.string.txt_privacy_title)));
        assertEquals(FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken(), AppMain.getInstance().getDeviceID());

        assertTrue(host.tap("Allow"));
        assertTrue(host.top() instanceof Act_DeviceList);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("FIRST_PERMIT", false));

        AppLauncher again = new AppLauncher();
        again.start(MainActivity.class, null);
        assertTrue(again.top() instanceof Act_DeviceList);
        assertFalse(again.describe().contains("Allow"));
    }

    @Test
    public void consentDeniedQuits() {
        host.start(MainActivity.class, null);
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new AppLauncher.AppQuit(); }
        });
        try {
            host.tap("Deny");
            fail("the app went on");
        } catch (AppLauncher.AppQuit quit) {
            Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("FIRST_PERMIT", false));
    }
}
