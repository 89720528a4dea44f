/*
 * Drives RefuseMailAddCache directly: loading a tenant's rows, reading through maps whose keys are
 * users, adding and deleting addresses, and adding from several threads at once.
 */
package common.cache.mail;

import static common.cache.mail.Rows.map;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class RefuseMailAddCacheTest {
    @Test
    public void loadsRowsThenAddsAndDeletesAddresses() throws Exception {
        Rows.refuse("bob", "spam@a.com");
        Rows.refuse("bob", "junk@b.com");
        Rows.refuse("ann", "x@c.com");
        RefuseMailAddCache cache = new RefuseMailAddCache();
        cache.process("");
        // A tenant without a pool is logged and loads nothing.
        cache.process("nosuch");

        assertEquals(Arrays.asList("junk@b.com", "spam@a.com"), cache.getVal(map("bob", "")));
        assertEquals(Collections.emptyList(), cache.getVal(map("eve", "")));

        cache.notifyOptVal(map("bob", "new@d.com"));
        cache.deleteVal(map("bob", "spam@a.com", "eve", "x@c.com"));
        assertEquals(Arrays.asList("junk@b.com", "new@d.com", "x@c.com"), cache.getVal(map("bob", "", "ann", "")));
    }

    @Test
    public void concurrentAddsAreAllKept() throws Exception {
        final RefuseMailAddCache cache = new RefuseMailAddCache();
        Rows.inThreads(4, () -> {
            for (int i = 0; i < 10000; i++) {
                cache.notifyOptVal(map("dan", "a@b.com"));
            }
        });
        // Four threads each add the same address 10000 times, and all 40000 entries must remain,
        // so duplicates are kept.
        assertEquals(40000, cache.getVal(map("dan", "")).size());
    }
}
