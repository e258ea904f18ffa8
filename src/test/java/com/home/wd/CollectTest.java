/*
 * Tests the favourites page, reached from the home title bar's start icon, against seeded backend
 * records and their marks. openCollect logs in, seeds numbered records, marks every other one and
 * opens CollectActivity. The marks set is the live backend set, so tests change it directly and
 * check it after deletes and clear-all. Helpers such as seed, rowMenu, serveAudio and settle come
 * from HistoryTestBase.
 */
package com.home.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import audio.AudioPlayer;

import collect.CollectFragment;

import com.home.wd.activity.CollectActivity;
import com.home.wd.activity.RecordInfoActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.Arrays;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CollectTest extends HistoryTestBase {
    ActivityController<CollectActivity> screen;
    CollectActivity collect;
    /**
     * Same set object the backend uses, so adding or removing ids changes what later page loads
     * return.
     */
    Set<Long> marks;

    /** Seeds records 1..count, marks the odd ones and opens the favourites from home's start icon. */
    void openCollect(int count, boolean audio) {
        long userId = login();
        seed(userId, count, audio);
        marks = state().marksOf(userId);
        // Stepping by 2 marks list indices 0, 2 and 4 for count 5, which are records 1, 3 and 5.
        for (int i = 0; i < count; i += 2) {
            marks.add(state().records.get(i).id);
        }
        screen = openFromHome(main.findViewById(R.id.layout_title).findViewById(R.id.iv_top_start), CollectActivity.class);
        collect = screen.get();
        settle();
    }

    RecyclerView rows() {
        return collect.findViewById(R.id.rv_collect);
    }

    @Test
    public void favouritesPageAndRefresh() {
        state().pageSize = 2;
        openCollect(5, false);
        // With a page size of 2 and the newest first, page one shows records 5 and 3, each as
        // original then translation.
        assertEquals(Arrays.asList("原文5", "译文5", "原文3", "译文3"), visibleTexts(rows()));
        SmartRefreshLayout refresh = collect.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadMore());
        // The second page adds record 1 (three rows); a further load-more returns false because no
        // pages are left.
        assertTrue(waitFor(() -> rows().getChildCount() == 3));
        assertFalse(refresh.autoLoadMore());

        // Index 4 is record 5; after unmarking it, a refresh shows only records 3 and 1.
        marks.remove(state().records.get(4).id);
        assertTrue(refresh.autoRefresh());
        assertTrue(waitFor(() -> rows().getChildCount() == 2));
        assertEquals("原文3", visibleTexts(rows()).get(0));
    }

    @Test
    public void rowsCopyDeleteOpenAndPlay() throws Exception {
        openCollect(5, true);
        // Deleting the second row (record 3) removes only its mark: two marks remain and all five
        // records stay on the backend.
        rowMenu(rows().getChildAt(1), R.id.ll_delete);
        assertTrue(waitFor(() -> rows().getChildCount() == 2));
        assertEquals(Arrays.asList("原文5", "译文5", "原文1", "译文1"), visibleTexts(rows()));
        assertEquals(2, marks.size());
        assertEquals(5, state().records.size());

        rowMenu(rows().getChildAt(1), R.id.ll_copy);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        rows().getChildAt(0).performClick();
        assertEquals(RecordInfoActivity.class.getName(), shadowOf(collect).getNextStartedActivity().getComponent().getClassName());

        // Index 4 is record 5, the first row, so its speech URL is served before the sound icon is
        // tapped.
        serveAudio(state().records.get(4).contentUrl);
        ((ImageView) rows().getChildAt(0).findViewById(R.id.iv_sound)).performClick();
        assertTrue(waitFor(() -> AudioPlayer.getInstance().isPlaying()));
        // Closing the screen must stop the shared player.
        screen.pause().stop().destroy();
        assertFalse(AudioPlayer.getInstance().isPlaying());
    }

    @Test
    public void clearAllEmptiesTheFavouritesThenHasNothingToClear() {
        openCollect(3, false);
        View clear = collect.findViewById(R.id.view_top_right);
        clear.performClick();
        CollectFragment page = (CollectFragment) collect.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(waitFor(() -> page.confirmDialog.getView() != null));
        page.confirmDialog.getView().findViewById(R.id.tv_dialog_confirm).performClick();
        assertTrue(waitFor(() -> collect.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        assertTrue(marks.isEmpty());
        // Clear-all removes marks only; the three records remain.
        assertEquals(3, state().records.size());
        clear.performClick();
        assertEquals("暂无收藏记录", ShadowToast.getTextOfLatestToast());
    }
}
