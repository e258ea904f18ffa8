// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: the SDK's logger switch.
package com.mobile.auth.gatewayauth;

import android.util.Log;

/**
 * Logs the SDK's steps when enabled.
 */
public class PnsReporter {
    private boolean loggerEnabled;

    public void setLoggerEnable(boolean enable) {
        loggerEnabled = enable;
    }

    void log(String message) {
        if (loggerEnabled) {
            Log.d("PhoneNumberAuth", message);
        }
    }
}
