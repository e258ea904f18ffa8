/*
 * Exercises MainActivity against the local BackendServer and checks registration, user loading,
 * the first-open paywall, VIP display, tabs, the camera permission path and every home entry
 * point. Each test starts the screen with startMain, which registers a new device. Tests then read
 * or change that user directly in the server state and call onResume to trigger a reload. Loading
 * is asynchronous, so outcomes are awaited with waitFor, and the presenter's load count shows how
 * many loads completed. Started activities are checked through the Robolectric shadow, whose queue
 * hands intents out in start order.
 */
package com.main.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLogInstance;
import com.home.wd.R;
import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.almefen.wd.activity.VoiceTranslateActivity;
import com.calnodor.wd.activity.TextTranslateActivity;
import com.home.wd.activity.CollectActivity;
import com.home.wd.activity.TranslateRecordActivity;
import com.lanbefen.wd.activity.RechargeActivity;
import com.lib.wd.bean.UserData;
import com.main.wd.activity.MainActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.BackendServer;
import server.BackendState;

public class MainScreenTest extends AppTestBase {
    @Test
    public void aNewDeviceIsRegisteredAndItsUserShown() {
        MainActivity main = startMain();
        assertTrue(UserData.isLogin());
        // The first stored user is taken as the one just registered, so the backend is expected to
        // hold only that user.
        BackendState.User user = BackendServer.getState().users.values().iterator().next();
        assertEquals(user.userId, UserData.getInstance().getUserId());
        // Exactly one user load follows registration on start.
        assertEquals(1, main.getPresenter().getLoadCount());
        TextView title = main.findViewById(R.id.layout_title).findViewById(R.id.txt_top_center);
        // The title text comes from the com.main.wd resources while the view ids come from
        // com.home.wd.R.
        assertEquals(main.getString(com.main.wd.R.string.app_name), title.getText().toString());
        // A fresh user is not VIP, so the banner and the top-right VIP entry are shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_title).findViewById(R.id.view_top_right).getVisibility());
        AppLogInstance appLog = (AppLogInstance) AnalyticsManager.getInstance().appLogInstance;
        // Analytics must carry the backend user id, written as decimal text, as its unique id.
        assertEquals(String.valueOf(user.userId), appLog.getUserUniqueID());
    }

    @Test
    public void onlyTheFirstLoadOfANonVipUserOpensThePurchasePage() {
        MainActivity main = startMain();
        // The first load of a non-VIP user starts RechargeActivity, tagged under the come-from key
        // with the first-open source.
        Intent paywall = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), paywall.getComponent().getClassName());
        assertEquals("from_first_open_auto", paywall.getStringExtra(RechargeActivity.Companion.getComeFromKey()));
        main.onResume();
        // A resume reloads the user. Waiting for a count of 2 with loading hidden makes sure that
        // second load finished before checking that no second paywall was started.
        assertTrue(waitFor(() -> main.getPresenter().getLoadCount() == 2 && !main.isLoadingShown()));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFailedRegistrationHidesTheLoadingIndicator() throws Exception {
        // With the backend down before start, registration fails; the indicator must still go away
        // and no login is stored.
        BackendServer.shutdown();
        MainActivity main = startMain();
        assertTrue(waitFor(() -> !main.isLoadingShown()));
        assertFalse(UserData.isLogin());
    }

    @Test
    public void aFailedUserLoadHidesTheLoadingIndicator() {
        MainActivity main = startMain();
        assertTrue(UserData.isLogin());
        // Changing the stored token on the server side makes the client's next user load fail.
        BackendServer.getState().users.values().iterator().next().token = "expired";
        main.onResume();
        // Loading shows at once on resume and must be hidden after the failure. The count staying
        // at 1 shows that a failed load is not counted.
        assertTrue(main.isLoadingShown());
        assertTrue(waitFor(() -> !main.isLoadingShown()));
        assertEquals(1, main.getPresenter().getLoadCount());
    }

    @Test
    public void homeShowsTheRecentRecordsOrTheEmptyState() {
        MainActivity main = startMain();
        assertTrue(UserData.isLogin());
        // A new user has no records, so the empty state shows first.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        // A record added on the server only appears after the home fragment resumes and reloads.
        // The list must then show the translated text, and the empty state must hide.
        BackendServer.getState().addRecord(UserData.getInstance().getUserId(), "你好", "hello", "");
        main.homeFragment.onResume();
        assertTrue(waitFor(() -> main.findViewById(R.id.rv_record).getVisibility() == View.VISIBLE));
        assertTrue(visibleTexts(main.findViewById(R.id.rv_record)).contains("hello"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void tabsSwitchBetweenHomeAndMe() {
        MainActivity main = startMain();
        assertTrue(UserData.isLogin());
        main.findViewById(com.main.wd.R.id.tv_mine).performClick();
        assertTrue(main.mineFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        assertTrue(main.findViewById(com.main.wd.R.id.tv_mine).isSelected());
        // The Me tab shows the user id inside a longer text, so only containment is checked.
        String shownId = ((TextView) main.findViewById(com.main.wd.R.id.tv_user_id)).getText().toString();
        assertTrue(shownId.contains(String.valueOf(UserData.getInstance().getUserId())));
        main.findViewById(com.main.wd.R.id.tv_home).performClick();
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.mineFragment.isVisible());
    }

    @Test
    public void thePhotoTabAsksForTheCameraAndOpensPhotoTranslationOnlyWhenGranted() {
        MainActivity main = startMain();
        main.findViewById(com.main.wd.R.id.tv_photo).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Tapping the photo tab must request permissions under cameraRequestCode, with CAMERA
        // first.
        assertEquals(main.cameraRequestCode, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Clearing drops the first-open paywall, so the next check sees only what the permission
        // result starts.
        shadowOf(main).clearNextStartedActivities();
        // With all three results denied, nothing may start.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivity());
        // Granting only the first result, the camera, is enough to open photo translation whatever
        // the other two say.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(ImgTranslateActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipUsersSeeNeitherTheVipEntryNorTheBanner() {
        MainActivity main = startMain();
        // vipUntil is set one day (86,400,000 ms) past now on the server, so the next load marks
        // the user VIP.
        BackendServer.getState().users.values().iterator().next().vipUntil = System.currentTimeMillis() + 86_400_000L;
        main.onResume();
        // Waiting on both VIP state and hidden loading makes sure the views were updated from the
        // reloaded user.
        assertTrue(waitFor(() -> UserData.isVip() && !main.isLoadingShown()));
        assertEquals(View.GONE, main.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_title).findViewById(R.id.view_top_right).getVisibility());
    }

    @Test
    public void everyHomeEntryOpensItsScreenWithItsTag() {
        MainActivity main = startMain();
        // Drops the first-open paywall so that each click's intent is the next one in the queue.
        shadowOf(main).clearNextStartedActivities();
        View title = main.findViewById(R.id.layout_title);
        // tv_input and tv_text both open text translation with the same tag. The banner and the
        // top-right entry open the purchase page with distinct source tags, and the record list
        // and collection entries are checked without a tag.
        assertOpens(main, main.findViewById(R.id.tv_input), TextTranslateActivity.class, "home_text_tra");
        assertOpens(main, main.findViewById(R.id.iv_banner), RechargeActivity.class, "vip_entry_2");
        assertOpens(main, title.findViewById(R.id.view_top_right), RechargeActivity.class, "vip_entry_1");
        assertOpens(main, main.findViewById(R.id.iv_show_all), TranslateRecordActivity.class, null);
        assertOpens(main, title.findViewById(R.id.iv_top_start), CollectActivity.class, null);
        assertOpens(main, main.findViewById(com.main.wd.R.id.tv_text), TextTranslateActivity.class, "home_text_tra");
        assertOpens(main, main.findViewById(R.id.ll_audio), VoiceTranslateActivity.class, "home_voice_tra");
        assertOpens(main, main.findViewById(com.main.wd.R.id.tv_audio), VoiceTranslateActivity.class, "home_voice_tra");
        assertOpens(main, main.findViewById(R.id.ll_voice), ConcurrentTranslateActivity.class, "home_concurrent_tra");
        // Granting camera and storage lets the camera entries open photo translation directly
        // instead of asking. The same screen opened from the tab bar carries a different tag than
        // the one opened from home.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertOpens(main, main.findViewById(R.id.rl_camera), ImgTranslateActivity.class, "home_photo_tra");
        assertOpens(main, main.findViewById(com.main.wd.R.id.tv_photo), ImgTranslateActivity.class, "menu_photo_tra");
    }

    /**
     * Clicks entry, then checks that the next started activity is screen. When tag is not null, it
     * also checks that some extra holds tag, whichever key that is.
     */
    private static void assertOpens(MainActivity main, View entry, Class<?> screen, String tag) {
        entry.performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        if (tag != null) {
            // getStringExtra returns null for extras that are not strings, so tag.equals passes
            // over them without throwing.
            assertTrue(opened.getExtras().keySet().stream().anyMatch(key -> tag.equals(opened.getStringExtra(key))));
        }
    }
}
