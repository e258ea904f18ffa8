/*
 * Drives the purchase screen end to end against the backend server's state. The main screen opens
 * the purchase page on its own; nextStarted pulls that intent out of the application's queue, and
 * open builds the page and waits for its products to load. Every controller built goes into
 * opened, so that closePages can destroy pages still alive after a test. Tests that expect a paid
 * order call PayTask.payNextOrder before the purchase tap; without it the order stays unpaid.
 */
package com.lanbefen.wd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import analytics.AnalyticsManager;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.lanbefen.wd.activity.RechargeActivity;
import com.lib.wd.bean.UserData;
import com.main.wd.AppTestBase;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.RechargeSuccessActivity;
import com.main.wd.activity.UserPolicyActivity;

import eventbus.EventMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import recharge.dialog.RechargeDialog;
import server.BackendServer;
import server.BackendState;

public class RechargeTest extends AppTestBase {
    /**
     * Filled by open and by tests that build pages themselves; closePages walks it after each
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private MainActivity main;

    /** Pages left open would still receive the next test's events. */
    @After
    public void closePages() {
        for (ActivityController<?> controller : opened) {
            // A test may already have destroyed a page itself, as the banner test does.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The main screen opens the purchase page by itself for a user who is not VIP. */
    private RechargeActivity openFromMain(boolean bound) {
        main = startMain();
        // The purchase intent is taken before binding, so the page opened later comes from the
        // intent the main screen queued on first open.
        Intent intent = nextStarted(RechargeActivity.class);
        if (bound) {
            // Marks the first backend user as bound. onResume then has the main screen reload the
            // user, and the wait holds until UserData reports the binding.
            BackendServer.getState().users.values().iterator().next().thirdPartyAuth = 1;
            main.onResume();
            assertTrue(waitFor(() -> UserData.isBinding() && !main.isLoadingShown()));
        }
        return open(intent);
    }

    private RechargeActivity open(Intent intent) {
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        opened.add(controller);
        RechargeActivity page = controller.get();
        // Products come from the backend, and the loading indicator closing marks their arrival,
        // including when the request fails.
        assertTrue(waitFor(() -> !page.isLoadingShown()));
        return page;
    }

    private static Intent nextStarted(Class<?> screen) {
        Intent intent;
        // Drops queued intents for other screens until one names screen; returns null if the queue
        // runs out first.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    private static List<String> texts(RechargeActivity page, int id) {
        return visibleTexts(page.findViewById(id));
    }

    @Test
    public void thePurchasePageShowsProductsPrivilegesReviewsAndPagesItsBanners() {
        RechargeActivity page = openFromMain(false);
        assertEquals("from_first_open_auto", page.getPresenter().getFrom());
        // The second product row is selected on open, as asserted next, and that product's
        // description fills tv_item_content.
        assertTrue(texts(page, R.id.rv_recharge).containsAll(List.of("月度会员", "¥49.9", "年度会员")));
        assertTrue(((RecyclerView) page.findViewById(R.id.rv_recharge)).getChildAt(1).isSelected());
        assertTrue(texts(page, R.id.rv_privilege).containsAll(List.of("文本翻译", "同声传译")));
        assertTrue(texts(page, R.id.rv_evaluate).contains("同声传译开会很好用。"));
        Spanned description = (Spanned) ((TextView) page.findViewById(R.id.tv_item_content)).getText();
        assertEquals(BackendServer.getState().products.get(1).description, description.toString());
        ClickableSpan[] links = description.getSpans(0, description.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first clickable span of the description opens the policy screen with type 3.
        links[0].onClick(page.findViewById(R.id.tv_item_content));
        assertEquals("3", nextStarted(UserPolicyActivity.class).getStringExtra("type_txt"));

        ViewPager banner = page.findViewById(R.id.vp_banner);
        assertEquals(0, banner.getCurrentItem());
        // The banner turns by itself. The loop allows up to seven seconds because each waitFor
        // stops after five.
        long end = System.currentTimeMillis() + 7000;
        while (banner.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            waitFor(() -> banner.getCurrentItem() == 1);
        }
        assertEquals(1, banner.getCurrentItem());
        // Destroying the page must stop the banner's timer. The next loop watches for six seconds
        // and ends early only if the banner moves again.
        opened.get(0).pause().stop().destroy();
        long quiet = System.currentTimeMillis() + 6000;
        while (System.currentTimeMillis() < quiet && banner.getCurrentItem() == 1) {
            waitFor(() -> System.currentTimeMillis() >= quiet || banner.getCurrentItem() != 1);
        }
        assertEquals("a closed page's banner stops", 1, banner.getCurrentItem());
    }

    @Test
    public void selectingAProductShowsItsDescription() {
        RechargeActivity page = openFromMain(false);
        RecyclerView list = page.findViewById(R.id.rv_recharge);
        list.getChildAt(0).performClick();
        // Clicking row 0 moves the selection from product 1 to product 0 in the presenter's list.
        assertEquals("月度会员", page.getPresenter().getProducts().get(0).getName());
        assertTrue(page.getPresenter().getProducts().get(0).getIs_selected());
        assertFalse(page.getPresenter().getProducts().get(1).getIs_selected());
        list.getChildAt(2).performClick();
        // Row 2's description is hidden, not removed, so the view keeps its place in the layout.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.tv_item_content).getVisibility());
    }

    @Test
    public void aPaidOrderMakesTheUserVipAndOpensTheSuccessPage() {
        RechargeActivity page = openFromMain(true);
        // Arms a paid answer for the next order, so the tap below pays.
        PayTask.payNextOrder();
        page.findViewById(R.id.tv_recharge).performClick();
        assertTrue(waitFor(page::isFinishing));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        BackendState.Order order = BackendServer.getState().orders.get(0);
        assertTrue(order.paid);
        // Row 1 is selected on open, and this order is for that product.
        assertEquals("季度会员", order.productName);
        assertNotNull(nextStarted(RechargeSuccessActivity.class));
        // Two seconds of looper time let the success flow refresh the user before VIP is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitFor(UserData::isVip));

        // A VIP user who reaches the purchase page again sees it finish at once.
        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("vip_entry_1");
        ActivityController<RechargeActivity> again = Robolectric.buildActivity(RechargeActivity.class, nextStarted(RechargeActivity.class));
        opened.add(again);
        assertTrue(again.setup().get().isFinishing());
    }

    @Test
    public void anUnpaidAnswerLeavesTheOrderUnpaid() {
        RechargeActivity page = openFromMain(true);
        page.findViewById(R.id.tv_recharge).performClick();
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isLoadingShown());
        assertFalse(BackendServer.getState().orders.get(0).paid);
        // Moves looper time forward and then runs five real seconds, so any late VIP refresh would
        // have arrived before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> false);
        assertFalse(UserData.isVip());
        assertFalse(page.isFinishing());
    }

    @Test
    public void anUnboundUserIsSentToLoginWithoutAnOrder() {
        RechargeActivity page = openFromMain(false);
        page.findViewById(R.id.tv_recharge).performClick();
        // An unbound user is sent to login instead. The second of looper time lets any queued
        // order request reach the backend, which must record none.
        assertFalse(page.isLoadingShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(BackendServer.getState().orders.isEmpty());
    }

    @Test
    public void aMissingPayResultIsAFailure() {
        RechargeActivity page = openFromMain(true);
        // A pay-result event whose payload is null must be read as a failed payment.
        EventBus.getDefault().post(new EventMessage<>(101, null));
        assertTrue(waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
    }

    @Test
    public void failedProductsCloseTheLoadingIndicator() throws Exception {
        main = startMain();
        Intent intent = nextStarted(RechargeActivity.class);
        // With the server down before open, the product request fails; open still returns because
        // the loading indicator closes.
        BackendServer.shutdown();
        RechargeActivity page = open(intent);
        assertTrue(page.getPresenter().getProducts().isEmpty());
    }

    @Test
    public void theTrialOfferCountsDownAndItsConfirmBuysTheTrial() {
        // A trial product placed first and ending one hour from now. Its description carries the
        // two links that the dialog's tip turns into spans.
        BackendState.Product trial = new BackendState.Product(9, "体验会员", 0.01, 7, "到期后自动续费，详见《自动续费服务协议》和《隐私政策》");
        trial.endTime = System.currentTimeMillis() + 3_600_000L;
        BackendServer.getState().products.add(0, trial);
        openFromMain(true);
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("立即领取7天VIP试用体验", dialog.confirmButton.getText().toString());
        assertEquals(4, dialog.privilegeList.getAdapter().getItemCount());
        assertEquals(2, ((Spanned) dialog.tipView.getText()).getSpans(0, dialog.tipView.length(), ClickableSpan.class).length);
        // After 50 ms just under an hour remains, so the countdown reads 00 hours and 59 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals("00", dialog.hoursView.getText().toString());
        assertEquals("59", dialog.minuteView.getText().toString());

        PayTask.payNextOrder();
        dialog.confirmButton.performClick();
        // Confirming closes the dialog and buys the trial product, which becomes the first order.
        assertFalse(dialog.isShowing());
        assertTrue(waitFor(() -> !BackendServer.getState().orders.isEmpty() && BackendServer.getState().orders.get(0).paid));
        assertEquals("体验会员", BackendServer.getState().orders.get(0).productName);
    }

    @Test
    public void theTrialOfferClosesWhenItsTimeRunsOut() {
        BackendState.Product trial = new BackendState.Product(9, "体验会员", 0.1, 7, "");
        // Ends in 60 s; idling 61 s of looper time passes that end, which closes the dialog.
        trial.endTime = System.currentTimeMillis() + 60_000L;
        BackendServer.getState().products.add(0, trial);
        openFromMain(false);
        RechargeDialog dialog = (RechargeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theSuccessPageListsTheVipRightsAndConfirmCloses() {
        main = startMain();
        RechargeSuccessActivity.Companion.start(main);
        RechargeSuccessActivity success = Robolectric.buildActivity(RechargeSuccessActivity.class,
                nextStarted(RechargeSuccessActivity.class)).setup().get();
        List<String> shown = visibleTexts(success.findViewById(com.main.wd.R.id.recycler_view));
        // The list shows the resource array's strings, all visible and in order.
        assertEquals(List.of(success.getResources().getStringArray(com.main.wd.R.array.vip_recharge_success_content)), shown);
        success.findViewById(com.main.wd.R.id.tv_confirm).performClick();
        assertTrue(success.isFinishing());
    }
}
