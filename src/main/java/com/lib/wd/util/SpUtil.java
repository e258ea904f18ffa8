/*
 * Wraps one preferences file, app_config, in typed get/put pairs that take a Context on every
 * call. Writes use apply(), so reads in this process see them at once and they reach disk later. A
 * get returns defValue only when the key is absent.
 */
package com.lib.wd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept in the app's shared preferences.
 */
public final class SpUtil {
    private static final String SP_NAME = "app_config";

    private SpUtil() {
    }

    private static SharedPreferences sp(Context context) {
        // Android caches preferences by name, so looking the file up on every call reuses one
        // instance.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException instead of
     * returning defValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return sp(context).getFloat(key, defValue);
    }
}
