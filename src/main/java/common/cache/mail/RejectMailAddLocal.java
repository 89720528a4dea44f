/*
 * Remote business view through which callers fetch the shared refused-address cache.
 */
package common.cache.mail;

import common.cache.DeleteableCache;

import javax.ejb.Remote;

@Remote
public interface RejectMailAddLocal {
    public DeleteableCache getInstanceEjb(String tenantID);
}
