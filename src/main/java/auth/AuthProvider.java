/*
 * Takes the current activity from AnalyticsManager and runs Alipay's AuthTask on a named
 * background thread. It then posts the raw result map to the default EventBus, whose subscriber
 * receives it on the thread its subscription mode selects.
 */
package auth;

import android.app.Activity;

import analytics.AnalyticsManager;

import com.alipay.sdk.app.AuthTask;

import eventbus.EventMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts the Alipay auth flow from the screen shown now. The result map is posted as EventMessage
 * code 100, which the login screen waits for.
 */
public class AuthProvider {
    public static final int EVENT_ALI_AUTH = 100;

    /**
     * authV2 blocks until the user answers in Alipay, so it runs on its own thread.
     */
    public void startAliAuth(String authInfo) {
        Activity activity = AnalyticsManager.getInstance().getAppCompatActivity();
        new Thread(() -> {
            // The true argument asks AuthTask to show its loading indicator.
            Map<String, String> result = new AuthTask(activity).authV2(authInfo, true);
            EventBus.getDefault().post(new EventMessage<>(EVENT_ALI_AUTH, result));
        }, "ali-auth").start();
    }
}
