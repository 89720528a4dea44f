/*
 * Keeps in memory which message UIDs in each user's mailboxes were refused, with the address each
 * was refused from. It is loaded from the database for every tenant and changed only after the
 * database accepts a change. init fills the shared map; setOneUID writes one row through
 * MailrefuseUID and records it if the result is "1"; delUID deletes a refused address the same
 * way; search reports whether a UID is recorded. init must run first, because the instance methods
 * read the map without a null check, and any exception they meet is logged instead of thrown.
 */
package common.cache.mail;

import common.utils.Utils;

import entCrm.MailrefuseUID;

import enterbean.EntAsp;
import enterbean.EntSys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.ejb.Stateless;

@Stateless
public class RejectMailUID implements RejectMailUIDLocal,Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Maps user to mailboxId to message UID to refused address, with "Admin" stored as "admin". It
     * stays null until init runs, and the instance methods rely on that. The map is read and changed
     * only under the RejectMailUID class lock, which init holds too.
     */
    private static HashMap hmRejectMailUID;
        
    /**
     * 程序初始化时，将数据库中所有邮箱拒收UID全部载入
     *
     */
    @SuppressWarnings("unchecked")
    public static synchronized void init() {
        // Existing entries are kept, so a second call merges the rows again instead of reloading.
        // A tenant whose rows can't be read is logged and skipped; any other exception stops loading
        // and leaves what was read so far.
        try {
            if (hmRejectMailUID == null) {
                hmRejectMailUID = new HashMap();
            }
            String user = "";
            String mailboxId = "";
            String msg_id = "";
            String refusemail = "";
            System.out.print("开始载入邮箱拒收UID！");
            MailrefuseUID mailrefuseUID = new MailrefuseUID();
            // Rows from all tenants go into one list and then one map, so the same user name in
            // two tenants shares one entry.
            ArrayList al = new ArrayList<HashMap>();
            if (EntSys.getSysOnline()) {
                Iterator itList = EntAsp.getAllTenantIdList();
                while (itList.hasNext()) {
                    al.addAll(mailrefuseUID.getMailrefuseUIDList(itList.next().toString()));
                }
            } else {
                al.addAll(mailrefuseUID.getMailrefuseUIDList(""));
            }
            HashMap hm;
            // Each row is a map read by the keys user, mailboxId, msg_id and refusemail; a missing
            // value becomes "" and the others are trimmed. For example {user:"Admin ",
            // mailboxId:"INBOX", msg_id:"17", refusemail:"a@x"} becomes
            // "admin"→"INBOX"→"17"→"a@x". Null rows are skipped.
            for (int i = 0; i < al.size(); i++) {
                hm = (HashMap) al.get(i);
                if (hm != null) {
                    if (hm.get("user") == null) {
                        user = "";
                    }else{
                    user = hm.get("user").toString().trim();
                    }
                    // Trimming happens first, so "Admin " is folded to "admin" too; other
                    // spellings such as "ADMIN" are kept as they are.
                    if(user.equals("Admin")){
                        user="admin";
                    }                    
                    if (hm.get("mailboxId") == null) {
                        mailboxId = "";
                    }else{
                    mailboxId = hm.get("mailboxId").toString().trim();
                    }                    
                    if (hm.get("msg_id") == null) {
                        msg_id = "";
                    }else{
                    msg_id = hm.get("msg_id").toString().trim();
                    }
                    if(hm.get("refusemail")==null){
                        refusemail="";
                    }else{
                        refusemail=hm.get("refusemail").toString().trim();
                    }                    
                    // Missing levels are created on the way down. A msg_id already in the mailbox
                    // has its address replaced, so the last row read wins.
                    HashMap hmUser = (HashMap) hmRejectMailUID.get(user);
                    if (hmUser == null) {
                        hmUser = new HashMap();
                        HashMap hmMailadd = new HashMap();
                        hmMailadd.put(msg_id, refusemail);
                        hmUser.put(mailboxId, hmMailadd);
                        hmRejectMailUID.put(user, hmUser);
                    }else{
                        HashMap hmMailadd = (HashMap) hmUser.get(mailboxId);
                            if (hmMailadd == null) {
                                hmMailadd = new HashMap();
                                hmMailadd.put(msg_id, refusemail);
                                hmUser.put(mailboxId, hmMailadd);
                            } else {
                                hmMailadd.put(msg_id, refusemail);
                                
                            }                        
                      }                    
                    }
                }
            // The count is rows read, including skipped null rows and replaced entries, not the
            // number of entries in the map.
            System.out.print("载入邮箱拒收UID结束！共载入 " + al.size() + " 个邮箱拒收UID！");
            } catch (Exception ex) {
            System.out.println("Error!!!!!! RejectMailUID-->init(() catch Exception： " + ex.getMessage());
        }
    }

    public void setOneUID(String strUser, String strMailboxId, String strUID, String strRefusemail,String strSenddate,String tenantID) {
        try {
            // The user is folded as in init, so both paths store "Admin" under "admin".
            strUser = Utils.nullToSpace(strUser);
            if(strUser.equals("Admin")){
                strUser="admin";
            } 
            strMailboxId = Utils.nullToSpace(strMailboxId);
            strUID = Utils.nullToSpace(strUID);
            strRefusemail = Utils.nullToSpace(strRefusemail);
            strSenddate=Utils.nullToSpace(strSenddate);
            // The database call runs outside the class lock, and the map changes only when it
            // returns "1". Any other result leaves memory as it was, and a null result throws and
            // is logged.
            MailrefuseUID mailrefuseUID = new MailrefuseUID(tenantID);
            String result=mailrefuseUID.addOneMailrefuseUID(strUser, strMailboxId, strUID, strRefusemail, strSenddate);
            synchronized (RejectMailUID.class) {
                if (result.equals("1")) {
                    // Same nesting as init: a new user or mailbox gets fresh maps, and an existing
                    // UID has its address replaced.
                    HashMap hmUser = (HashMap) hmRejectMailUID.get(strUser);
                    if (hmUser == null) {
                        hmUser = new HashMap();
                        HashMap hmMailadd = new HashMap();
                        hmMailadd.put(strUID, strRefusemail);
                        hmUser.put(strMailboxId, hmMailadd);
                        hmRejectMailUID.put(strUser, hmUser);
                    }else{
                            HashMap hmMailadd = (HashMap) hmUser.get(strMailboxId);
                                if (hmMailadd == null) {
                                    hmMailadd = new HashMap();
                                    hmMailadd.put(strUID, strRefusemail);
                                    hmUser.put(strMailboxId, hmMailadd);
                                } else {
                                    hmMailadd.put(strUID, strRefusemail);
                                
                                }                        
                          }
                    }
            }
            } catch (Exception ex) {
                System.out.println("Error!!!!!! RejectMailUID-->setOneUID(() catch Exception： " + ex.getMessage());
        }
    }
    
    /**
     * Deletes every UID refused from strRefusemail, first in the database and then in memory, but
     * only when the database returns "1". For "admin" the address is removed from all users'
     * mailboxes; any other user loses it only from their own. Emptied mailbox and user maps stay
     * in place.
     */
    public void delUID(String strUser, String strRefusemail,String tenantID) {
        try {
            strUser = Utils.nullToSpace(strUser);
            if(strUser.equals("Admin")){
                strUser="admin";
            }
            strRefusemail=Utils.nullToSpace(strRefusemail);
            MailrefuseUID mailrefuseUID=new MailrefuseUID(tenantID);
            String result=mailrefuseUID.delMailrefuseUID(strUser, strRefusemail);
            if (!result.equals("1")) {
                return;
            }
            synchronized (RejectMailUID.class) {
                if (strUser.equals("admin")) {
                    for (Iterator itUser = hmRejectMailUID.keySet().iterator(); itUser.hasNext();) {

                        HashMap hmUser = (HashMap) hmRejectMailUID.get(itUser.next());

                        if (hmUser != null) {
                            for (Iterator itMailbox = hmUser.keySet().iterator(); itMailbox.hasNext();) {
                                HashMap hmMailadd = (HashMap) hmUser.get(itMailbox.next());
                                if (hmMailadd != null) {
                                    Iterator itUid = hmMailadd.keySet().iterator();
                                    // Matching UIDs are gathered first and removed after the loop,
                                    // because removing from the map while iterating its key set
                                    // would break the iterator.
                                    ArrayList al = new ArrayList();
                                    while (itUid.hasNext()) {                                    
                                        String uid = (String) itUid.next();
                                        uid=Utils.nullToSpace(uid);
                                        String refusemail=(String)hmMailadd.get(uid);
                                        refusemail=Utils.nullToSpace(refusemail);
                                    
                                        if(refusemail.equals(strRefusemail)){
                                            al.add(uid);
                                        }
                                    }
                                    for (int i = 0; i < al.size(); i++) {
                                        String uid=(String)al.get(i);
                                        hmMailadd.remove(uid);
                                    }
                                }
                            }
                        }
                    }
                    // The admin case ends here, so the single-user branch below does not also run
                    // for it.
                    return;
                }
                HashMap hmUser = (HashMap) hmRejectMailUID.get(strUser);
                if (hmUser != null) {
                    for (Iterator itMailbox = hmUser.keySet().iterator(); itMailbox.hasNext();) {
                        HashMap hmMailadd = (HashMap) hmUser.get(itMailbox.next());
                        if (hmMailadd != null) {
                            Iterator itUid = hmMailadd.keySet().iterator();
                            ArrayList al = new ArrayList();
                            while (itUid.hasNext()) {                                    
                                String uid = (String) itUid.next();
                                uid=Utils.nullToSpace(uid);
                                String refusemail=(String)hmMailadd.get(uid);
                                refusemail=Utils.nullToSpace(refusemail);
                                    
                                if(refusemail.equals(strRefusemail)){
                                al.add(uid);
                                }
                            }
                            for (int i = 0; i < al.size(); i++) {
                            String uid=(String)al.get(i);
                            hmMailadd.remove(uid);
                                }
                            }
                        }
                    }
            }
        } catch (Exception ex) {
            System.out.println("Error!!!!!! RejectMailUID-->delUID() catch Exception： " + ex.getMessage());
        }
    }
  
    /**
     * Returns 1 when a UID entry exists under the user and under the mailbox given as mailAdd,
     * else -1; the stored address is not compared. With the init example,
     * search("Admin","INBOX","17") gives 1 and search("admin","INBOX","18") gives -1. Any
     * exception, such as an unloaded map, also gives -1.
     */
    public int search(String strUser, String mailAdd, String uid) {
        try {
            strUser = Utils.nullToSpace(strUser);
            if (strUser.equals("Admin")) {
                strUser = "admin";
            }
            mailAdd=Utils.nullToSpace(mailAdd);
            uid=Utils.nullToSpace(uid);
            // Reads hold the class lock too, so a lookup never sees a half-made change from init,
            // setOneUID or delUID.
            synchronized (RejectMailUID.class) {
                if (hmRejectMailUID.get(strUser) == null) {
                    return -1;
                }
                HashMap hmUser = (HashMap) hmRejectMailUID.get(strUser);
                if (hmUser.get(mailAdd) == null) {
                    return -1;
                }
                HashMap hmMailadd=(HashMap)hmUser.get(mailAdd);
                if(hmMailadd==null){
                    return -1;
                }
                if (hmMailadd.get(uid) == null) {
                    return -1;
                }
                return 1;
            }
        } catch (Exception ex) {
            System.out.println("Error!!!!!! RejectMailUID-->search() catch Exception： " + ex.getMessage());
        }
        return -1;
    }    
}
