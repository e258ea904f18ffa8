package contract;

import auth.AliAuthView;

import com.lib.wd.bean.UserData;

/**
 * What LoginPresenter tells the login screen. Each login hands over the user already saved.
 */
public interface LoginView extends AliAuthView {
    /** One-click (carrier token) login succeeded. */
    void onTokenLogin(UserData data);

    /** Third-party (Alipay) login succeeded. */
    void onThirdPartyLogin(UserData data);

    /** Phone and SMS code login succeeded. */
    void onCodeLogin(UserData data);

    /** The server has sent the SMS code. */
    void onVerificationCodeSent();
}
