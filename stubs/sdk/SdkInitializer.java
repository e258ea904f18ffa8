// Stand-in for the vendor SDK initialiser that AnalyticsManager.initialize calls with the app tag
// (the vendor SDK is not served from Maven Central): keeps what it was given.
package sdk;

import android.content.Context;

public final class SdkInitializer {
    public static Context context;
    public static String appTag;

    public static void init(Context context, String appTag) {
        SdkInitializer.context = context.getApplicationContext();
        SdkInitializer.appTag = appTag;
    }

    /** The app starts the SDK for the domestic service only; nothing sets it up for abroad. */
    public static boolean isInternational() {
        return false;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
