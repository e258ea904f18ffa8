/*
 * Opens a private SharedPreferences file by name, using the app context held by AnalyticsManager,
 * and writes string values into it.
 */
package storage;

import analytics.AnalyticsManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named store of texts in the app's shared preferences.
 */
public final class KeyValueStore {
    private final SharedPreferences prefs;

    private KeyValueStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static KeyValueStore open(String name) {
        // Needs AnalyticsManager to hold a context already; if it does not, this call fails.
        Context context = AnalyticsManager.getInstance().getContext();
        return new KeyValueStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /** True when the value was written. */
    public boolean put(String key, String value) {
        // commit writes synchronously and blocks the calling thread, and it returns false when the
        // write to disk fails.
        return prefs.edit().putString(key, value).commit();
    }
}
