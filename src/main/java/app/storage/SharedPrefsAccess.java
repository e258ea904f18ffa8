/*
 * Writes and reads plain string entries in private-mode SharedPreferences files; the stores in
 * this package pass it text that is already encrypted.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

/**
 * Thin SharedPreferences helper for writing and reading string values.
 */
public final class SharedPrefsAccess {

    /**
     * Every entry in the map goes into one editor and is saved by a single synchronous commit; ctx
     * and vals must be non-null.
     */
    public static void putAll(Context ctx, String file, Map<String, String> vals) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (editor != null) {
            Iterator<String> it = vals.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                editor.putString(k, vals.get(k));
            }
            editor.commit();
        }
    }

    public static String getString(Context c, String prefs, String key, String def) {
        // Returns def when the key is absent.
        return c.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, def);
    }
}
