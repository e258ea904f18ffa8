/*
 * Writes one encrypted string entry into a named SharedPreferences file, the same steps as
 * EncryptedPrefs.save but holding the PrefsStore class lock.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.crypto.CipherUtil;
import app.text.StringUtils;

/**
 * Saves encrypted blobs to shared prefs.
 */
public final class PrefsStore {

    /**
     * A null context or an empty name or key skips the write, and any exception is swallowed
     * silently.
     */
    public static synchronized void save(Context ctx, String prefsName, String key, String plainVal) {
        if (!StringUtils.isEmpty(prefsName) && !StringUtils.isEmpty(key) && ctx != null) {
            try {
                String encrypted = CipherUtil.encrypt(CipherUtil.getKey(), plainVal);
                Map<String, String> data = new HashMap<>();
                data.put(key, encrypted);
                SharedPrefsAccess.putAll(ctx, prefsName, data);
            } catch (Throwable ignored) {
            }
        }
    }
}
