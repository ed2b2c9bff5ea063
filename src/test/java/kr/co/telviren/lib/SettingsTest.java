/*
 * One Robolectric walk from the device list into Settings and back. It checks that Save writes the
 * toggles and spinner choice to the default SharedPreferences and that the form reads them back
 * when reopened. It also checks that auto sleep clears FLAG_KEEP_SCREEN_ON on both the settings
 * screen and the list. Leaving with Back is checked to store a change as well. keepsScreenOn reads
 * the flag straight from the window attributes.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static boolean keepsScreenOn(android.app.Activity a) {
        // The flag is one bit of flags, so it is masked out rather than compared for equality.
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void savedReadBackAndAutoSleepApplied() {
        AppLauncher host = new AppLauncher();
        host.start(Act_DeviceList.class, null);
        // Before auto sleep is turned on, the list keeps the screen on.
        assertTrue(keepsScreenOn(host.top()));
        host.tap("Settings");
        Act_Setting screen = (Act_Setting) host.top();
        ((ToggleButton) screen.findViewById(R.id.toggleButton2)).setChecked(true);
        ((ToggleButton) screen.findViewById(R.id.toggleButton3)).setChecked(true);
        ((ToggleButton) screen.findViewById(R.id.toggleButton5)).setChecked(true);
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(2);
        host.tap("Save");
        // The flag is cleared as soon as Save is tapped, before the confirmation is closed.
        assertFalse(keepsScreenOn(screen));
        host.tap("OK");

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertTrue(pref.getBoolean("USE_AUDIO", false));
        assertTrue(pref.getBoolean("USE_POS_DISPLAY", false));
        assertTrue(pref.getBoolean("USE_AUTO_SLEEP", false));
        // The default of 5 tells a missing key apart from a stored one; spinner position 2 is
        // stored as 15.
        assertEquals(15, pref.getInt("PREROLL_TIME", 5));
        assertTrue(host.top() instanceof Act_DeviceList);
        // The setting also holds for the list shown after returning, not only for the screen that
        // saved it.
        assertFalse(keepsScreenOn(host.top()));

        host.tap("Settings");
        screen = (Act_Setting) host.top();
        assertTrue(((ToggleButton) screen.findViewById(R.id.toggleButton2)).isChecked());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.spinner1)).getSelectedItemPosition());
        ((ToggleButton) screen.findViewById(R.id.toggleButton2)).setChecked(false);
        // No Save is tapped here: leaving with Back by itself writes the unchecked toggle.
        screen.onBackPressed();
        host.settle();
        // The default is true, so reading false proves false was stored.
        assertFalse(pref.getBoolean("USE_AUDIO", true));
    }
}
