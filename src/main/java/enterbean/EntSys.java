/*
 * Reads the sys.online flag; a missing key parses as false.
 */
package enterbean;

import common.utils.Utils;

public class EntSys {
    /**
     * True when sys.online in enter.properties is true: every tenant then has its own pool.
     */
    public static boolean getSysOnline() {
        return Boolean.parseBoolean(Utils.getSetting("sys.online"));
    }
}
