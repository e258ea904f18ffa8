/*
 * Checks small SDK pieces one by one against the Robolectric application context. These are
 * command parsing and storage, encrypted preferences, config lookup, logging, JSON merging,
 * request throttling, base64 image decoding, service handler queuing and the device-id provider.
 * Several pieces keep static state, so tests that depend on it reset that state first.
 */
package com.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;

import com.main.wd.AppTestBase;

import app.command.CommandKind;
import app.command.CommandParser;
import app.session.ServiceBinder;
import app.session.SessionManager;
import app.storage.ConfigPathResolver;
import app.storage.EncryptedPrefs;
import app.storage.PrefsStore;
import app.utils.AlipayLogger;
import app.utils.BitmapLoader;
import app.utils.JsonMerger;
import app.utils.RequestThrottle;
import config.AppSettings;
import core.AppContext;
import provider.ProviderHolder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class SdkPiecesTest extends AppTestBase {
    private static final String PNG_2X2 = "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==";

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void tidCommandIsStoredAndArgumentlessCommandIsSkipped() throws Exception {
        List<CommandParser> commands = CommandParser.parse(
                new JSONObject("{\"name\":\"update('tid', 'k1', 'v1');noop('x');update\"}"));

        assertEquals(2, commands.size());
        assertEquals(CommandKind.Update, commands.get(0).getKind());
        for (CommandParser command : commands) {
            // Applying every parsed command must store the tid update's key and value in the
            // preferences file named by AppSettings.
            CommandParser.applyTidCommand(command);
        }
        assertEquals("v1", context().getSharedPreferences(AppSettings.getInstance().getStoreName(), 0)
                .getString("k1", null));
    }

    @Test
    public void encryptedPrefsRoundTripAndStayUnreadableOnDisk() {
        EncryptedPrefs.save(context(), "sec", "token", "t-123");
        // A value written in plain form by PrefsStore is still returned by EncryptedPrefs.load.
        PrefsStore.save(context(), "sec", "tid", "tid-9");

        assertEquals("t-123", EncryptedPrefs.load(context(), "sec", "token"));
        assertEquals("tid-9", EncryptedPrefs.load(context(), "sec", "tid"));
        // The raw stored token differs from its plain text, so it is kept encoded on disk.
        assertNotEquals("t-123", context().getSharedPreferences("sec", 0).getString("token", null));
        assertNull(EncryptedPrefs.load(context(), "sec", "missing"));
        // A missing key and a null context both give null instead of throwing.
        assertNull(EncryptedPrefs.load(null, "sec", "token"));
    }

    @Test
    public void configResolvesPropertyOnceThenFile() throws Exception {
        // The file sits in .SystemConfig on external storage and is named after the key.
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig/sdk.id");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "from-file".getBytes());
        System.setProperty("sdk.id", "from-property");

        // The first lookup returns the system property; the second, with the property still set,
        // returns the file's content.
        assertEquals("from-property", ConfigPathResolver.resolve("sdk.id"));
        assertEquals("from-file", ConfigPathResolver.resolve("sdk.id"));
    }

    @Test
    public void loggerWritesTaggedMessages() {
        AlipayLogger.logInfo("pay", "order sent");
        // The message is logged under a fixed tag, with the topic in brackets before the text.
        assertTrue(ShadowLog.getLogsForTag("AlipaySDK").get(0).msg.endsWith("[pay] order sent"));
    }

    @Test
    public void mergeKeepsPrimaryAndFillsFromFallback() throws Exception {
        // On a clash the primary's value wins; keys it lacks are copied from the fallback.
        JSONObject merged = JsonMerger.merge(new JSONObject("{\"a\":1}"), new JSONObject("{\"a\":2,\"b\":3}"));
        assertEquals(1, merged.getInt("a"));
        assertEquals(3, merged.getInt("b"));
    }

    @Test
    public void throttleBlocksCallsWithinThreeSeconds() {
        // Setting -1 and then advancing the Robolectric clock by three seconds puts the first call
        // outside any window.
        RequestThrottle.lastCallTime = -1L;
        SystemClock.sleep(3000);
        // The first call is allowed and starts a window, and an immediate second call is
        // throttled. Three seconds later calls pass again, so a gap of exactly 3000 ms is allowed.
        assertFalse(RequestThrottle.isThrottled());
        assertTrue(RequestThrottle.isThrottled());
        SystemClock.sleep(3000);
        assertFalse(RequestThrottle.isThrottled());
    }

    @Test
    public void bitmapLoaderDecodesBase64Images() {
        // The default decode of the base64 constant must give a drawable with a bitmap.
        BitmapDrawable drawable = (BitmapDrawable) BitmapLoader.decodeDrawableDefault(PNG_2X2, context());
        assertNotNull(drawable.getBitmap());
        // Text that is not valid base64 gives null.
        assertNull(BitmapLoader.decodeDrawable("not base64 !", context(), 0));
    }

    @Test
    public void sessionServicesQueueTheirHandler() {
        SessionManager sessions = new SessionManager(new AppContext());
        ServiceBinder binder = new ServiceBinder(new AppContext());
        // Each constructor queues exactly one handler of its own type in its dispatcher.
        assertTrue(sessions.dispatcher.peek() instanceof SessionManager.ClientHandler);
        assertTrue(binder.dispatcher.peek() instanceof ServiceBinder.BindingHandler);
        assertEquals(1, sessions.dispatcher.size());
        assertEquals(1, binder.dispatcher.size());
    }

    @Test
    public void providerGivesDeviceIdOffMainThreadOnly() throws Exception {
        // Clearing the holder's static provider and flag makes the next fetch start from scratch.
        ProviderHolder.provider = null;
        ProviderHolder.initialized = false;
        // A null context throws, and so does a call on the main thread, which is the thread
        // Robolectric tests run on.
        assertThrows(RuntimeException.class, () -> ProviderHolder.fetchValue(null));
        assertThrows(IllegalStateException.class, () -> ProviderHolder.fetchValue(context()));

        AtomicReference<String> value = new AtomicReference<>();
        // The same fetch from a worker thread succeeds; join makes the value visible before the
        // check.
        Thread worker = new Thread(() -> value.set(ProviderHolder.fetchValue(context())));
        worker.start();
        worker.join();
        assertEquals("a1b2c3d4e5f60718", value.get());
    }
}
