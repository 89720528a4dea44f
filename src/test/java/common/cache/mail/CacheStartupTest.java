/*
 * Seeds one ts_mailrefuse row and one ts_mailrefuseuid row, boots an embedded EJB container, then
 * looks up both cache beans through JNDI. It checks that startup loaded the seeded data and that a
 * later add is searchable.
 */
package common.cache.mail;

import static common.cache.mail.Rows.map;
import static org.junit.Assert.assertEquals;

import entCrm.MailrefuseUID;

import java.io.File;
import java.util.Collections;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;

import org.junit.Test;

public class CacheStartupTest {
    @Test
    public void containerStartLoadsBothCaches() throws Exception {
        Rows.refuse("bob", "spam@a.com");
        // Seeding must come before createEJBContainer, because the startup bean reads the tables
        // as the container starts.
        new MailrefuseUID("").addOneMailrefuseUID("bob", "INBOX", "u1", "spam@a.com", "2026-12-01");
        EJBContainer container = EJBContainer.createEJBContainer();
        // The container names the module after the project's folder.
        String module = "java:global/" + new File("").getAbsoluteFile().getName();
        try {
            Context context = container.getContext();
            RejectMailUIDLocal uid = (RejectMailUIDLocal) context.lookup(module + "/RejectMailUID");
            assertEquals(1, uid.search("bob", "INBOX", "u1"));
            uid.setOneUID("ann", "INBOX", "u2", "x@c.com", "2026-12-02", "");
            assertEquals(1, uid.search("ann", "INBOX", "u2"));

            RejectMailAddLocal add = (RejectMailAddLocal) context.lookup(module + "/RejectMailAdd");
            assertEquals(Collections.singletonList("spam@a.com"), add.getInstanceEjb("").getVal(map("bob", "")));
        } finally {
            // Closed in finally, so a failed assertion does not leave the container running.
            container.close();
        }
    }
}
