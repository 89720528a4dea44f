/*
 * Hands out JDBC connections keyed by pool name, reusing those returned through freeConnection
 * before opening new ones with DriverManager. One static instance holds the free lists, and both
 * methods synchronize on it. A caller must return each connection under the same name + tenantID
 * it was taken with, or the connection lands in another pool.
 */
package common.db;

import common.utils.Utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * One pool of JDBC connections per pool name, which is name + tenantID. Each pool's url, user and
 * password are the keys poolName.url, poolName.user and poolName.password of enter.properties.
 */
public class DBConnectionManager {
    private static final DBConnectionManager instance = new DBConnectionManager();

    private final Map<String, LinkedList<Connection>> freeConnections = new HashMap<String, LinkedList<Connection>>();

    public static DBConnectionManager getInstance() {
        return instance;
    }

    public synchronized Connection getConnection(String name, String tenantID) throws SQLException {
        String poolName = name + tenantID;
        LinkedList<Connection> pool = freeConnections.get(poolName);
        // Closed connections taken from the free list are dropped rather than returned, and once
        // the list is empty control falls through to opening a new connection.
        while (pool != null && !pool.isEmpty()) {
            Connection conn = pool.removeFirst();
            if (!conn.isClosed()) {
                return conn;
            }
        }
        String url = Utils.getSetting(poolName + ".url");
        // No url means no configured pool: for example, name "enter" with tenantID "nosuch" looks
        // up enter.nosuch.url and throws SQLException.
        if (url == null) {
            throw new SQLException("No pool " + poolName + " in enter.properties");
        }
        return DriverManager.getConnection(url, Utils.getSetting(poolName + ".user"),
                Utils.getSetting(poolName + ".password"));
    }

    /**
     * Hands the connection back to its pool for reuse.
     */
    public synchronized void freeConnection(String poolName, Connection conn) {
        LinkedList<Connection> pool = freeConnections.get(poolName);
        // The list is created on the first return, so a pool that has had no returns yet has no
        // entry, and getConnection opens a new connection for it.
        if (pool == null) {
            pool = new LinkedList<Connection>();
            freeConnections.put(poolName, pool);
        }
        pool.add(conn);
    }
}
