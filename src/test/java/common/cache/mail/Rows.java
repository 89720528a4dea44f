/*
 * Helpers shared by the cache tests: refuse inserts a row into ts_mailrefuse of the default pool,
 * map builds parameter maps, and inThreads runs one job on several threads and waits for all of
 * them.
 */
package common.cache.mail;

import common.db.DBConnectionManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Test data: rows of ts_mailrefuse and the parameter maps that RefuseMailAddCache takes, and
 * concurrent callers.
 */
final class Rows {
    static void refuse(String user, String refusemail) throws Exception {
        Connection conn = DBConnectionManager.getInstance().getConnection("enter", "");
        // No column list is given, so ts_mailrefuse must have exactly two columns, with user
        // first.
        try (PreparedStatement ps = conn.prepareStatement("insert into ts_mailrefuse values (?, ?)")) {
            ps.setString(1, user);
            ps.setString(2, refusemail);
            ps.executeUpdate();
        } finally {
            // Freed under "enter", the same name that getConnection built from "enter" + "", so
            // the connection is reused.
            DBConnectionManager.getInstance().freeConnection("enter", conn);
        }
    }

    static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // Arguments are read as key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException; LinkedHashMap keeps the call order.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static void inThreads(int count, Runnable job) throws Exception {
        Thread[] threads = new Thread[count];
        for (int i = 0; i < count; i++) {
            threads[i] = new Thread(job);
            threads[i].start();
        }
        // Every thread starts before any join, so the jobs run concurrently, and the method
        // returns only once all of them have finished.
        for (Thread thread : threads) {
            thread.join();
        }
    }
}
