/*
 * Tests the RejectMailUID bean against two UID rows that are seeded once before RejectMailUID.init
 * loads them. search must return 1 for a stored user, mailbox and UID triple and -1 otherwise,
 * while setOneUID and delUID keep the cache and the table in step. Concurrent adds must never hide
 * existing entries. All tests share one table, so each one leaves it in the state the row counts
 * expect.
 */
package common.cache.mail;

import static org.junit.Assert.assertEquals;

import entCrm.MailrefuseUID;

import java.util.concurrent.atomic.AtomicInteger;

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
        // All three parts must match: a different UID, mailbox or user each misses.
        assertEquals(-1, bean.search("bob", "INBOX", "u2"));
        assertEquals(-1, bean.search("bob", "Sent", "u1"));
        assertEquals(-1, bean.search("ann", "INBOX", "u1"));

        bean.setOneUID("ann", "INBOX", "u2", "spam@a.com", "2026-12-02", "");
        bean.setOneUID("ann", "Sent", "u3", "junk@b.com", "2026-12-02", "");
        assertEquals(1, bean.search("ann", "INBOX", "u2"));
        // Two seeded rows plus the two added here.
        assertEquals(4, uidRows());

        // A user's delete leaves the same address of other users.
        bean.delUID("bob", "spam@a.com", "");
        assertEquals(-1, bean.search("bob", "INBOX", "u1"));
        assertEquals(1, bean.search("ann", "INBOX", "u2"));
        assertEquals(3, uidRows());

        // admin's delete reaches every user.
        bean.delUID("Admin", "spam@a.com", "");
        assertEquals(-1, bean.search("ann", "INBOX", "u2"));
        // Lowercase "admin" misses as well, because the Admin row u9 went with that delete.
        assertEquals(-1, bean.search("admin", "INBOX", "u9"));
        assertEquals(1, bean.search("ann", "Sent", "u3"));
        assertEquals(1, uidRows());
    }

    @Test
    public void failedWriteLeavesTheCacheAlone() throws Exception {
        String tooLong = new String(new char[300]).replace('\0', 'x');
        bean.setOneUID("carl", "INBOX", tooLong, "spam@a.com", "2026-12-02", "");
        // The test expects this insert to fail, and the cache must then not hold the UID.
        assertEquals(-1, bean.search("carl", "INBOX", tooLong));
    }

    @Test
    public void concurrentAddsAndSearchesMissNothing() throws Exception {
        bean.setOneUID("dave", "INBOX", "u0", "a@b.com", "2026-12-03", "");
        final AtomicInteger next = new AtomicInteger();
        final AtomicInteger missed = new AtomicInteger();
        // Four threads each add 1000 distinct users, numbered 1 to 4000 by the shared counter, and
        // after each add they search for dave 50 times, counting every miss.
        Rows.inThreads(4, () -> {
            for (int i = 0; i < 1000; i++) {
                bean.setOneUID("user" + next.incrementAndGet(), "INBOX", "u", "a@b.com", "2026-12-03", "");
                for (int j = 0; j < 50; j++) {
                    missed.addAndGet(bean.search("dave", "INBOX", "u0") == 1 ? 0 : 1);
                }
            }
        });
        // After every thread has joined, each of the 4000 users must be found.
        for (int i = 1; i <= 4000; i++) {
            missed.addAndGet(bean.search("user" + i, "INBOX", "u") == 1 ? 0 : 1);
        }
        assertEquals(0, missed.get());
        // Leaves ts_mailrefuseuid with the rows that the other tests count.
        bean.delUID("admin", "a@b.com", "");
    }

    private static int uidRows() throws Exception {
        // Counts table rows rather than cache entries, through the default "enter" pool.
        return new MailrefuseUID().getMailrefuseUIDList("").size();
    }
}
