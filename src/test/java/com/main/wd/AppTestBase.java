/*
 * Base class for the app's Robolectric tests. Before each test the backend server starts and the
 * app's base URL points at it. After each test the server stops and the app's singletons are
 * replaced, so the next test begins cold. Tests move forward through waitFor, which idles the main
 * looper between short sleeps until a condition holds. recordRoutes, emptyTranslationService and
 * visibleTexts are tools for the tests that need them.
 */
package com.main.wd;

import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import api.ApiClient;

import com.lib.wd.bean.UserData;
import com.lib.wd.util.IJump;
import com.main.wd.activity.MainActivity;

import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import server.BackendServer;

/**
 * Starts the backend stand-in, and gives the tests a way to wait for replies: they reach the app
 * on its main looper, which the test thread runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The backend stand-in takes a free port on 127.0.0.1 (so test runs may go side by side) and
     * the app's base_url setting is pointed at it. Also gives the device the id a phone has.
     */
    @Before
    public void startBackend() throws Exception {
        AnalyticsManager.getInstance().getConfig().baseUrl = BackendServer.start(0);
        // A fixed ANDROID_ID gives every run the same device identity.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /** The app's singletons outlive a test in this JVM: the next test's app starts afresh. */
    @After
    public void stopBackend() throws Exception {
        BackendServer.shutdown();
        // Only tests that called emptyTranslationService have this server to stop.
        if (emptyTranslations != null) {
            emptyTranslations.shutdown();
        }
        AnalyticsManager.SingletonHolder.instance = new AnalyticsManager();
        // Cleared, like the resets around it, so the next test's app builds these afresh.
        ApiClient.instance = null;
        Field user = UserData.class.getDeclaredField("current");
        user.setAccessible(true);
        // UserData keeps its user in a private static field; setting it to null clears the stored
        // user for the next test.
        user.set(null, null);
    }

    private MockWebServer emptyTranslations;

    /** A translation service whose one reply succeeds with no translation in it; returns its URL. */
    public String emptyTranslationService() throws IOException {
        emptyTranslations = new MockWebServer();
        // A single queued reply; the returned URL is the server's root path.
        emptyTranslations.enqueue(new MockResponse().setBody("{\"errorCode\":0,\"query\":\"你好\",\"translation\":[],\"speakUrl\":\"\"}"));
        emptyTranslations.start(InetAddress.getByName("127.0.0.1"), 0);
        return emptyTranslations.url("/").toString();
    }

    /** The router calls the app made after recordRoutes, as "method" or "method:firstArgument". */
    public final List<String> routed = new ArrayList<>();

    /** Wraps the app's router so that each call it gets is also written to routed. */
    public void recordRoutes() {
        IJump router = AnalyticsManager.getInstance().getJumpHelper();
        // router is captured before the handler is replaced, so the proxy forwards to the original
        // router and not to itself.
        AnalyticsManager.getInstance().getConfig().setJumpHandler((IJump) Proxy.newProxyInstance(IJump.class.getClassLoader(),
                new Class<?>[]{IJump.class}, (proxy, method, args) -> {
                    // For example, gotoLogin("recharge") is recorded as gotoLogin:recharge; only
                    // the first argument is kept.
                    routed.add(method.getName() + (args == null ? "" : ":" + args[0]));
                    // Returns the original router's result, so the app behaves as before.
                    return method.invoke(router, args);
                }));
    }

    /** Starts the main screen as after an agreed privacy policy and waits for its user. */
    public static MainActivity startMain() {
        AnalyticsManager.getInstance().setPrivacyAgreed(true);
        AnalyticsManager.getInstance().initialize();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Unlike login helpers that assert, this does not check the result: main is returned even
        // after a five-second timeout.
        waitFor(() -> UserData.isLogin() && !main.isLoadingShown());
        return main;
    }

    /** Runs the main looper until the condition holds, for five seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs everything due on the main looper before checking the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The sleep gives background threads time to post their replies. The loop returns
                // false after five seconds, so a condition that never holds doubles as a fixed
                // wait.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** The texts of the shown text views under a view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there, for GONE
        // and INVISIBLE alike.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; children follow their parent depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
