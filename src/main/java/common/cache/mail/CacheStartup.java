/*
 * A container-managed singleton that is created eagerly at deployment; its PostConstruct method
 * runs once and calls each cache's static init in turn.
 */
package common.cache.mail;

import javax.annotation.PostConstruct;
import javax.ejb.Singleton;
import javax.ejb.Startup;

/**
 * Loads both caches from the database when the container starts.
 */
@Singleton
@Startup
public class CacheStartup {
    @PostConstruct
    public void init() {
        RejectMailAdd.init();
        RejectMailUID.init();
    }
}
