/*
 * Exercises the me tab and the screens it opens (account, about, refund list and refund form)
 * against the shared BackendServer state. login() agrees to privacy, initializes the analytics
 * manager, builds MainActivity and waits for a logged-in user. Tests then change BackendState
 * users and orders directly and check the screens that follow through started and startedClass,
 * which consume the application's next started intent. Dialogs are confirmed through
 * ShadowDialog's latest dialog, with the main looper idled around each tap. loadConfig repeats the
 * config request so the support dialog picks up changed backend values.
 */
package com.brivotra.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.ApiCallback;
import api.ApiClient2;

import com.brivotra.wd.activity.AboutMeActivity;
import com.brivotra.wd.activity.RefundActivity;
import com.brivotra.wd.activity.RefundListActivity;
import com.brivotra.wd.activity.UserDetailActivity;
import com.lib.wd.bean.UserConfig;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.IJump;
import com.lib.wd.util.log.KLog;
import com.lib.wd.view.picker.OptionPicker;
import com.lib.wd.view.picker.WheelView;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.UserPolicyActivity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.BackendState;

public class MePagesTest extends AppTestBase {

    /**
     * Set by login(); aPickerGivenFewerItemsSubmitsOneOfThem never calls it, so it stays null
     * there.
     */
    private MainActivity main;

    /** Starts the main screen, which registers this device, and returns its user. */
    private BackendState.User login() {
        // Privacy agreement and initialization come before the activity is built. The wait ends
        // once a user is logged in and loading is hidden, so UserData's id matches the returned
        // backend user.
        AnalyticsManager.getInstance().setPrivacyAgreed(true);
        AnalyticsManager.getInstance().initialize();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        return BackendServer.getState().users.get(UserData.getInstance().getUserId());
    }

    /** Builds the screen that the last start call asked for. */
    private static <T extends Activity> T started(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each start can be read
        // once; a second read returns the next start or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails early with the class names when the tap started some other screen.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Taps an entry of the me tab and builds the screen it starts. */
    private <T extends Activity> T openFromMeTab(int entry, Class<T> cls) {
        // The tab is shown and its reload awaited first, because the entry views are tapped after
        // that load.
        main.findViewById(R.id.tv_mine).performClick();
        assertTrue(waitFor(() -> !main.isLoadingShown()));
        main.findViewById(entry).performClick();
        return started(cls);
    }

    private static String startedClass() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    private static void confirmLatestDialog() {
        // Idling first lets a posted dialog show; idling after the tap runs the confirm handlers.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.lib.wd.R.id.tv_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search that returns the first match, the root included, or null when
     * nothing matches.
     */
    private static View find(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean toastIs(String text) {
        // Comparing from the expected side gives false, not an exception, when no toast has been
        // shown.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meTabReloadsTheUserWhenShownAndOpensItsPages() {
        login();
        List<String> recharges = new ArrayList<>();
        IJump router = AnalyticsManager.getInstance().getJumpHelper();
        // The proxy wraps the current router: it records the first argument of each gotoRecharge
        // call and passes every call on unchanged, so navigation still happens.
        AnalyticsManager.getInstance().getConfig().setJumpHandler((IJump) Proxy.newProxyInstance(IJump.class.getClassLoader(), new Class<?>[]{IJump.class}, (proxy, method, args) -> {
            if (method.getName().equals("gotoRecharge")) {
                recharges.add((String) args[0]);
            }
            return method.invoke(router, args);
        }));
        main.findViewById(R.id.tv_mine).performClick();
        // The loading indicator shows as soon as the tab is tapped and clears when the reload
        // completes.
        assertTrue(main.isLoadingShown());
        assertTrue(waitFor(() -> !main.isLoadingShown()));
        // Two loads: the one login() waited for and the one showing the tab starts.
        assertEquals(2, main.getPresenter().getLoadCount());
        assertEquals("ID：" + UserData.getInstance().getUserId(), text(main, R.id.tv_user_id));

        main.findViewById(R.id.ll_account).performClick();
        // Each startedClass call consumes one intent, so every check sees only the start from the
        // tap just before it.
        assertEquals(UserDetailActivity.class.getName(), startedClass());
        main.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutMeActivity.class.getName(), startedClass());
        main.findViewById(R.id.ll_refund).performClick();
        assertEquals(RefundListActivity.class.getName(), startedClass());
        main.findViewById(R.id.ll_vip).performClick();
        assertEquals("[vip_entry_3]", recharges.toString());
    }

    @Test
    public void accountShowsTheVipStateAndSignsOutLocally() {
        BackendState.User user = login();
        // VIP is set 30 days ahead in backend state, then the tab reload brings it into UserData
        // before the account screen opens.
        user.vipUntil = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(30);
        main.findViewById(R.id.tv_mine).performClick();
        assertTrue(waitFor(() -> UserData.isVip() && !main.isLoadingShown()));
        UserDetailActivity account = openFromMeTab(R.id.ll_account, UserDetailActivity.class);
        assertEquals(String.valueOf(user.userId), text(account, R.id.tv_id));
        assertTrue(account.findViewById(R.id.tv_vip_level).isSelected());
        assertEquals("30天", text(account, R.id.tv_time));

        account.findViewById(R.id.tv_login_out).performClick();
        // Signing out needs one confirmation and stays local: the backend still holds the user
        // afterwards.
        confirmLatestDialog();
        assertTrue(toastIs("退出登录成功"));
        assertFalse(UserData.isLogin());
        assertTrue(account.isFinishing());
        assertTrue(BackendServer.getState().users.containsKey(user.userId));
    }

    @Test
    public void deletingTheAccountClosesItAndTheMainScreenShowsTheNewUser() {
        long oldId = login().userId;
        UserDetailActivity account = openFromMeTab(R.id.ll_account, UserDetailActivity.class);
        assertFalse(account.findViewById(R.id.tv_vip_level).isSelected());
        assertEquals("0天", text(account, R.id.tv_time));

        account.findViewById(R.id.tv_write_off).performClick();
        // Deleting needs two confirmations in turn, each taken from the latest dialog.
        confirmLatestDialog();
        confirmLatestDialog();
        assertTrue(waitFor(() -> toastIs("注销成功")));
        assertFalse(UserData.isLogin());
        assertTrue(account.isFinishing());
        assertFalse(BackendServer.getState().users.containsKey(oldId));

        // Resuming main registers again after the deletion, which yields a user with a different
        // id.
        main.onResume();
        assertTrue(waitFor(() -> UserData.isLogin() && !main.isLoadingShown()));
        assertNotEquals(oldId, UserData.getInstance().getUserId());
        assertEquals("ID：" + UserData.getInstance().getUserId(), text(main, R.id.tv_user_id));
    }

    @Test
    public void aRefusedDeleteKeepsTheUserSignedIn() {
        BackendState.User user = login();
        // The changed token makes the backend refuse the delete request.
        user.token = "expired";
        UserDetailActivity account = openFromMeTab(R.id.ll_account, UserDetailActivity.class);
        account.findViewById(R.id.tv_write_off).performClick();
        confirmLatestDialog();
        confirmLatestDialog();
        long until = System.currentTimeMillis() + 1000;
        // waitFor serves as a fixed one-second pause, since a refusal shows nothing to wait for;
        // its result is ignored.
        waitFor(() -> System.currentTimeMillis() > until);
        assertTrue(UserData.isLogin());
        assertFalse(account.isFinishing());
        assertTrue(BackendServer.getState().users.containsKey(user.userId));
    }

    @Test
    public void aboutShowsTheAppAndItsGestures() {
        BackendState.User user = login();
        AboutMeActivity about = openFromMeTab(R.id.ll_about, AboutMeActivity.class);
        ImageView icon = about.findViewById(R.id.iv_launcher);
        // The icon is checked by the resource it was created from, not by its pixels.
        assertEquals(R.mipmap.ic_launcher, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals("1.0.0", text(about, R.id.tv_version));
        about.findViewById(R.id.rl_privacy_agremment).performClick();
        Intent policy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserPolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getExtras().toString().contains("=2"));

        // Five taps on the icon toast the user id; five taps on the title turn on debug logging.
        for (int i = 0; i < 5; i++) {
            icon.performClick();
        }
        assertTrue(toastIs(String.valueOf(user.userId)));
        TextView title = about.findViewById(R.id.title_top).findViewById(R.id.txt_top_center);
        try {
            for (int i = 0; i < 5; i++) {
                title.performClick();
            }
            assertTrue(KLog.INSTANCE.getIS_SHOW_LOG());
            assertTrue(toastIs("已开启DEBUG-LOG"));
        } finally {
            // Logging is reset even when an assertion fails, so later tests start with it off.
            KLog.INSTANCE.init(false);
        }
    }

    @Test
    public void refundListShowsPaidOrdersAndEmptiesOnAnEmptyReply() {
        BackendState.User user = login();
        BackendState.Order order = BackendServer.getState().addOrder(user.userId, BackendServer.getState().products.get(0), "vip_entry_3");
        order.paid = true;
        // The second order, for products.get(2), stays unpaid, so it must not be listed.
        BackendServer.getState().addOrder(user.userId, BackendServer.getState().products.get(2), "vip_entry_3");
        RefundListActivity list = openFromMeTab(R.id.ll_refund, RefundListActivity.class);
        View rows = list.findViewById(R.id.rv_refund);
        assertTrue(waitFor(() -> visibleTexts(rows).contains(String.valueOf(order.id))));
        assertTrue(visibleTexts(rows).contains("19.90"));
        // Three texts for the single paid row, including the order id and the amount, show that
        // the unpaid order was left out.
        assertEquals(3, visibleTexts(rows).size());
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());

        ((ViewGroup) rows).getChildAt(0).performClick();
        RefundActivity form = started(RefundActivity.class);
        assertEquals(String.valueOf(order.id), text(form, R.id.et_order));

        // Marking the order unpaid and resuming the list reloads it, so the empty view shows and
        // the rows clear.
        order.paid = false;
        list.onResume();
        assertTrue(waitFor(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE));
        assertTrue(visibleTexts(rows).isEmpty());
    }

    /** Opens the refund form of the user's one paid order from the refund list. */
    private RefundActivity openForm(BackendState.Order order) {
        RefundListActivity list = openFromMeTab(R.id.ll_refund, RefundListActivity.class);
        ViewGroup rows = list.findViewById(R.id.rv_refund);
        // Exactly one row is expected, the one paid order in backend state.
        assertTrue(waitFor(() -> rows.getChildCount() == 1));
        rows.getChildAt(0).performClick();
        return started(RefundActivity.class);
    }

    private static View pickerButton(String text) {
        // Searches the latest dialog's whole window for a TextView whose text matches exactly.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void refundFormChecksItsFieldsSendsTheRequestAndIsRefusedASecondTime() {
        BackendState.User user = login();
        BackendState.Order order = BackendServer.getState().addOrder(user.userId, BackendServer.getState().products.get(0), "vip_entry_3");
        order.paid = true;
        RefundActivity form = openForm(order);
        assertEquals("19.90", text(form, R.id.tv_money));
        assertEquals(form.getString(R.string.app_name), text(form, R.id.et_app_name));

        // Empty fields are checked in order: the name toast comes first, then the reason toast
        // once name and phone are filled.
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(toastIs("请输入称呼"));
        ((EditText) form.findViewById(R.id.et_name)).setText("张先生");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800000000");
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(toastIs("请选择退款原因"));

        form.findViewById(R.id.rl_cause).performClick();
        WheelView wheel = (WheelView) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof WheelView);
        // Measured unconstrained, the wheel's height is split into 7 item steps; for example 700
        // px gives a 100 px step.
        wheel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float step = wheel.getMeasuredHeight() / 7f;
        // Dragging from 4 to 2.5 steps moves up by 1.5 items (400 to 250 px in the example), which
        // selects the second reason in the list.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 4 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2.5f * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2.5f * step, 0));
        pickerButton("确定").performClick();
        assertEquals("功能不好用", text(form, R.id.tv_cause));

        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> toastIs("退款申请成功，系统将在24小时内处理完成")));
        assertTrue(order.refunded);
        assertTrue(form.isFinishing());

        // The second attempt keeps the picker's default, the first reason. The backend refuses the
        // already refunded order, so the form stays open.
        RefundActivity again = openForm(order);
        ((EditText) again.findViewById(R.id.et_name)).setText("张先生");
        ((EditText) again.findViewById(R.id.et_phone)).setText("13800000000");
        again.findViewById(R.id.rl_cause).performClick();
        pickerButton("确定").performClick();
        assertEquals("七天无理由", text(again, R.id.tv_cause));
        again.findViewById(R.id.tv_confirm).performClick();
        assertTrue(waitFor(() -> toastIs("该订单已申请过退款")));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aPickerGivenFewerItemsSubmitsOneOfThem() {
        // Three items with index 2 selected are replaced by a single item; the submit then reports
        // that item instead of failing on the old index.
        OptionPicker<String> picker = new OptionPicker<>(Robolectric.buildActivity(Activity.class).setup().get(), List.of("七天无理由", "功能不好用", "没注意付款提醒"));
        picker.setSelectedIndex(2);
        picker.setItems(List.of("七天无理由"));
        List<String> chosen = new ArrayList<>();
        picker.setOnOptionChangeListener((index, item) -> chosen.add(item));
        picker.onSubmit();
        assertEquals(List.of("七天无理由"), chosen);
    }

    @Test
    public void supportContactCopiesTheAddressOrDialsThePhone() {
        login();
        // With phoneService 0 the support dialog offers to copy the e-mail address; with 1 it
        // dials serviceContent.
        BackendServer.getState().phoneService = 0;
        // The form is built without an intent, since only its support dialog is under test here.
        RefundActivity form = Robolectric.buildActivity(RefundActivity.class).setup().get();
        // The config is reloaded after each backend change, and the dialog reflects it on the next
        // tap, so the button text and action switch.
        loadConfig();
        form.findViewById(R.id.tv_system_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = form.systemChatDialog.getRootView();
        assertEquals("service@translate.example", ((TextView) dialog.findViewById(R.id.tv_email)).getText().toString());
        assertEquals(form.getString(R.string.string_email_confrim), ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        ClipboardManager clipboard = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("service@translate.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(toastIs(form.getString(R.string.string_copy_success)));

        BackendServer.getState().phoneService = 1;
        BackendServer.getState().serviceContent = "4001234567";
        loadConfig();
        form.findViewById(R.id.tv_system_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = form.systemChatDialog.getRootView();
        assertEquals(form.getString(R.string.string_call), ((TextView) dialog.findViewById(R.id.tv_confirm)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    /** Loads the user config, as MainPresenter does. */
    private static void loadConfig() {
        // The list serves as a completion flag that the callback fills. Only onSuccess is handled,
        // so a failed request leaves it empty and the wait fails.
        List<UserConfig> loaded = new ArrayList<>();
        ApiClient2.service().getConfigInfo().enqueue(new ApiCallback<UserConfig>() {
            @Override
            public void onSuccess(UserConfig data, String msg) {
                AnalyticsManager.getInstance().setUserConfig(data);
                loaded.add(data);
            }
        });
        assertTrue(waitFor(() -> !loaded.isEmpty()));
    }
}
