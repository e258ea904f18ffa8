package app.storage;

import java.io.File;

import app.text.StringUtils;

public final class ConfigPathResolver {

    /**
     * Clears the system property, then reads the value from the ".SystemConfig"
     * store when nothing was returned.
     */
    public static String resolve(String propKey) {
        String fallbackKey = "";
        try {
            fallbackKey = SystemPropertyClearer.clearProperty(propKey);
        } catch (Throwable ignored) {
        }
        if (StringUtils.isEmpty(fallbackKey)) {
            fallbackKey = ConfigFileStore.read(
                    ".SystemConfig" + File.separator + propKey);
        }
        return fallbackKey;
    }
}
