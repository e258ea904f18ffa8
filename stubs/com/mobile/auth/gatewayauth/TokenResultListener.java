// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: the listener of the environment check and of the login page's token.
package com.mobile.auth.gatewayauth;

/**
 * Each answer is a JSON text that TokenRet.fromJson reads.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
