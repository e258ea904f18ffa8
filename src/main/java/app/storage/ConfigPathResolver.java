package app.storage;

import java.io.File;

import app.text.StringUtils;

public final class ConfigPathResolver {

    /**
     * Clears the system property, then reads the value from the ".SystemConfig"
     * store when nothing was returned.
     */
    public static String resolve(String propKey) {
        String value = "";
        try {
            value = SystemPropertyClearer.clearProperty(propKey);
        } catch (Throwable ignored) {
        }
        if (StringUtils.isEmpty(value)) {
            value = ConfigFileStore.read(
                    ".SystemConfig" + File.separator + propKey);
        }
        return value;
    }
}
