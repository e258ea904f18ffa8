/*
 * Drives the text-translation screen end to end under Robolectric, against the local
 * TranslateServer and the BackendServer state that AppTestBase provides. signIn points the
 * translate URL at a fresh TranslateServer, signs in through MainActivity and makes every media
 * source playable, and stopTranslateServer undoes the audio and server afterwards. Each test calls
 * open to reach TextTranslateActivity through the jump helper, then works the screen with
 * translate and pick. It checks results both on screen and in BackendState: free-use counts, saved
 * records and marks.
 */
package com.calnodor.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import audio.AudioPlayer;

import com.calnodor.wd.activity.PreViewTextActivity;
import com.calnodor.wd.activity.TextTranslateActivity;
import com.lib.wd.bean.UserData;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import language.dialog.LanguageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.BackendServer;
import server.BackendState;
import server.TranslateServer;

/**
 * Keeps the signed-in MainActivity and the translate screen opened from it; open must run before
 * any helper that reads screen.
 */
public class TextTranslateTest extends AppTestBase {
    private MainActivity main;
    private TextTranslateActivity screen;

    @Before
    public void signIn() throws Exception {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        // The URL is set before initialize and before MainActivity is built, so every translation
        // request in the test goes to this TranslateServer.
        manager.getConfig().translateUrl = TranslateServer.start(0);
        // Comes from AppTestBase; usedUpFreeUsesOpenThePurchasePageAndTranslateNothing later looks
        // in routed for the recharge route, so routing calls have to be recorded from here on.
        recordRoutes();
        manager.setPrivacyAgreed(true);
        manager.initialize();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor returns whether the condition came true in time, so a login that never finishes
        // fails the setup here instead of in a later test.
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        // Every data source reports a 1000 ms duration and no preparation delay, so speech URLs
        // from the servers can be prepared and played without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopTranslateServer() throws Exception {
        // Stops the shared AudioPlayer singleton before the server goes down, so playback from one
        // test can't carry over into the next.
        AudioPlayer.getInstance().stop();
        TranslateServer.shutdown();
    }

    /**
     * Reads the backend's own record of the signed-in user, so tests can change VIP time or read
     * its id.
     */
    private BackendState.User user() {
        return BackendServer.getState().users.get(UserData.getInstance().getUserId());
    }

    /**
     * Checks that the intent targets the expected activity class before building it, so a wrong
     * navigation fails on a clear assertion rather than a cast.
     */
    private <T extends Activity> T started(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void open() {
        // Throws away every activity MainActivity has started so far, so the next one read below
        // is the one this jump starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        AnalyticsManager.getInstance().getJumpHelper().gotoTextTraslate("home_text_tra");
        screen = started(shadowOf(main).getNextStartedActivity(), TextTranslateActivity.class);
    }

    private <V extends View> V view(int id) {
        return screen.findViewById(id);
    }

    /**
     * Clicking rl_translate starts the request; results arrive on other threads, so callers wait
     * on the outcome with waitFor.
     */
    private void translate(String text) {
        ((EditText) view(R.id.et_from)).setText(text);
        view(R.id.rl_translate).performClick();
    }

    /**
     * side is the view id of the from or to language row; both open the same dialog under the tag
     * language_text.
     */
    private void pick(int side, String query, String name) {
        view(side).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("language_text") != null);
        LanguageDialog dialog = (LanguageDialog) screen.getSupportFragmentManager().findFragmentByTag("language_text");
        // The dialog's view is created later than the fragment is added, so the search box can
        // only be reached once getRootView is non-null.
        waitFor(() -> dialog.getRootView() != null);
        ((SearchView) dialog.getRootView().findViewById(com.lib.wd.R.id.sv_search)).setQuery(query, false);
        View list = dialog.getRootView().findViewById(com.lib.wd.R.id.rv_languages);
        // The query must leave exactly one visible language with this name; clicking the first row
        // then picks it for the side that opened the dialog.
        assertEquals(List.of(name), visibleTexts(list));
        ((android.view.ViewGroup) list).getChildAt(0).performClick();
    }

    @Test
    public void opensWithLanguagesFreeUsesAndCappedInput() {
        open();
        // Default pair is 中文 to 英语.
        assertEquals("中文", ((TextView) view(R.id.tv_from)).getText().toString());
        assertEquals("英语", ((TextView) view(R.id.tv_to)).getText().toString());
        assertTrue(waitFor(() -> view(R.id.tv_free).getVisibility() == View.VISIBLE));
        // The label reports three free uses left today for a new user.
        assertEquals("(今日免费次数3次)", ((TextView) view(R.id.tv_free)).getText().toString());
        ((EditText) view(R.id.et_from)).setText("字".repeat(2001));
        // 2001 characters typed come back as 2000, and a toast says the input limit was hit.
        assertEquals(2000, ((EditText) view(R.id.et_from)).getText().length());
        assertEquals(screen.getString(R.string.string_max_input), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipUserSeesNoFreeUsesAndIsNotCounted() {
        // 86_400_000 ms is one day, so the user stays VIP for the whole test; onResume makes
        // MainActivity fetch the user again.
        user().vipUntil = System.currentTimeMillis() + 86_400_000L;
        main.onResume();
        assertTrue(waitFor(() -> UserData.isVip() && !main.isLoadingShown()));
        open();
        translate("你好");
        assertTrue(waitFor(() -> "Hello".contentEquals(((TextView) view(R.id.et_to)).getText())));
        assertEquals(View.INVISIBLE, view(R.id.tv_free).getVisibility());
        // VIP translations leave no used-count entry for the user on the backend.
        assertTrue(BackendServer.getState().usedCounts.getOrDefault(user().userId, Map.of()).isEmpty());
    }

    @Test
    public void translatesShowsSpeechAndSavesTheRecord() {
        open();
        assertTrue(waitFor(() -> view(R.id.tv_free).getVisibility() == View.VISIBLE));
        translate("你好世界");
        // The input is locked as soon as the request starts, before any reply.
        assertFalse(view(R.id.et_from).isEnabled());
        // The presenter's record id is -1 until the translation is saved, so this waits for the
        // save and not only for the text.
        assertTrue(waitFor(() -> screen.getPresenter().getRecordId() != -1L));
        assertEquals("Hello world", ((TextView) view(R.id.et_to)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.rl_translate_to).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_translate).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.svga_volume).getVisibility());
        BackendState.Record record = BackendServer.getState().recordsOf(user().userId).get(0);
        assertEquals(record.id, screen.getPresenter().getRecordId());
        assertEquals("你好世界", record.originalText);
        assertEquals("Hello world", record.translatedText);
        assertTrue(record.contentUrl.contains("/api/speech"));
        // One translation brings the free count from 3 to 2.
        assertEquals("(今日免费次数2次)", ((TextView) view(R.id.tv_free)).getText().toString());
    }

    @Test
    public void emptyInputAndEqualLanguagesAreRefused() {
        open();
        view(R.id.rl_translate).performClick();
        assertEquals(screen.getString(R.string.string_input_content_not_null), ShadowToast.getTextOfLatestToast());
        // Picking 中文 as the target makes both sides 中文, which must be refused before any request.
        pick(R.id.rl_to, "中", "中文");
        translate("你好");
        assertEquals(screen.getString(R.string.string_input_content_from_to_not_same), ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.et_from).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.rl_translate).getVisibility());
    }

    @Test
    public void usedUpFreeUsesOpenThePurchasePageAndTranslateNothing() {
        // Seeds three uses under key 1, the same number as the free uses a new user starts with,
        // so the next translate must route to the recharge page.
        BackendServer.getState().usedCounts.put(user().userId, new HashMap<>(Map.of(1, 3)));
        open();
        translate("你好");
        assertTrue(waitFor(() -> routed.contains("gotoRecharge:text_pay_int")));
        assertEquals("", ((TextView) view(R.id.et_to)).getText().toString());
        assertEquals(View.INVISIBLE, view(R.id.tv_free).getVisibility());
        assertTrue(BackendServer.getState().recordsOf(user().userId).isEmpty());
    }

    @Test
    public void aTranslationErrorUnlocksTheInputAndSaysWhy() {
        open();
        // 日语 as the target makes TranslateServer answer with an error, whose message the screen
        // shows as a toast.
        pick(R.id.rl_to, "日", "日语");
        translate("你好");
        assertTrue(waitFor(() -> view(R.id.et_from).isEnabled()));
        assertEquals("不支持的语言类型", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(R.id.rl_translate_to).getVisibility());
        assertTrue(BackendServer.getState().recordsOf(user().userId).isEmpty());
    }

    @Test
    public void aReplyWithoutTranslationGivesTheInputBack() throws Exception {
        open();
        // Swaps in a service whose reply has no translation only after open, so the screen itself
        // still opened normally.
        AnalyticsManager.getInstance().getConfig().translateUrl = emptyTranslationService();
        translate("你好");
        assertTrue(waitFor(() -> view(R.id.et_from).isEnabled()));
        assertEquals(screen.getString(R.string.string_system_error), ShadowToast.getTextOfLatestToast());
        // The typed text is kept, so the user can try again.
        assertEquals("你好", ((EditText) view(R.id.et_from)).getText().toString());
        assertEquals(View.GONE, view(R.id.rl_translate_to).getVisibility());
    }

    @Test
    public void languagesArePickedPerSideAndSwapped() {
        open();
        pick(R.id.rl_to, "日", "日语");
        pick(R.id.rl_from, "英", "英语");
        assertEquals("英语", ((TextView) view(R.id.tv_from)).getText().toString());
        assertEquals("日语", ((TextView) view(R.id.tv_to)).getText().toString());
        // rl_exchange swaps the two languages.
        view(R.id.rl_exchange).performClick();
        assertEquals("日语", ((TextView) view(R.id.tv_from)).getText().toString());
        assertEquals("英语", ((TextView) view(R.id.tv_to)).getText().toString());
        ((EditText) view(R.id.et_from)).setText("abc");
        view(R.id.iv_clear).performClick();
        assertEquals("", ((EditText) view(R.id.et_from)).getText().toString());
    }

    @Test
    public void theResultIsCopiedAndANewTranslationResetsTheScreen() {
        open();
        pick(R.id.rl_to, "中", "中文");
        pick(R.id.rl_from, "英", "英语");
        // English to Chinese this time.
        translate("good morning my friend");
        assertTrue(waitFor(() -> screen.getPresenter().getRecordId() != -1L));
        // The expected text keeps "my" untranslated and drops the spaces, matching what the test
        // TranslateServer returns for this input.
        assertEquals("早上好my朋友", ((TextView) view(R.id.et_to)).getText().toString());
        view(R.id.iv_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早上好my朋友", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        view(R.id.tv_clear_to).performClick();
        assertEquals(View.VISIBLE, view(R.id.rl_translate).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_translate_to).getVisibility());
        assertTrue(view(R.id.et_from).isEnabled());
        // tv_clear_to brings the screen back to input mode and sets the record id back to -1.
        assertEquals(-1L, screen.getPresenter().getRecordId());
    }

    @Test
    public void theHeartFollowsTheBackend() {
        open();
        translate("我爱你");
        assertTrue(waitFor(() -> screen.getPresenter().getRecordId() != -1L));
        long id = screen.getPresenter().getRecordId();
        // The heart follows the backend: selected once the record's id is in the user's marks, and
        // cleared with a removal toast after the second click.
        view(R.id.iv_like).performClick();
        assertTrue(waitFor(() -> view(R.id.iv_like).isSelected()));
        assertTrue(BackendServer.getState().marksOf(user().userId).contains(id));
        view(R.id.iv_like).performClick();
        assertTrue(waitFor(() -> !view(R.id.iv_like).isSelected()));
        assertFalse(BackendServer.getState().marksOf(user().userId).contains(id));
        assertEquals(screen.getString(R.string.string_delete_collect_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSpeechPlaysAndThePreviewShowsTheResult() {
        open();
        translate("谢谢");
        assertTrue(waitFor(() -> screen.getPresenter().getRecordId() != -1L));
        view(R.id.svga_volume).performClick();
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying()));
        view(R.id.iv_preview).performClick();
        PreViewTextActivity preview = started(shadowOf(screen).getNextStartedActivity(), PreViewTextActivity.class);
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so the preview opens in landscape.
        assertEquals(0, preview.getRequestedOrientation());
        assertEquals("Thank you", ((TextView) preview.findViewById(R.id.tv_content)).getText().toString());
        // Stopped first so that isPlaying below can only come from the preview's own sound button.
        AudioPlayer.getInstance().stop();
        preview.findViewById(R.id.iv_sound).performClick();
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying()));
    }
}
