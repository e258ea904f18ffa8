package com.main.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.AnalyticsManager;

import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLogInstance;
import com.home.wd.R;
import com.lib.wd.bean.UserData;
import com.main.wd.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.BackendServer;
import server.BackendState;

public class MainScreenTest extends AppTestBase {
    public MainActivity startMain() {
        AnalyticsManager.getInstance().setPrivacyAgreed(true);
        AnalyticsManager.getInstance().initialize();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aNewDeviceIsRegisteredAndItsUserShown() {
        MainActivity main = startMain();
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        BackendState.User user = BackendServer.getState().users.values().iterator().next();
        assertEquals(user.userId, UserData.getInstance().getUserId());
        assertEquals(1, main.getPresenter().getLoadCount());
        TextView title = main.findViewById(R.id.layout_title).findViewById(R.id.txt_top_center);
        assertEquals(main.getString(com.main.wd.R.string.app_name), title.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_banner).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_title).findViewById(R.id.view_top_right).getVisibility());
        AppLogInstance appLog = (AppLogInstance) AnalyticsManager.getInstance().appLogInstance;
        assertEquals(String.valueOf(user.userId), appLog.getUserUniqueID());
    }

    @Test
    public void aFailedRegistrationHidesTheLoadingIndicator() throws Exception {
        BackendServer.shutdown();
        MainActivity main = startMain();
        assertTrue(waitFor(() -> !main.isLoadingShown()));
        assertFalse(UserData.isLogin());
    }

    @Test
    public void aFailedUserLoadHidesTheLoadingIndicator() {
        MainActivity main = startMain();
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        BackendServer.getState().users.values().iterator().next().token = "expired";
        main.onResume();
        assertTrue(main.isLoadingShown());
        assertTrue(waitFor(() -> !main.isLoadingShown()));
        assertEquals(1, main.getPresenter().getLoadCount());
    }

    @Test
    public void homeShowsTheRecentRecordsOrTheEmptyState() {
        MainActivity main = startMain();
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_empty).getVisibility());
        BackendServer.getState().addRecord(UserData.getInstance().getUserId(), "你好", "hello", "");
        main.homeFragment.onResume();
        assertTrue(waitFor(() -> main.findViewById(R.id.rv_record).getVisibility() == View.VISIBLE));
        assertTrue(visibleTexts(main.findViewById(R.id.rv_record)).contains("hello"));
        assertEquals(View.GONE, main.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void tabsSwitchBetweenHomeAndMe() {
        MainActivity main = startMain();
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        main.findViewById(com.main.wd.R.id.tv_mine).performClick();
        assertTrue(main.mineFragment.isVisible());
        assertFalse(main.homeFragment.isVisible());
        assertTrue(main.findViewById(com.main.wd.R.id.tv_mine).isSelected());
        String shownId = ((TextView) main.findViewById(com.main.wd.R.id.tv_user_id)).getText().toString();
        assertTrue(shownId.contains(String.valueOf(UserData.getInstance().getUserId())));
        main.findViewById(com.main.wd.R.id.tv_home).performClick();
        assertTrue(main.homeFragment.isVisible());
        assertFalse(main.mineFragment.isVisible());
    }
}
