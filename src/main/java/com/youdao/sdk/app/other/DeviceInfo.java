/*
 * Collects device and app facts for a single shared instance. Build strings, package name, version
 * name and screen resolution are read once in the constructor and kept, while density and
 * orientation are read from the live resources on each call. getInstance creates the instance
 * lazily with double-checked locking, so only the first caller's context is used.
 */
package com.youdao.sdk.app.other;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import log.Logger;

public class DeviceInfo {
    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully built instance.
     */
    public static volatile DeviceInfo instance = null;
    public final Context appContext;
    public final String manufacturer;
    public final String model;
    public final String product;
    public final String appVersion;
    public final String packageName;
    public String resolution;

    public static String readPackageName(Context context) {
        return context.getPackageName();
    }

    public static String readAppVersion(Context context) {
        String packageName = context.getPackageName();
        try {
            // Returns null, after logging, when the package manager does not know the package
            // name.
            return context.getPackageManager().getPackageInfo(packageName, 16384).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError("getAppVersionFromContext NameNotFoundException:" + e.getMessage());
            return null;
        }
    }

    public DeviceInfo(Context context) {
        // Keeps the application context instead of the given one, so the static instance does not
        // hold a short-lived context.
        this.appContext = context.getApplicationContext();
        this.manufacturer = Build.MANUFACTURER;
        this.model = Build.MODEL;
        this.product = Build.PRODUCT;
        this.appVersion = readAppVersion(this.appContext);
        this.packageName = readPackageName(this.appContext);
        this.resolution = readResolution(this.appContext);
    }

    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public float getDensity() {
        return this.appContext.getResources().getDisplayMetrics().density;
    }

    public String getProduct() {
        return this.product;
    }

    public String getModel() {
        return this.model;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getResolution() {
        return this.resolution;
    }

    /**
     * Maps the Configuration orientation codes: 1 (portrait) to p, 2 (landscape) to l, 3 (square)
     * to s, and anything else, such as 0, to u.
     */
    public String getOrientation() {
        int orientation = this.appContext.getResources().getConfiguration().orientation;
        if (orientation == 1) {
            return "p";
        }
        if (orientation == 2) {
            return "l";
        }
        return orientation == 3 ? "s" : "u";
    }

    public String getAppVersion() {
        return this.appVersion;
    }

    public static String readResolution(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        StringBuilder sb = new StringBuilder();
        // Width comes first, so a 1080 by 1920 screen gives 1080x1920. Within this class it is
        // read only in the constructor.
        sb.append(displayMetrics.widthPixels);
        sb.append("x");
        sb.append(displayMetrics.heightPixels);
        return sb.toString();
    }
}
