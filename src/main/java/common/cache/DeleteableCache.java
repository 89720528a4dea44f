/*
 * Declares a per-tenant cache: process loads one tenant, and the other methods read, add or remove
 * values by parameter.
 */
package common.cache;

import java.util.ArrayList;

/**
 * A cache that is loaded per tenant and whose values can be read, added and deleted.
 */
public interface DeleteableCache<T> {
    public ArrayList getVal(T parameter);

    public void notifyOptVal(T parameter);

    public void deleteVal(T parameter);

    public void process(String tenantID);
}
