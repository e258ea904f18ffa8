package app.storage;

public final class SystemPropertyClearer {

    /**
     * Clears the given system property; always returns an empty string.
     */
    public static String clearProperty(String name) {
        Object val = "";
        try {
            System.clearProperty(name);
            val = "";
        } catch (Throwable ignored) {
        }
        return (String) val;
    }
}
