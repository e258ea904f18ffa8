/*
 * Static helpers that read assets, the manifest channel, device ids and the signing certificate,
 * detect Alipay, track the first start of a day and decode images at a reduced size. Each method
 * catches its own failures and returns an empty string, false or null instead of throwing.
 * isTodayFirstStartApp keeps its one piece of state in SpUtil. compressBitmap and getFromAssets
 * share readAll to pull a whole stream into memory.
 */
package com.lib.wd.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device, package and file helpers.
 */
public final class Util {
    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";
    /**
     * Manifest meta-data that names the distribution channel.
     */
    private static final String CHANNEL_META_KEY = "UMENG_CHANNEL";
    private static final String SP_LAST_START_DAY = "last_start_day";
    /**
     * Longest side of a picked image after compressBitmap.
     */
    private static final int MAX_IMAGE_SIDE = 1920;

    private Util() {
    }

    /**
     * The text of an asset file, read as UTF-8; empty when the file is missing or unreadable.
     */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, a missing file included, becomes an empty string, so it can't be told
            // apart from an empty file.
            return "";
        }
    }

    /**
     * The channel from the manifest meta-data; empty when none is set.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(CHANNEL_META_KEY);
                if (value != null) {
                    // String.valueOf also covers a channel the manifest stored as a number, which
                    // meta-data returns as an Integer rather than a String.
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            // no channel
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the app's signing certificate as lower-case hex; empty when it cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static String getSignId(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Only the first certificate is hashed, and its 16-byte digest becomes 32 hex
            // characters.
            byte[] digest = md5.digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255 first: byte -1 becomes 255 and
                // prints ff, and byte 10 prints 0a.
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The IMEI when the phone-state permission is granted and the system still hands it out
     * (it does not to ordinary apps from Android 10); empty otherwise.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            // getImei exists from API 26; older systems use getDeviceId.
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public static boolean checkAliPayInstalled(Context context) {
        try {
            // Flags 0 asks only whether the package exists; not found means absent, and any other
            // failure is also read as absent.
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True the first time it is asked on a calendar day, false for the rest of that day.
     */
    public static boolean isTodayFirstStartApp(Context context) {
        // The day string uses the device's default time zone, so the day turns at local midnight.
        // Locale.US keeps ASCII digits so that stored and fresh strings compare equal.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String lastDay = SpUtil.getString(context, SP_LAST_START_DAY, "");
        if (today.equals(lastDay)) {
            return false;
        }
        // Stored before returning true, so a later call on the same day finds a match.
        SpUtil.putString(context, SP_LAST_START_DAY, today);
        return true;
    }

    /**
     * Decodes the image at uri, scaled down by a power of two until its longest side is at most
     * MAX_IMAGE_SIDE; null when the uri is null or cannot be decoded.
     */
    public static Bitmap compressBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            byte[] data;
            // The whole image is read into memory because it is decoded twice, and a content
            // stream can't be rewound.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                data = readAll(in);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight and allocates no pixels.
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            int sampleSize = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            // Doubles until the longest side fits. For a 4000x3000 image, 4000 and 2000 are both
            // above 1920 and 1000 is not, so sampleSize is 4 and the result is about 1000x750. An
            // undecodable image reports -1 sizes, keeps sampleSize 1, and the second decode
            // returns null.
            while (longest / sampleSize > MAX_IMAGE_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads in 8 KB chunks until the end of the stream and does not close it; the caller's
     * try-with-resources does that.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
