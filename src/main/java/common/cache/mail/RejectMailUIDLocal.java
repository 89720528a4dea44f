/*
 * Remote business view of RejectMailUID that offers only setOneUID and search; delUID is not
 * exposed.
 */
package common.cache.mail;

import javax.ejb.Remote;

@Remote
public interface RejectMailUIDLocal {    
    public void setOneUID(String strUser, String strMailboxId, String strUID, String strRefusemail,String strSenddate,String tenantID);
    public int search(String strUser, String mailAdd, String uid);    
}
