/*
 * Tests DBManager on its own, without any screen. Each test starts from a freshly created
 * DBManager after InitDB. They cover add, modify and delete, how they show in the DeviceList
 * lookups by position, id and name, and that the data survives into a second DBManager that reads
 * it with readDB. The second test shows that modify and delete with an id that does not exist
 * leave the rows untouched.
 */
package kr.co.telviren.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SiteStoreTest {
    private DBManager db;

    @Before
    public void open() {
        db = new DBManager(RuntimeEnvironment.getApplication());
        db.InitDB();
    }

    @Test
    public void addModifyDeleteReadBack() {
        // Argument order is name, address, site port, user, password, web port, P2P type.
        db.add("Shop", "10.0.0.5", 9010, "admin", "pw", 80, 0);
        db.add("Home", "ABCDEFGHIJKLMNOPQRST", 9010, "user", "", 8080, 1);

        DeviceList list = db.DeviceList;
        assertEquals(2, list.getCount());
        // Positions follow insertion order, so position 0 is the first site added.
        DeviceInfo shop = list.getDVR_By_Pos(0);
        assertEquals("Shop", shop.siteName);
        assertEquals(9010, shop.sitePort);
        assertEquals("pw", shop.userPW);
        DeviceInfo home = list.getDVR_ByName("Home");
        assertEquals(8080, home.webPort);
        assertEquals(1, home.p2pType);
        assertEquals("Home", list.getDVR(home.id).siteName);

        db.modify(shop.id, "Shop 2", "10.0.0.6", 9011, "admin", "new", 81, 0);
        DeviceInfo changed = db.DeviceList.getDVR(shop.id);
        assertEquals("Shop 2", changed.siteName);
        assertEquals("10.0.0.6", changed.siteIP);
        assertEquals(9011, changed.sitePort);
        // After a rename, the old name finds nothing, so lookups use the current name only.
        assertNull(db.DeviceList.getDVR_ByName("Shop"));

        db.delete(home.id);
        assertEquals(1, db.DeviceList.getCount());
        assertNull(db.DeviceList.getDVR(home.id));
        // After the delete the list closes up, so position 1 is past the end and gives null rather
        // than throwing.
        assertNull(db.DeviceList.getDVR_By_Pos(1));

        DBManager reopened = new DBManager(RuntimeEnvironment.getApplication());
        reopened.InitDB();
        // A separate manager built on the same application sees the renamed row only after readDB,
        // so the change was stored and not just held in the first manager's list.
        reopened.readDB();
        assertEquals("Shop 2", reopened.DeviceList.getDVR_By_Pos(0).siteName);
    }

    @Test
    public void unknownIdChangesNothing() {
        db.add("Shop", "10.0.0.5", 9010, "admin", "pw", 80, 0);
        // Id 999 matches no row; both calls return without throwing and change nothing.
        db.modify(999, "Other", "1.1.1.1", 1, "x", "y", 1, 0);
        db.delete(999);
        // A count of 1 also relies on each Robolectric test starting with an empty database.
        assertEquals(1, db.DeviceList.getCount());
        assertEquals("Shop", db.DeviceList.getDVR_By_Pos(0).siteName);
    }
}
