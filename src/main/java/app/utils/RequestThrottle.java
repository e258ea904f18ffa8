package app.utils;

import android.os.SystemClock;

/**
 * Reports whether the previous accepted call was less than three seconds ago.
 */
public class RequestThrottle {
    public static long lastCallTime = -1L;

    /**
     * @return true if the call should be blocked (within 3s window)
     */
    public static synchronized boolean isThrottled() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastCallTime < 3000L) {
            return true;
        }
        lastCallTime = now;
        return false;
    }
}
