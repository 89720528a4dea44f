package common.cache.mail;

import static org.junit.Assert.assertEquals;

import entCrm.MailrefuseUID;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

public class RejectMailUIDTest {
    private final RejectMailUID bean = new RejectMailUID();

    @BeforeClass
    public static void load() {
        new MailrefuseUID("").addOneMailrefuseUID("bob", "INBOX", "u1", "spam@a.com", "2026-12-01");
        new MailrefuseUID("").addOneMailrefuseUID("Admin", "INBOX", "u9", "spam@a.com", "2026-12-01");
        RejectMailUID.init();
    }

    @Test
    public void searchesAddsAndDeletesRefusedUIDs() throws Exception {
        assertEquals(1, bean.search("bob", "INBOX", "u1"));
        assertEquals(1, bean.search("Admin", "INBOX", "u9"));
        assertEquals(-1, bean.search("bob", "INBOX", "u2"));
        assertEquals(-1, bean.search("bob", "Sent", "u1"));
        assertEquals(-1, bean.search("ann", "INBOX", "u1"));

        bean.setOneUID("ann", "INBOX", "u2", "spam@a.com", "2026-12-02", "");
        bean.setOneUID("ann", "Sent", "u3", "junk@b.com", "2026-12-02", "");
        assertEquals(1, bean.search("ann", "INBOX", "u2"));
        assertEquals(4, uidRows());

        // A user's delete leaves the same address of other users.
        bean.delUID("bob", "spam@a.com", "");
        assertEquals(-1, bean.search("bob", "INBOX", "u1"));
        assertEquals(1, bean.search("ann", "INBOX", "u2"));
        assertEquals(3, uidRows());

        // admin's delete reaches every user.
        bean.delUID("Admin", "spam@a.com", "");
        assertEquals(-1, bean.search("ann", "INBOX", "u2"));
        assertEquals(-1, bean.search("admin", "INBOX", "u9"));
        assertEquals(1, bean.search("ann", "Sent", "u3"));
        assertEquals(1, uidRows());
    }

    @Test
    public void failedWriteLeavesTheCacheAlone() throws Exception {
        String tooLong = new String(new char[300]).replace('\0', 'x');
        bean.setOneUID("carl", "INBOX", tooLong, "spam@a.com", "2026-12-02", "");
        assertEquals(-1, bean.search("carl", "INBOX", tooLong));
    }

    private static int uidRows() throws Exception {
        return new MailrefuseUID().getMailrefuseUIDList("").size();
    }
}
