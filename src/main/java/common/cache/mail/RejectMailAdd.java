/*
 * Stateless bean that owns one process-wide RefuseMailAddCache. On its first call init builds the
 * cache and loads every tenant when the system is online, or tenant "" otherwise; later calls do
 * nothing.
 */
package common.cache.mail;

import common.cache.DeleteableCache;

import enterbean.EntAsp;
import enterbean.EntSys;

import java.io.Serializable;
import java.util.Iterator;

import javax.ejb.Stateless;

@Stateless
public class RejectMailAdd implements RejectMailAddLocal ,Serializable{
    private static final long serialVersionUID = 1L;

    private static DeleteableCache cache;
    
    @SuppressWarnings("unchecked")
    public static void init() {
        if (cache == null) {
            System.out.println("开始缓存拒收地址");
            cache = new RefuseMailAddCache();
            if (EntSys.getSysOnline()) {
                Iterator itList = EntAsp.getAllTenantIdList();
                while (itList.hasNext()) {
                    cache.process(itList.next().toString());
                }
            } else {
                cache.process("");
            }
            
            System.out.println("缓存拒收地址结束");
        }
    }
    /**
     * tenantID is ignored, so every tenant gets the same cache, and null is returned until init
     * has run.
     */
    public static DeleteableCache getInstance(String tenantID) {
        return cache;
    }
    
    public DeleteableCache getInstanceEjb(String tenantID) {
        return getInstance(tenantID);  
    }
}
