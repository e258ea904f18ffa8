/*
 * Stores and reads string values in a named SharedPreferences file, encrypted with CipherUtil's
 * key. save encrypts one value and passes a one-entry map to SharedPrefsAccess.putAll; load reads
 * the stored text through SharedPrefsAccess.getString and decrypts it. Both lock on the
 * EncryptedPrefs class, so a save and a load here never overlap.
 */
package app.storage;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import app.crypto.CipherUtil;
import app.text.StringUtils;

/**
 * Handles encrypted key-value persistence in SharedPreferences.
 */
public class EncryptedPrefs {

    public static void save(Context ctx, String fileName, String key, String value) {
        synchronized (EncryptedPrefs.class) {
            // A null context or an empty file name or key makes the call do nothing, and any error
            // while encrypting or writing is dropped, so the caller cannot tell whether the value
            // was stored.
            if (!StringUtils.isEmpty(fileName) && !StringUtils.isEmpty(key) && ctx != null) {
                try {
                    String encrypted = CipherUtil.encrypt(CipherUtil.getKey(), value);
                    Map<String, String> data = new HashMap<>();
                    data.put(key, encrypted);
                    SharedPrefsAccess.putAll(ctx, fileName, data);
                } catch (Throwable ignored) {
                }
            }
            return;
        }
    }

    public static String load(Context ctx, String fileName, String key) {
        String result = null;
        synchronized (EncryptedPrefs.class) {
            if (ctx == null) {
                return null;
            }
            if (StringUtils.isEmpty(fileName) || StringUtils.isEmpty(key)) {
                return null;
            }
            try {
                // The "" default makes a missing key fall into the empty check below, which
                // returns null without trying to decrypt.
                String raw = SharedPrefsAccess.getString(ctx, fileName, key, "");
                if (StringUtils.isEmpty(raw)) {
                    return null;
                }
                // If decryption throws, result stays null.
                result = CipherUtil.decrypt(CipherUtil.getKey(), raw);
            } catch (Throwable ignored) {
            }
        }
        return result;
    }
}
