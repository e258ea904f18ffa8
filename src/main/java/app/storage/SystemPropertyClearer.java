package app.storage;

public final class SystemPropertyClearer {

    /**
     * Clears the given system property and returns its previous value.
     */
    public static String clearProperty(String name) {
        String val = "";
        try {
            val = System.clearProperty(name);
        } catch (Throwable ignored) {
        }
        return val;
    }
}
