// Stand-in for the Youdao SDK's internal logger (the SDK is not served from Maven Central): writes
// to the Android log under the tag "YoudaoSDK".
package log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void logError(String message) {
        Log.e("YoudaoSDK", message);
    }
}
