package platform2;

import android.util.Log;


public final class LogUtil {
    public static final void log(int priority, String message, Throwable th) {
        // Log.WARN keeps its level; every other priority is logged at Log.DEBUG.
        int logLevel = priority == Log.WARN ? Log.WARN : Log.DEBUG;
        if (th != null) {
            message = message + '\n' + Log.getStackTraceString(th);
        }
        int length = message.length();
        // Log line by line, splitting long lines into chunks of at most 4000 characters
        int start = 0;
        while (start < length) {
            int newline = message.indexOf('\n', start);
            if (newline == -1) {
                newline = length;
            }
            while (true) {
                int min = Math.min(newline, start + 4000);
                String substring = message.substring(start, min);
                Log.println(logLevel, "OkHttp", substring);
                if (min >= newline) {
                    // The +1 skips the newline itself. A 9000-character line logs as 4000, 4000
                    // and 1000; an empty message logs nothing.
                    start = min + 1;
                    break;
                }
                start = min;
            }
        }
    }
}
