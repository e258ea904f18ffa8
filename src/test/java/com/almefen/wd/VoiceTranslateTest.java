/*
 * Drives the voice translation screen end to end under Robolectric against a local
 * TranslateServer, with the shadowed AudioRecord fed from the shared heard buffer that tests fill
 * with synthetic tones. setUp points the config's translate URL at the server, grants the
 * microphone and installs the audio source before any test runs. Each test opens the screen
 * through the main activity's jump helper, taps the record or language controls, and waits for
 * labels, rows, toasts or backend usage counts. tearDown stops listening, detaches the source,
 * stops playback and shuts the server down, so no capture or request carries into the next test.
 */
package com.almefen.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import audio.AudioPlayer;

import com.almefen.wd.activity.VoiceTranslateActivity;
import com.lib.wd.bean.UserData;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;

import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import language.dialog.LanguageDialog;
import server.BackendServer;
import server.TranslateServer;
import speech.SpeechManager;

public class VoiceTranslateTest extends AppTestBase {
    /** What the microphone hears next, 16 kHz samples; silence once it is used up. */
    private static ShortBuffer heard = ShortBuffer.allocate(0);
    /**
     * Built by startMain in setUp; it hosts the jump that open() turns into the voice screen.
     */
    private MainActivity main;
    /**
     * Null until open() is called; every helper that reads views assumes a test has opened it.
     */
    private VoiceTranslateActivity screen;

    @Before
    public void setUp() throws Exception {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // The URL is swapped before the main activity starts, so every translate request the
        // screen makes goes to the local server.
        manager.getConfig().translateUrl = TranslateServer.start(0);
        // Done before the main activity starts; usedUpTriesOpenThePurchasePage later reads routed
        // to check the recharge jump.
        recordRoutes();
        main = startMain();
        // The microphone is granted by default; refusedMicrophoneRecordsNothing overrides this
        // with denyPermissions before opening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 1000 ms duration and no preparation delay, so playback can
        // start at once and isPlaying can be observed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Reads take the class lock that sayHelloWorld and allHeard also use, so a buffer swap
        // never interleaves with a read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                synchronized (VoiceTranslateTest.class) {
                    // Writes 16-bit PCM little-endian, low byte first; for example the sample
                    // 0x1234 becomes 0x34 then 0x12. The i + 1 < size bound leaves an odd trailing
                    // byte untouched.
                    for (int i = 0; i + 1 < size; i += 2) {
                        // Once the buffer is used up, zeros are written, so the recorder hears
                        // endless silence rather than a stalled read.
                        short sample = heard.hasRemaining() ? heard.get() : 0;
                        data[offset + i] = (byte) sample;
                        data[offset + i + 1] = (byte) (sample >> 8);
                    }
                }
                try {
                    // A 2 ms pause per read paces the capture loop, because otherwise every read
                    // would return at once.
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Always reports the full requested size, including bytes filled with silence.
                return size;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // Listening stops before the source is cleared, so no read reaches a recorder that has no
        // source.
        SpeechManager.INSTANCE.stopListening();
        ShadowAudioRecord.clearSource();
        AudioPlayer.getInstance().stop();
        TranslateServer.shutdown();
    }

    /** Two words, 300 Hz then 400 Hz (你好 / hello, 世界 / world by the speech stand-in's rule). */
    private static synchronized void sayHelloWorld() {
        // 16000 samples is one second at 16 kHz. Each tone fills 4800 samples (0.3 s): the first
        // at 0–4799 and the second at 8000–12799, with silence between and after them.
        short[] speech = new short[16000];
        for (int n = 0; n < 4800; n++) {
            // Amplitude 8000 of the 32767 short range; for example n = 4 gives sin(0.15π) ≈ 0.454,
            // times 8000 is 3631 after the cast truncates.
            speech[n] = (short) (Math.sin(2 * Math.PI * 300 * n / 16000) * 8000);
            speech[8000 + n] = (short) (Math.sin(2 * Math.PI * 400 * n / 16000) * 8000);
        }
        // Replaces rather than appends, so the reader restarts at the first sample of the new
        // speech.
        heard = ShortBuffer.wrap(speech);
    }

    private static synchronized boolean allHeard() {
        // True once every sample has been delivered; the countdown test waits on it so that only
        // silence remains before it advances the clock.
        return !heard.hasRemaining();
    }

    private void open() {
        // The start intent is captured on main's shadow and then built into a resumed activity by
        // setup().
        AnalyticsManager.getInstance().getJumpHelper().gotoVoiceActivity("home_voice_tra");
        screen = Robolectric.buildActivity(VoiceTranslateActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private ViewGroup rows() {
        return screen.findViewById(R.id.rv_languages);
    }

    private int used() {
        // Reads the backend's usage counter for the current user under key 2, giving 0 when the
        // user or the key has no entry.
        return BackendServer.getState().usedCounts
                .getOrDefault(UserData.getInstance().getUserId(), Map.of()).getOrDefault(2, 0);
    }

    private void speakHelloWorld() {
        sayHelloWorld();
        screen.findViewById(R.id.ll_from_language).performClick();
        // Returns with recording still running; callers tap the same button again to stop it.
        assertTrue(waitFor(() -> rows().getChildCount() == 1));
    }

    @Test
    public void opensWithLanguagesAndFreeTriesThenGoesBack() {
        open();
        assertEquals("中文", text(R.id.tv_from));
        assertEquals("英语", text(R.id.tv_to_language));
        // The free-try tip appears only after an asynchronous load, so the test waits for it
        // before reading its text.
        assertTrue(waitFor(() -> screen.findViewById(R.id.tv_free_tip).getVisibility() == View.VISIBLE));
        assertEquals("您有3次免费试用机会", text(R.id.tv_free_tip));
        screen.findViewById(R.id.v_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void vipUsersSeeNoFreeTries() {
        // VIP is granted one day ahead directly in backend state; main.onResume reloads the user,
        // so UserData.isVip turns true before the screen opens.
        BackendServer.getState().users.get(UserData.getInstance().getUserId()).vipUntil = System.currentTimeMillis() + 86_400_000L;
        main.onResume();
        assertTrue(waitFor(() -> UserData.isVip() && !main.isLoadingShown()));
        open();
        // Pending main-looper work runs first, so the tip is checked after any update and must
        // still be INVISIBLE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_free_tip).getVisibility());
    }

    @Test
    public void speechIsTranslatedIntoARowReadAloudAndCleared() {
        // Auto read is on, so a finished translation plays without a tap on the row.
        AnalyticsManager.getInstance().setAudioAutoRead(true);
        open();
        sayHelloWorld();
        screen.findViewById(R.id.ll_from_language).performClick();
        // The label switching to the stop prompt marks the start of recording; the content shows a
        // 14-second countdown.
        assertTrue(waitFor(() -> "点击停止".equals(text(R.id.tv_from_language))));
        assertEquals("请说中文 (14s)", text(R.id.tv_translate_content));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_voice_language).getVisibility());
        // The backend has counted one use by the time recording shows, before any row appears.
        assertEquals(1, used());
        assertTrue(waitFor(() -> rows().getChildCount() == 1));
        assertEquals(List.of("你好世界", "Hello world"), visibleTexts(rows()));
        // One recording lowers the free tries shown from 3 to 2.
        assertEquals("您有2次免费试用机会", text(R.id.tv_free_tip));
        // Advances the main looper by 1.5 s of scheduled work before waiting for playback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying()));
        screen.findViewById(R.id.ll_from_language).performClick();
        assertEquals("中文", text(R.id.tv_from_language));
        // The check button removes every row at once.
        screen.findViewById(R.id.v_check).performClick();
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void theCountdownStopsTargetLanguageRecording() {
        open();
        sayHelloWorld();
        screen.findViewById(R.id.ll_to_language).performClick();
        assertTrue(waitFor(() -> "点击停止".equals(text(R.id.tv_to_language))));
        assertEquals("请说英语 (14s)", text(R.id.tv_translate_content));
        // The clock is advanced only after both tones have been read, so the recording has its
        // full speech before the countdown is forced.
        assertTrue(waitFor(VoiceTranslateTest::allHeard));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // 5 s of looper time takes the countdown from 14 to 9.
        assertEquals("请说英语 (9s)", text(R.id.tv_translate_content));
        // A further 10 s passes zero, so recording ends without a tap and the speech is
        // translated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(waitFor(() -> "英语".equals(text(R.id.tv_to_language)) && rows().getChildCount() == 1));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_voice_language).getVisibility());
        // Recording in the target language puts the recognised text first and its translation
        // second.
        assertEquals(List.of("hello world", "你好世界"), visibleTexts(rows()));
    }

    @Test
    public void usedUpTriesOpenThePurchasePage() {
        // The counter under key 2 is set to 3, equal to the free tries, in a mutable map; a tap
        // then routes to recharge and recording never starts.
        BackendServer.getState().usedCounts.put(UserData.getInstance().getUserId(), new HashMap<>(Map.of(2, 3)));
        open();
        screen.findViewById(R.id.ll_from_language).performClick();
        assertTrue(waitFor(() -> routed.contains("gotoRecharge:voice_pay_int")));
        assertEquals("中文", text(R.id.tv_from_language));
    }

    @Test
    public void refusedMicrophoneRecordsNothing() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        screen.findViewById(R.id.ll_from_language).performClick();
        assertTrue(waitFor(() -> shadowOf(screen).getLastRequestedPermission() != null));
        // The denial is delivered to the activity directly; afterwards the label has not switched
        // to recording.
        screen.onRequestPermissionsResult(22, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("中文", text(R.id.tv_from_language));
    }

    @Test
    public void aFailedTranslationSaysWhyAndAddsNoRow() throws Exception {
        open();
        assertTrue(waitFor(() -> screen.findViewById(R.id.tv_free_tip).getVisibility() == View.VISIBLE));
        // The server is stopped only after the tip has loaded, so only the translation request
        // fails. The tip still drops to 2, so the use is counted even without a row.
        TranslateServer.shutdown();
        sayHelloWorld();
        screen.findViewById(R.id.ll_from_language).performClick();
        assertTrue(waitFor(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows().getChildCount());
        assertEquals("您有2次免费试用机会", text(R.id.tv_free_tip));
    }

    @Test
    public void aReplyWithoutTranslationSaysSoAndAddsNoRow() throws Exception {
        open();
        // The translation service is swapped after the screen is open, so the reply carries no
        // translation and only a toast results.
        AnalyticsManager.getInstance().getConfig().translateUrl = emptyTranslationService();
        sayHelloWorld();
        screen.findViewById(R.id.ll_from_language).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.string_no_translate).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void rowsPlayCopyAndDelete() {
        open();
        speakHelloWorld();
        // A second tap stops the recording that speakHelloWorld left running.
        screen.findViewById(R.id.ll_from_language).performClick();
        rows().getChildAt(0).findViewById(R.id.iv_sound).performClick();
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying()));
        rows().getChildAt(0).performLongClick();
        // A long press opens a popup whose copy entry puts only the translation on the clipboard.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hello world", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        rows().getChildAt(0).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.ll_delete).performClick();
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void languagesArePickedAndSwappedButNotWhileRecording() {
        open();
        screen.findViewById(R.id.rl_to).performClick();
        // The language dialog is added asynchronously under the tag language_text; the
        // assertNotNull after these waits catches a dialog that never appeared.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("language_text") != null);
        LanguageDialog dialog = (LanguageDialog) screen.getSupportFragmentManager().findFragmentByTag("language_text");
        assertNotNull(dialog);
        waitFor(() -> dialog.getRootView() != null);
        ViewGroup list = dialog.getRootView().findViewById(com.lib.wd.R.id.rv_languages);
        // Entry 2 of the dialog's list is the language that is picked.
        assertEquals("日语", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(2).performClick();
        assertEquals("日语", text(R.id.tv_to));
        // Exchange swaps the source and target languages.
        screen.findViewById(R.id.rl_exchange).performClick();
        assertEquals("日语", text(R.id.tv_from_language));
        assertEquals("中文", text(R.id.tv_to));
        screen.findViewById(R.id.ll_to_language).performClick();
        assertTrue(waitFor(() -> "点击停止".equals(text(R.id.tv_to_language))));
        // The fragment count taken while recording lets the test show that neither exchange nor
        // the source picker opens anything or changes a language.
        int shown = screen.getSupportFragmentManager().getFragments().size();
        screen.findViewById(R.id.rl_exchange).performClick();
        screen.findViewById(R.id.rl_from).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("日语", text(R.id.tv_from));
        assertEquals(shown, screen.getSupportFragmentManager().getFragments().size());
    }
}
