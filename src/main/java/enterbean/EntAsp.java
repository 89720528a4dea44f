/*
 * Splits sys.tenants into tenant IDs; " a , b " gives a and b, and a missing key gives one empty
 * ID.
 */
package enterbean;

import common.utils.Utils;

import java.util.Arrays;
import java.util.Iterator;

public class EntAsp {
    /**
     * The comma-separated tenant IDs of sys.tenants in enter.properties.
     */
    public static Iterator getAllTenantIdList() {
        return Arrays.asList(Utils.nullToSpace(Utils.getSetting("sys.tenants")).trim().split("\\s*,\\s*")).iterator();
    }
}
