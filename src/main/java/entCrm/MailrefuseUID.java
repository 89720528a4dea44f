/*
 * Reads and writes ts_mailrefuseuid through a tenant's "enter" pool. Each method borrows a
 * connection from DBConnectionManager, runs one statement, and hands the connection back in close
 * under "enter" + tenantID. Writes use the tenant given to the constructor, while
 * getMailrefuseUIDList uses its argument. Failures are printed and turned into return values
 * instead of being thrown.
 */
package entCrm;

import common.db.DBConnectionManager;
import common.utils.Utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Data access for refused message UIDs, the table ts_mailrefuseuid of pool "enter" + tenantID.
 */
public class MailrefuseUID {
    /**
     * Empty by default, which selects the pool named just "enter"; the constructor also turns null
     * into empty.
     */
    private String tenantID = "";

    public MailrefuseUID() {
    }

    public MailrefuseUID(String tenantID) {
        this.tenantID = Utils.nullToSpace(tenantID);
    }

    /**
     * Every row of the tenant, each a HashMap with the keys user, mailboxId, msg_id and refusemail.
     * A failure is logged and returns the rows read before it.
     */
    public ArrayList<HashMap> getMailrefuseUIDList(String tenantID) {
        ArrayList<HashMap> al = new ArrayList<HashMap>();
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        DBConnectionManager manager = DBConnectionManager.getInstance();
        try {
            conn = manager.getConnection("enter", tenantID);
            ps = conn.prepareStatement("select c_user, c_mailboxid, c_msgid, c_refusemail from ts_mailrefuseuid");
            rs = ps.executeQuery();
            // Columns are read by position in select order, so 1 is c_user and 4 is c_refusemail;
            // c_senddate is never read here.
            while (rs.next()) {
                HashMap<String, String> hm = new HashMap<String, String>();
                hm.put("user", rs.getString(1));
                hm.put("mailboxId", rs.getString(2));
                hm.put("msg_id", rs.getString(3));
                hm.put("refusemail", rs.getString(4));
                al.add(hm);
            }
        } catch (Exception ex) {
            System.out.println("MailrefuseUID-->getMailrefuseUIDList(" + tenantID + ") " + ex.getMessage());
        } finally {
            // Runs after success and failure alike, so any borrowed connection goes back to the
            // pool it came from.
            close(manager, tenantID, conn, ps, rs);
        }
        return al;
    }

    /**
     * Inserts one row; "1" when done, "0" when it fails.
     */
    public String addOneMailrefuseUID(String user, String mailboxId, String uid, String refusemail, String senddate) {
        return update("insert into ts_mailrefuseuid (c_user, c_mailboxid, c_msgid, c_refusemail, c_senddate) values (?, ?, ?, ?, ?)",
                user, mailboxId, uid, refusemail, senddate);
    }

    /**
     * Deletes the user's rows with that address, and for admin every user's; "1" when done, "0"
     * when it fails.
     */
    public String delMailrefuseUID(String user, String refusemail) {
        // Only the exact string "admin" takes the unfiltered delete; "Admin" or any other user
        // deletes just their own rows.
        if ("admin".equals(user)) {
            return update("delete from ts_mailrefuseuid where c_refusemail = ?", refusemail);
        }
        return update("delete from ts_mailrefuseuid where c_user = ? and c_refusemail = ?", user, refusemail);
    }

    private String update(String sql, String... values) {
        Connection conn = null;
        PreparedStatement ps = null;
        DBConnectionManager manager = DBConnectionManager.getInstance();
        try {
            conn = manager.getConnection("enter", tenantID);
            ps = conn.prepareStatement(sql);
            // Placeholders are bound in argument order, so the values must match the ? count of
            // sql; in the per-user delete, user binds to 1 and refusemail to 2.
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
            // The row count is not checked, so a delete that matches no rows still returns "1".
            return "1";
        } catch (Exception ex) {
            System.out.println("MailrefuseUID-->sql=" + sql + " " + ex.getMessage());
            return "0";
        } finally {
            close(manager, tenantID, conn, ps, null);
        }
    }

    /**
     * Errors from closing the result set or statement are swallowed so the connection is still
     * handed back; the connection itself is only pooled, never closed.
     */
    private static void close(DBConnectionManager manager, String tenantID, Connection conn, PreparedStatement ps, ResultSet rs) {
        try {
            if (rs != null) {
                rs.close();
            }
            if (ps != null) {
                ps.close();
            }
        } catch (Exception e) {
        }
        if (conn != null) {
            manager.freeConnection("enter" + tenantID, conn);
        }
    }
}
