// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: the listener of the number prefetch.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String description);

    void onTokenFailed(String vendor, String description);
}
