/*
 * Tests the push-notification store on its own. Each test opens a store, seeds three rows, and
 * reads back the in-memory list the store keeps in step with its writes. Rows are found by message
 * text because the store assigns the ids.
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
public class PushStoreTest {
    private DBM_Push db;

    @Before
    public void open() {
        db = new DBM_Push(RuntimeEnvironment.getApplication());
        db.InitDB();
        // Dates are yyyyMMdd integers and times are HHmmss integers, so 30303 means 03:03:03
        // without its leading zero. The address may carry a port.
        db.add(20261201, 101010, 1, 51, "10.0.0.5", "first");
        db.add(20261202, 202020, 2, 52, "10.0.0.6:9010", "second");
        db.add(20261203, 30303, 3, 53, "10.0.0.7", "third");
    }

    /**
     * Returns null when no row has the message; deleteOneThenAll relies on this.
     */
    private PushNotiItem byMsg(String msg) {
        for (PushNotiItem item : db.mList.m_PushNotiList) {
            if (item.p_msg.equals(msg)) return item;
        }
        return null;
    }

    @Test
    public void newestFirstUnreadAndNotImportant() {
        PushNotiList list = db.mList;
        // The last row added, which also has the latest date, sits at position 0. New rows start
        // unread and not important, and a position past the end gives id -1.
        assertEquals(3, list.getCount());
        PushNotiItem top = list.getPush_By_Pos(0);
        assertEquals("third", top.p_msg);
        assertEquals(20261203, top.m_date);
        assertEquals(30303, top.m_time);
        assertEquals(3, top.m_ch);
        assertEquals(53, top.e_type);
        assertEquals(0, top.p_read);
        assertEquals(0, top.p_important);
        assertEquals(top.m_id, list.getPos_Item_ID(0));
        assertEquals(-1, list.getPos_Item_ID(3));
        assertEquals("10.0.0.6:9010", list.getPushInfo(byMsg("second").m_id).p_address);
    }

    @Test
    public void readFlagOneAndAll() {
        db.setReadFlag(byMsg("first").m_id, true);
        assertEquals(1, byMsg("first").p_read);
        assertEquals(0, byMsg("second").p_read);

        // An id that matches no row must mark every row read; the read-all path is tested this
        // way.
        db.setReadFlag(999999999L, true);
        for (PushNotiItem item : db.mList.m_PushNotiList) assertEquals(1, item.p_read);
    }

    @Test
    public void importantToggles() {
        PushNotiItem item = byMsg("second");
        // The second argument is the current flag, and the call stores its opposite: passing 0
        // sets 1, then passing 1 clears it.
        db.setImportantItem(item.m_id, item.p_important);
        assertEquals(1, byMsg("second").p_important);
        db.setImportantItem(item.m_id, 1);
        assertEquals(0, byMsg("second").p_important);
    }

    @Test
    public void deleteOneThenAll() {
        db.delete(byMsg("second").m_id);
        assertEquals(2, db.mList.getCount());
        assertNull(byMsg("second"));

        db.DeleteAll();
        assertEquals(0, db.mList.getCount());
        // Reading the database again after DeleteAll shows the rows are gone from storage, not
        // only from the list.
        db.readDB();
        assertEquals(0, db.mList.getCount());
    }
}
