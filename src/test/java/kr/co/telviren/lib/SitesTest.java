/*
 * UI tests that add, edit and delete sites by tapping through Act_DeviceList and the Act_AddDVR
 * form with AppLauncher. fill writes all five form fields, always with the same password. save
 * taps Save, takes the message of the newest AlertDialog and closes it with OK. text resolves a
 * string resource through the top activity, so expected messages come from the app's own
 * resources. The first test walks through each refusal and then two successful saves, one plain
 * address and one P2P id. The second edits and deletes a stored site through the row menu.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.dw.mobile.VMAXIPPlus.AppLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SitesTest {
    private final AppLauncher host = new AppLauncher();

    private void fill(String name, String ip, String port, String user) {
        // Reads host.top(), so fill must only be called while the form is the top activity.
        Act_AddDVR form = (Act_AddDVR) host.top();
        ((EditText) form.findViewById(R.id.editSiteName)).setText(name);
        ((EditText) form.findViewById(R.id.editIP)).setText(ip);
        ((EditText) form.findViewById(R.id.editPort)).setText(port);
        ((EditText) form.findViewById(R.id.editUserID)).setText(user);
        ((EditText) form.findViewById(R.id.editPW)).setText("1234");
    }

    /** Saves the form and returns the message it answers with, closing the dialog with OK. */
    private String save() {
        host.tap("Save");
        // Always the most recent dialog, so each Save must open a new one; otherwise the previous
        // message would be read again.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // After a refusal OK leaves the form open; after a successful save it returns to the list.
        host.tap("OK");
        return message;
    }

    private String text(int id) {
        return host.top().getString(id);
    }

    @Test
    public void addSiteAndItsRefusals() {
        host.start(Act_DeviceList.class, null);
        host.tap("Add");
        assertTrue(host.top() instanceof Act_AddDVR);

        // An empty site name and an empty address both give the same empty-field message.
        fill("", "10.0.0.5", "9010", "admin");
        assertEquals(text(R.string.msg_addsite_empty_prop), save());
        fill("Shop", "", "9010", "admin");
        assertEquals(text(R.string.msg_addsite_empty_prop), save());
        // 70000 is above the largest TCP port, 65535, and "port" is not a number; both give the
        // port message.
        fill("Shop", "10.0.0.5", "70000", "admin");
        assertEquals(text(R.string.msg_addsite_valid_port), save());
        fill("Shop", "10.0.0.5", "port", "admin");
        assertEquals(text(R.string.msg_addsite_valid_port), save());
        // With every other field valid, an empty user id is refused with its own message.
        fill("Shop", "10.0.0.5", "9010", "");
        assertEquals(text(R.string.msg_addsite_valid_id), save());
        assertTrue(host.top() instanceof Act_AddDVR);

        fill("Shop", "010.000.000.005", "9010", "admin");
        assertEquals(text(R.string.msg_addsite_success_save), save());
        assertTrue(host.top() instanceof Act_DeviceList);
        assertTrue(host.describe().contains("Shop"));
        DeviceInfo shop = AppMain.getInstance().db.DeviceList.getDVR_ByName("Shop");
        assertEquals("10.0.0.5", shop.siteIP);
        assertEquals(0, shop.p2pType);

        host.tap("Add");
        fill("Shop", "10.0.0.6", "9010", "admin");
        // A name already stored is refused even though the address differs.
        assertEquals(text(R.string.msg_addsite_same_name), save());
        // A twenty-character id in the address field saves with P2P type 1 instead of as an IP.
        fill("Home", "DEMO0P2P0ID000000001", "9010", "admin");
        assertEquals(text(R.string.msg_addsite_success_save), save());
        assertEquals(1, AppMain.getInstance().db.DeviceList.getDVR_ByName("Home").p2pType);
    }

    @Test
    public void editAndDeleteFromTheRowMenu() {
        // The site is stored before the list starts, so its row is already there to tap.
        AppMain.getInstance().openDB();
        AppMain.getInstance().db.add("Shop", "10.0.0.5", 9010, "admin", "1234", 80, 0);
        host.start(Act_DeviceList.class, null);

        // Tapping a row by its name opens the menu that offers Edit and Delete.
        host.tap("Shop");
        host.tap("Edit");
        assertTrue(host.top() instanceof Act_AddDVR);
        // The form opens filled with the stored site's values.
        assertEquals("10.0.0.5", ((EditText) host.top().findViewById(R.id.editIP)).getText().toString());
        ((EditText) host.top().findViewById(R.id.editSiteName)).setText("Shop 2");
        assertEquals(text(R.string.msg_addsite_success_modify), save());
        assertTrue(host.describe().contains("Shop 2"));
        // Still one site, so editing changed the existing row instead of adding a second.
        assertEquals(1, AppMain.getInstance().db.DeviceList.getCount());

        host.tap("Shop 2");
        host.tap("Delete");
        // Delete first asks for confirmation, and the site stays until OK is tapped.
        assertEquals(text(R.string.msg_confirm_del_site), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        host.tap("OK");
        assertFalse(host.describe().contains("Shop 2"));
        assertNull(AppMain.getInstance().db.DeviceList.getDVR_ByName("Shop 2"));
    }
}
