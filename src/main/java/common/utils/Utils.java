/*
 * Static helpers that turn null into an empty string and read settings that are loaded lazily and
 * then cached.
 */
package common.utils;

import java.io.InputStream;
import java.util.Properties;

public class Utils {
    private static Properties settings;

    public static String nullToSpace(String str) {
        return str == null ? "" : str;
    }

    /**
     * Reads one key of enter.properties, the settings file on the classpath.
     */
    public static synchronized String getSetting(String key) {
        // Loaded once under the class lock. A missing or unreadable file throws
        // IllegalStateException and leaves settings null, so the next call tries to load it again.
        if (settings == null) {
            Properties loaded = new Properties();
            try (InputStream in = Utils.class.getResourceAsStream("/enter.properties")) {
                loaded.load(in);
            } catch (Exception ex) {
                throw new IllegalStateException("enter.properties cannot be read", ex);
            }
            settings = loaded;
        }
        return settings.getProperty(key);
    }
}
