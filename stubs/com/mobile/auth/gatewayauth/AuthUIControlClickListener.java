// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: the listener of clicks on the login page's own controls.
package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * code 700000 back, 700002 login button, 700003 checkbox; jsonObj is a JSON text (isChecked for
 * the last two).
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
