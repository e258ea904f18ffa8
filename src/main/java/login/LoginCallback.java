/*
 * LoginManager reports the login flow to this interface: the auth page opening, the issued token,
 * page and custom-view clicks (passed with the auth helper), custom layout binding, one-click
 * completion, errors and cleanup.
 */
package login;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public interface LoginCallback {

    // 释放资源
    void onCleanup();

    void onAuthPageOpened();

    // 登录成功，回调token
    void onSuccess(String token);

    void onUiEvent(String key, Object value, PhoneNumberAuthHelper authHelper);

    void onCustomViewBound(View loginView);

    void onOneClickSuccess();

    void onError(String message);
}
