/*
 * Checks that RejectMailAdd.init fills one shared cache, which every tenant ID and every bean
 * instance return, and that a second init keeps that same object without duplicating bob's entry.
 */
package common.cache.mail;

import static common.cache.mail.Rows.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import common.cache.DeleteableCache;

import java.util.Collections;

import org.junit.Test;

public class RejectMailAddTest {
    @Test
    public void initLoadsTheSharedCacheOnce() throws Exception {
        Rows.refuse("bob", "spam@a.com");
        RejectMailAdd.init();
        DeleteableCache cache = RejectMailAdd.getInstance("");
        assertSame(cache, new RejectMailAdd().getInstanceEjb("t1"));
        assertEquals(Collections.singletonList("spam@a.com"), cache.getVal(map("bob", "")));

        RejectMailAdd.init();
        assertSame(cache, RejectMailAdd.getInstance(""));
        assertEquals(Collections.singletonList("spam@a.com"), cache.getVal(map("bob", "")));
    }
}
