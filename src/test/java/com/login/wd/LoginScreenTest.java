/*
 * Exercises the login screen: the agreement gate, SMS code login, one-click login through the page
 * PhoneNumberAuthHelper shows for the SIM number, AuthTask login, and closing. setUp registers a
 * device user through the main screen. It clears the started-activity queue so open reads only the
 * login intent, and swaps in a fresh LoginManager so no state from an earlier test leaks in.
 * tearDown destroys every screen built and resets the static SIM number and granting user that
 * some tests set.
 */
package com.login.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.bytedance.applog.AppLogInstance;
import com.lib.wd.bean.UserData;
import com.login.wd.activity.LoginActivity;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.UserPolicyActivity;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import login.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.BackendState;

public class LoginScreenTest extends AppTestBase {
    private static final String PHONE = "13912345678";
    /** Destroyed after each test, so that no screen of one test receives the next test's events. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Login opens over the main screen once its device user is registered; the login manager starts afresh. */
    @Before
    public void setUp() throws Exception {
        AnalyticsManager.getInstance().setPrivacyAgreed(true);
        AnalyticsManager.getInstance().initialize();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(main);
        assertTrue(waitFor(() -> UserData.isLogin() && !main.get().isLoadingShown()));
        // The main screen may already have queued screens; clearing them makes open's
        // getNextStartedActivity return the login intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The manager is a holder-class singleton with a private constructor, so both are reached
        // by reflection; setting the static field takes null as its target.
        Field holder = Class.forName("login.LoginManager$ManagerHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        Constructor<LoginManager> constructor = LoginManager.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        holder.set(null, constructor.newInstance());
    }

    @After
    public void tearDown() {
        screens.forEach(ActivityController::destroy);
        // These static hooks would otherwise carry into the next test.
        PhoneNumberAuthHelper.setSimNumber(null);
        AuthTask.setGrantingUser(null);
    }

    private LoginActivity open(String from) {
        // The router starts login with from as its source, and the screen is built from that
        // intent so it sees the same extras.
        AnalyticsManager.getInstance().getJumpHelper().gotoLogin(from);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static boolean pageShown() {
        Dialog page = ShadowDialog.getLatestDialog();
        // Null when no dialog was ever shown, which counts as not shown.
        return page != null && page.isShowing();
    }

    /** The view on the one-click page whose text or description is this. */
    private static View onPage(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Throws if nothing on the page matches, which fails the test at that step.
        return found.get(0);
    }

    private static BackendState.User backendUser() {
        // The first user in the backend state, which the phone and account assertions read.
        return BackendServer.getState().users.values().iterator().next();
    }

    @Test
    public void withoutAgreementEveryLoginIsRefusedAndThePolicyLinksOpenTheTexts() {
        LoginActivity login = open("recharge");
        assertFalse(pageShown());
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_code, "123456");
        String reminder = login.getString(R.string.please_select_agreement);
        // The code request, confirm and both third-party buttons must each show the reminder.
        // Resetting the toast first makes each assertion see that click's own toast.
        for (int id : new int[]{R.id.tv_code, R.id.tv_confirm, R.id.iv_ali_login, R.id.iv_wechat_login}) {
            ShadowToast.reset();
            click(login, id);
            assertEquals(reminder, ShadowToast.getTextOfLatestToast());
        }
        // The refused taps also shake the agreement row and vibrate for 400 ms, and no SMS code
        // was issued.
        assertNotNull(login.findViewById(R.id.rl_agreement).getAnimation());
        assertEquals(400, shadowOf((Vibrator) login.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertTrue(BackendServer.getState().smsCodes.isEmpty());

        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The span at the first 《 opens policy type 1 and the one at the last 《 opens type 2; each
        // intent is read from the activity's started-activity queue.
        text.getSpans(text.toString().indexOf("《"), text.toString().indexOf("《") + 1, ClickableSpan.class)[0].onClick(agreement);
        assertEquals("1", shadowOf(login).getNextStartedActivity().getStringExtra(UserPolicyActivity.typeExtraKey));
        text.getSpans(text.toString().lastIndexOf("《"), text.toString().lastIndexOf("《") + 1, ClickableSpan.class)[0].onClick(agreement);
        assertEquals("2", shadowOf(login).getNextStartedActivity().getStringExtra(UserPolicyActivity.typeExtraKey));
    }

    @Test
    public void smsCodeLoginBindsThePhoneAndCloses() {
        LoginActivity login = open("recharge");
        // Ticking the agreement row is what lets the later taps through.
        click(login, R.id.rl_agreement);
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.tv_code);
        // tv_code turns selected when the countdown starts, after the code request has returned.
        assertTrue(waitFor(() -> login.findViewById(R.id.tv_code).isSelected()));
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        String code = BackendServer.getState().smsCodes.get(PHONE);
        click(login, R.id.tv_code);
        // Runs five seconds of looper and real time, so a second request, had the tap sent one,
        // would have changed the stored code.
        waitFor(() -> false);
        assertEquals("no second code while the countdown runs", code, BackendServer.getState().smsCodes.get(PHONE));
        // During the countdown the button shows seconds, ending in s.
        assertTrue(((TextView) login.findViewById(R.id.tv_code)).getText().toString().endsWith("s"));

        type(login, R.id.et_code, code);
        click(login, R.id.tv_confirm);
        assertTrue(waitFor(login::isFinishing));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserData.isBinding());
        assertEquals(PHONE, backendUser().phone);
        assertEquals(backendUser().userId, UserData.getInstance().getUserId());
        // Login opened from recharge only finishes; it starts no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aBadPhoneOrAWrongCodeDoesNotLogIn() {
        LoginActivity login = open("recharge");
        click(login, R.id.rl_agreement);
        click(login, R.id.tv_code);
        assertEquals(login.getString(R.string.phone_number_not_null), ShadowToast.getTextOfLatestToast());
        // Ten digits, one short, gives the length error; both bad numbers leave smsCodes empty.
        type(login, R.id.et_phone, "1391234567");
        click(login, R.id.tv_code);
        assertEquals(login.getString(R.string.phone_number_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.getState().smsCodes.isEmpty());

        type(login, R.id.et_phone, PHONE);
        click(login, R.id.tv_code);
        assertTrue(waitFor(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast())));
        // Picks a code that differs from the issued one, so it is always wrong.
        type(login, R.id.et_code, "000000".equals(BackendServer.getState().smsCodes.get(PHONE)) ? "111111" : "000000");
        click(login, R.id.tv_confirm);
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(UserData.isBinding());
    }

    @Test
    public void oneClickLoginNeedsTheCheckboxAndLogsInWithTheSimNumber() {
        PhoneNumberAuthHelper.setSimNumber(PHONE);
        LoginActivity login = open("recharge");
        assertTrue(waitFor(LoginScreenTest::pageShown));
        // The page masks the SIM number, keeping its first three and last four digits.
        assertNotNull(onPage("139****5678"));
        // Without the page's checkbox ticked, login is refused with a toast and nothing binds.
        onPage("本机号码一键登录").performClick();
        assertEquals("请阅读并点击同意底部条款及协议", ShadowToast.getTextOfLatestToast());
        assertFalse(UserData.isBinding());

        // Ticks the page's checkbox; after that the same button logs in with the SIM number.
        onPage("同意协议").performClick();
        onPage("本机号码一键登录").performClick();
        assertTrue(waitFor(login::isFinishing));
        assertFalse(pageShown());
        assertEquals(PHONE, backendUser().phone);
        assertTrue(UserData.isBinding());
    }

    @Test
    public void otherLoginOnThePageShowsTheSmsFormAndBackClosesTheScreen() {
        PhoneNumberAuthHelper.setSimNumber(PHONE);
        LoginActivity first = open("recharge");
        assertTrue(waitFor(LoginScreenTest::pageShown));
        // Other login closes the page and leaves the screen open with its SMS form.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_other).performClick();
        assertFalse(pageShown());
        assertFalse(first.isFinishing());

        LoginActivity second = open("recharge");
        assertTrue(waitFor(LoginScreenTest::pageShown));
        // Back on the page closes both the page and the screen behind it.
        onPage("返回").performClick();
        assertFalse(pageShown());
        assertTrue(second.isFinishing());
    }

    @Test
    public void alipayLoginBindsTheAlipayAccount() {
        // The AuthTask hook grants access as this account id, which the backend must then store.
        AuthTask.setGrantingUser("2088000000000001");
        LoginActivity login = open("recharge");
        click(login, R.id.rl_agreement);
        click(login, R.id.iv_ali_login);
        // The loading indicator shows while authorisation and binding run.
        assertTrue(login.isLoadingShown());
        assertTrue(waitFor(login::isFinishing));
        assertEquals("2088000000000001", backendUser().alipayUserId);
        assertTrue(UserData.getInstance().isAuthZfb());
        assertTrue(UserData.isBinding());
    }

    @Test
    public void aRefusedAlipayAuthShowsItsToast() {
        // No granting user is set here, since tearDown cleared it, so authorisation is refused.
        LoginActivity login = open("recharge");
        click(login, R.id.rl_agreement);
        click(login, R.id.iv_ali_login);
        assertTrue(waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isLoadingShown());
        assertFalse(login.isFinishing());
        assertFalse(UserData.isBinding());
    }

    @Test
    public void closingFromTheLauncherIsTrackedAndOpensTheMainScreen() {
        LoginActivity login = open("launcher");
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.iv_clear);
        assertEquals("", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());

        // When opened from launcher, closing does not return to an earlier screen: it starts the
        // main screen and logs close_reg with the app log.
        login.getTitleBackView(login.findViewById(R.id.in_title)).performClick();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AppLogInstance appLog = (AppLogInstance) AnalyticsManager.getInstance().appLogInstance;
        assertTrue(appLog.getEvents().stream().anyMatch(event -> "close_reg".equals(event.name)));
    }
}
