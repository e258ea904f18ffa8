/*
 * Helpers for history-screen tests built on AppTestBase. login starts the main screen and keeps it
 * in main, which openFromHome needs later because it reads the next started intent from that
 * activity. seed writes records straight into the backend state, so screens load them over HTTP.
 * rowMenu, settle and idleFor drive the main looper so that clicks and replies take effect.
 * serveAudio registers a clip's length with the shadow media player before a screen plays it.
 */
package com.home.wd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lib.wd.bean.UserData;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.BackendServer;
import server.BackendState;

/**
 * Opens the screens of the history area from the home page of a registered user.
 */
public abstract class HistoryTestBase extends AppTestBase {
    /**
     * Set by login and null until then, so openFromHome must come after login.
     */
    public MainActivity main;

    /** Starts the main screen and waits until this device's user is registered. */
    public long login() {
        AnalyticsManager.getInstance().setPrivacyAgreed(true);
        AnalyticsManager.getInstance().initialize();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Fails the test, rather than only returning false, if registration or the loading
        // indicator has not settled within waitFor's five seconds.
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        return UserData.getInstance().getUserId();
    }

    /** Records "原文N"/"译文N" for N = 1..count, the last one newest; with audio when asked. */
    public void seed(long userId, int count, boolean audio) {
        for (int i = 1; i <= count; i++) {
            // The audio argument is null when audio is asked for and an empty string otherwise;
            // the backend state decides what each means.
            BackendServer.getState().addRecord(userId, "原文" + i, "译文" + i, audio ? null : "");
        }
    }

    /** Taps a home page entry and builds the screen it starts. */
    public <T extends Activity> ActivityController<T> openFromHome(View entry, Class<T> screen) {
        entry.performClick();
        // Reads the intent the click queued on main; building the screen from it gives the screen
        // the same extras the app sent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Runs the main looper for a while, for replies that change nothing to wait on. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // waitFor gives up after five seconds, so this always returns after about 500 ms.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Long-presses a row and taps copy or delete in its menu. */
    public static void rowMenu(View row, int item) {
        row.performLongClick();
        // The menu is the application's latest popup window, and item must be an id inside its
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        // Idling runs what the tapped item posted, so the list already shows the copy or delete
        // when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the player know the audio the backend serves at url, and returns its length in ms. */
    public static int serveAudio(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            ByteBuffer wav = ByteBuffer.wrap(response.body().bytes()).order(ByteOrder.LITTLE_ENDIAN);
            // Reads a canonical 44-byte WAV header: the data size at offset 40 over the byte rate
            // at offset 28, in ms. For example, 32000 bytes at 16000 bytes/s gives 2000. The 1000L
            // keeps the product from overflowing int.
            int duration = (int) (wav.getInt(40) * 1000L / wav.getInt(28));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 0));
            return duration;
        }
    }

    public static int iconOf(ImageView view) {
        Drawable drawable = view.getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    public static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static BackendState state() {
        return BackendServer.getState();
    }
}
