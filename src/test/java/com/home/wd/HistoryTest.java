/*
 * Tests the translation-history page, opened from the home screen's show-all icon. It covers
 * paging, refresh, a failed load, the clear-all confirm dialog, the row menu's copy and delete,
 * and the detail screen. It also covers the sound and voice animators and audio that stops when
 * playback ends or the screen closes. Records come from seed on BackendServer state, newest first
 * on screen, and tests check both the rows and state afterwards. deletedWithReplyQueued lets two
 * deletes overlap by holding the first reply on the main looper.
 */
package com.home.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayer;

import com.home.wd.activity.RecordInfoActivity;
import com.home.wd.activity.TranslateRecordActivity;
import com.lib.wd.bean.UserData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import voice.SoundAnimator;
import voice.VoiceAnimator;

public class HistoryTest extends HistoryTestBase {
    ActivityController<TranslateRecordActivity> screen;
    TranslateRecordActivity history;

    void openHistory() {
        screen = openFromHome(main.findViewById(R.id.iv_show_all), TranslateRecordActivity.class);
        history = screen.get();
        settle();
    }

    SmartRefreshLayout refresh() {
        return history.findViewById(R.id.refreshLayout);
    }

    RecyclerView rows() {
        return history.findViewById(R.id.rv_record);
    }

    /**
     * Each row shows original text then translation, so index 1 is the first row's translation.
     */
    String shownFirst() {
        return visibleTexts(rows()).get(1);
    }

    @Test
    public void historyPagesAndRefreshes() {
        seed(login(), 12, false);
        openHistory();
        // Twelve records fill a first page of 10.
        assertTrue(waitFor(() -> rows().getChildCount() == 10));
        assertEquals("译文12", shownFirst());
        assertTrue(refresh().autoLoadMore());
        assertTrue(waitFor(() -> rows().getChildCount() == 12));
        assertFalse("load more ends on the last page", refresh().autoLoadMore());
        // Asking for a page past the last only shows a toast.
        history.getPresenter().loadNextPage();
        assertEquals("已经是最后一页", ShadowToast.getTextOfLatestToast());

        // The newly seeded record also carries number 1 and is the newest, so after refresh it
        // comes first and the list shrinks back to a single page of 10.
        seed(UserData.getInstance().getUserId(), 1, false);
        assertTrue(refresh().autoRefresh());
        assertTrue(waitFor(() -> !refresh().isRefreshing()));
        assertEquals(10, rows().getChildCount());
        assertEquals("译文1", shownFirst());
    }

    @Test
    public void aFailedPageStopsTheSpinnerAndIsAskedForAgain() throws Exception {
        seed(login(), 12, false);
        openHistory();
        // With the backend down, load-more fails: the spinner stops, the page number stays 0 and
        // the first 10 rows remain.
        BackendServer.shutdown();
        assertTrue(refresh().autoLoadMore());
        assertTrue(waitFor(() -> !refresh().isLoading()));
        assertEquals(0, history.getPresenter().getPage().getPageNumber());
        assertEquals(10, rows().getChildCount());
    }

    @Test
    public void noRecordsShowTheEmptyStateAndNothingToClear() {
        login();
        openHistory();
        assertEquals(View.VISIBLE, history.findViewById(R.id.ll_empty).getVisibility());
        history.findViewById(R.id.view_top_right).performClick();
        assertEquals("暂无翻译记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearAllAsksThenDeletesEveryRecord() {
        seed(login(), 3, false);
        openHistory();
        history.findViewById(R.id.view_top_right).performClick();
        // The dialog's view appears only after the click is processed, so its text is read after
        // waiting.
        waitFor(() -> history.confirmDialog.getView() != null);
        assertTrue(visibleTexts(history.confirmDialog.getView()).contains("确定清空全部翻译记录吗"));
        history.confirmDialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(waitFor(() -> history.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        assertTrue(state().records.isEmpty());
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void rowMenuCopiesAndDeletesThePickedRecord() {
        seed(login(), 4, false);
        openHistory();
        rowMenu(rows().getChildAt(0), R.id.ll_copy);
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("译文4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // Two deletes of the second row remove records 3 and then 2, leaving 4 and 1 on screen and
        // on the backend.
        rowMenu(rows().getChildAt(1), R.id.ll_delete);
        assertTrue(waitFor(() -> rows().getChildCount() == 3));
        rowMenu(rows().getChildAt(1), R.id.ll_delete);
        assertTrue(waitFor(() -> rows().getChildCount() == 2));
        assertEquals(Arrays.asList("原文4", "译文4", "原文1", "译文1"), visibleTexts(rows()));
        assertEquals(2, state().records.size());
        assertEquals("原文1", state().records.get(0).originalText);
    }

    /** Waits, without running the main looper, until the backend holds left records and its reply is queued. */
    static void deletedWithReplyQueued(int left) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Keeps waiting while the count differs or the main looper has nothing queued, up to 5000
        // ms; a timeout just returns, and the assertions that follow catch it.
        while ((state().records.size() != left || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aDeleteRemovesItsOwnRecordAfterAnEarlierReply() throws Exception {
        seed(login(), 4, false);
        openHistory();
        // The first call targets position 0 (record 4); its reply stays queued while the second
        // call targets position 1 (record 3) of the list as still shown. Only records 2 and 1 may
        // remain, so each reply must remove its own record and not a shifted position.
        history.getPresenter().applyAction(2, 0);
        deletedWithReplyQueued(3);
        history.getPresenter().applyAction(2, 1);
        deletedWithReplyQueued(2);
        assertTrue(waitFor(() -> rows().getChildCount() == 2));
        assertEquals(Arrays.asList("原文2", "译文2", "原文1", "译文1"), visibleTexts(rows()));
    }

    @Test
    public void anAnimationMovedToAnotherViewLeavesTheFirstOnItsRestingFrame() {
        ImageView first = new ImageView(RuntimeEnvironment.getApplication());
        first.setImageResource(com.lib.wd.R.mipmap.icon_sound_left_3);
        SoundAnimator speaker = new SoundAnimator(null);
        speaker.start(first);
        // Starting an animator on a second view must put the first view back on its resting frame:
        // icon_sound_left_3 for SoundAnimator, icon_voice_01 for VoiceAnimator.
        assertTrue(waitFor(() -> iconOf(first) != com.lib.wd.R.mipmap.icon_sound_left_3));
        speaker.start(new ImageView(RuntimeEnvironment.getApplication()));
        assertTrue(waitFor(() -> iconOf(first) == com.lib.wd.R.mipmap.icon_sound_left_3));
        speaker.stop();

        VoiceAnimator recording = new VoiceAnimator();
        recording.start(first);
        assertTrue(waitFor(() -> iconOf(first) != com.lib.wd.R.mipmap.icon_sound_left_3 && iconOf(first) != com.lib.wd.R.mipmap.icon_voice_01));
        recording.start(new ImageView(RuntimeEnvironment.getApplication()));
        assertTrue(waitFor(() -> iconOf(first) == com.lib.wd.R.mipmap.icon_voice_01));
        recording.stop();
    }

    @Test
    public void aRefusedDeleteKeepsTheList() {
        seed(login(), 2, false);
        openHistory();
        // Index 1 is record 2, the first row, so the backend refuses its delete and both the rows
        // and the presenter keep two records.
        state().records.remove(1);
        rowMenu(rows().getChildAt(0), R.id.ll_delete);
        settle();
        assertEquals(2, rows().getChildCount());
        assertEquals(2, history.getPresenter().getRecords().size());
    }

    @Test
    public void tappingARowOpensItsDetailToMarkAndDeleteIt() {
        seed(login(), 2, false);
        openHistory();
        rows().getChildAt(0).performClick();
        RecordInfoActivity info = Robolectric.buildActivity(RecordInfoActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
        assertTrue(visibleTexts(info.getWindow().getDecorView()).containsAll(Arrays.asList("原文2", "译文2")));
        // Index 1 is record 2, the one shown in the tapped first row.
        long id = state().records.get(1).id;
        info.findViewById(R.id.tv_mark).performClick();
        assertTrue(waitFor(() -> "已加入收藏".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(state().marksOf(UserData.getInstance().getUserId()).contains(id));
        info.findViewById(R.id.tv_delete).performClick();
        assertTrue(waitFor(info::isFinishing));
        assertEquals(1, state().records.size());
        // Deleting from the detail screen removes the record and its mark, then finishes the
        // screen.
        assertTrue(state().marksOf(UserData.getInstance().getUserId()).isEmpty());
    }

    @Test
    public void theSoundIconPlaysTheRecordsAudioUntilItEndsOrTheScreenCloses() throws Exception {
        seed(login(), 1, true);
        // serveAudio returns the clip length in ms; idling 100 ms longer lets playback end and the
        // icon go back to its resting frame.
        int duration = serveAudio(state().records.get(0).contentUrl);
        openHistory();
        ImageView sound = rows().getChildAt(0).findViewById(R.id.iv_sound);
        sound.performClick();
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying() && iconOf(sound) != com.lib.wd.R.mipmap.icon_sound_left_3));
        idleFor(duration + 100);
        assertFalse(AudioPlayer.getInstance().isPlaying());
        assertTrue(waitFor(() -> iconOf(sound) == com.lib.wd.R.mipmap.icon_sound_left_3));

        sound.performClick();
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying()));
        // Closing the screen mid-playback must stop the player.
        screen.pause().stop().destroy();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }
}
