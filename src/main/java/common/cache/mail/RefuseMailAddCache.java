/*
 * Keeps, in one static map, a list of refused addresses for each key, filled from a tenant's
 * ts_mailrefuse rows and kept current by callers. process appends a tenant's rows, taking column 1
 * as the key and column 2 as the address; getVal merges the lists of the keys it is given,
 * notifyOptVal appends and deleteVal removes. Nothing clears the map, so loading the same tenant
 * twice stores its rows twice.
 */
package common.cache.mail;

import common.cache.DeleteableCache;
import common.db.DBConnectionManager;
import common.utils.Utils;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RefuseMailAddCache implements DeleteableCache<Map<String, String>>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Static, so every instance and every tenant loaded by process share one map. Serialization
     * does not carry it. Every read and change holds the map's lock.
     */
    private static final Map<String, ArrayList<String>> refuseCache = new HashMap<String, ArrayList<String>>();

    /**
     * Only the keys of parameter are used and its values are ignored. An unknown key gets an empty
     * list, so a lookup also creates an entry. With u1→[a,b] and u2→[c], the input {u1:x, u2:y}
     * yields a new list [a,b,c].
     */
    @SuppressWarnings("unchecked")
    public ArrayList getVal(Map<String, String> parameter) {
        ArrayList<String> refuseList = new ArrayList<String>();
        synchronized (refuseCache) {
            for (Map.Entry<String, String> keVal : parameter.entrySet()) {
                if (!refuseCache.containsKey(keVal.getKey())) {
                    refuseCache.put(keVal.getKey(), new ArrayList<String>());
                }
                refuseList.addAll(refuseCache.get(keVal.getKey()));
            }
        }

        return refuseList;
    }

    public void notifyOptVal(Map<String, String> parameter) {
        synchronized (refuseCache) {
            for (Map.Entry<String, String> keVal : parameter.entrySet()) {
                if (!refuseCache.containsKey(keVal.getKey())) {
                    refuseCache.put(keVal.getKey(), new ArrayList<String>());
                }
                // Duplicates are kept: adding a twice stores it twice, and one deleteVal then
                // leaves one copy.
                refuseCache.get(keVal.getKey()).add(keVal.getValue());
            }
        }
    }

    public void process(String tenantID) {

        Connection connSys = null;
        String sql = "";
        Statement stmt = null;
        ResultSet rs = null;
        DBConnectionManager manager = DBConnectionManager.getInstance();
        try {
            connSys = manager.getConnection("enter", tenantID);
            stmt = connSys.createStatement();
            // Columns are read by position from select *, so the table's first two columns decide
            // which is the key and which the address.
            sql = "select * from ts_mailrefuse order by c_refusemail ";
            rs = stmt.executeQuery(sql);
            synchronized (refuseCache) {
                while (rs.next()) {
                    if (!refuseCache.containsKey(Utils.nullToSpace(rs.getString(1)))) {
                        refuseCache.put(Utils.nullToSpace(rs.getString(1)), new ArrayList<String>());
                    }
                    refuseCache.get(Utils.nullToSpace(rs.getString(1))).add(Utils.nullToSpace(rs.getString(2)));
                }
            }

        } catch (Exception ex) {
            // On failure the SQL, the error and the map are logged; rows read before the error stay
            // cached.
            System.out.println("MailInfSesBean-->getmailrefuseFineByUsr-->sql=" + sql + " " + ex.getMessage());
            System.err.println("RefuseMailAddCache.process()." + refuseCache);
        } finally {
            // Close errors are swallowed; the connection is freed outside this inner try, so it is
            // returned even when a close fails.
            try {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }

            } catch (Exception e) {
            }
            if (connSys != null) {
                manager.freeConnection("enter" + tenantID, connSys);
            }
        }

    }

    public void deleteVal(Map<String, String> parameter) {
        synchronized (refuseCache) {
            for (Map.Entry<String, String> keVal : parameter.entrySet()) {
                if (refuseCache.containsKey(keVal.getKey())) {
                    // ArrayList.remove(Object) drops only the first equal address; a key not in
                    // the map is skipped and no entry is created for it.
                    refuseCache.get(keVal.getKey()).remove(keVal.getValue());
                }
            }
        }
    }
}
