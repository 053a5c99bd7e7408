package NU.SolreTro;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Settings read from a java.util.Properties XML file such as DebugConfig.xml.
 */
public class SysConfig {
    private static final Properties properties = new Properties();

    public static void load(String file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            properties.loadFromXML(in);
        }
    }

    /**
     * Returns the default for a key that is missing, also before any load.
     */
    public static int getInt(String key, int defaultValue) {
        String value = properties.getProperty(key);
        return value == null ? defaultValue : Integer.parseInt(value.trim());
    }
}
