/*
 * Lets the auth flow end the loading state of the screen that started it.
 */
package auth;

/**
 * A screen that shows loading while the Alipay auth info is fetched.
 */
public interface AliAuthView {
    void hideLoading();
}
