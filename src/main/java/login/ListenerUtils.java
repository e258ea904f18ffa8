/*
 * Three static hooks that take a LoginCallback, one of them also a View; each body is empty, so a
 * call has no effect.
 */
package login;

import android.view.View;

public final class ListenerUtils {

    public static void onCustomBind(LoginCallback loginCallback) {
    }

    public static void onCustomClick(LoginCallback loginCallback) {
    }

    public static void onCustomViewClick(LoginCallback loginCallback, View view) {
    }

}
