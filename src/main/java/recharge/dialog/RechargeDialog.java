/*
 * Shows a time-limited VIP trial offer as a dialog. initView inflates the layout and fills in the
 * confirm label, a four-column privilege grid and a tip with two clickable highlighted passages.
 * It then starts a RechargeCountdown toward the bean's end time, or dismisses at once if less than
 * three seconds remain. The countdown reads the time views through the static accessors and
 * dismisses the dialog when it ends, and dismiss in turn cancels and drops the timer. Confirming
 * hands the bean to the callback set through setClickCallback, then dismisses.
 */
package recharge.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.bean.RechargeBean;
import com.lanbefen.wd.R;

import kotlin.jvm.functions.Function1;

import java.util.List;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import adapter.PrivilegeAdapter;

import widget.BaseDialog;

public final class RechargeDialog extends BaseDialog {
    /**
     * The time views, list, buttons and tip stay null until initView looks them up, and every use
     * checks for null.
     */
    public AnsenTextView hoursView;
    public AnsenTextView minuteView;
    public AnsenTextView secondsView;
    public AnsenTextView millisView;
    public RecyclerView privilegeList;
    public AnsenTextView confirmButton;
    public TextView tipView;
    public ImageView closeButton;
    public RechargeBean rechargeBean;
    public List<PrivilegeBean> privileges;
    /**
     * Holds the running countdown so that dismiss can cancel it; dismiss then resets it to null.
     */
    public CountDownTimer timer;
    public PrivilegeAdapter privilegeAdapter;
    public ClickableSpan autoContinueSpan;
    public ClickableSpan privacySpan;
    /**
     * Receives the offered bean when confirm is tapped; if setClickCallback is never called it
     * stays null, and confirm only dismisses.
     */
    public Function1<? super RechargeBean, Unit> clickCallback;

    /**
     * Rejects null arguments. The two spans are built once here so that buildHighlightedTip
     * attaches these same instances.
     */
    public RechargeDialog(Context context, RechargeBean rechargeBean, List<PrivilegeBean> privilegeBean) {
        super(context, R.style.base_dialog);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(rechargeBean, "rechargeBean");
        Intrinsics.checkNotNullParameter(privilegeBean, "privilegeBean");
        this.rechargeBean = rechargeBean;
        this.privileges = privilegeBean;
        this.autoContinueSpan = new AutoContinueSpan();
        this.privacySpan = new PrivacySpan();
    }

    /**
     * Static accessors let RechargeCountdown reach the views on each tick; before initView they
     * return null.
     */
    public static final AnsenTextView getHoursView(RechargeDialog dialog) {
        return dialog.hoursView;
    }

    public static final AnsenTextView getMinuteView(RechargeDialog dialog) {
        return dialog.minuteView;
    }

    public static final AnsenTextView getSecondsView(RechargeDialog dialog) {
        return dialog.secondsView;
    }

    public static final AnsenTextView getMillisView(RechargeDialog dialog) {
        return dialog.millisView;
    }

    /**
     * Reports the click to Tracker, hands the bean to the callback when one is set, and only then
     * dismisses, so the callback runs before the timer is cancelled.
     */
    public static final void onConfirmClick(RechargeDialog dialog, View view) {
        Tracker.onClick(view);
        if (dialog.clickCallback != null) {
            dialog.clickCallback.invoke(dialog.rechargeBean);
        }

        dialog.dismiss();
    }

    public static final void onCloseClick(RechargeDialog dialog, View view) {
        Tracker.onClick(view);
        dialog.dismiss();
    }

    /**
     * Cancelling here covers confirm, close, the under-three-seconds case and the countdown's own
     * finish, so ticks stop once the dialog is gone.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timer = null;
    }

    /**
     * Handlers are attached only to buttons that initView has already found; with null fields no
     * handler is set.
     */
    @Override
    public void initListener() {
        if (this.confirmButton != null) {
            this.confirmButton.setOnClickListener((view) -> {
                onConfirmClick(this, view);
            });
        }

        if (this.closeButton != null) {
            this.closeButton.setOnClickListener((view) -> {
                onCloseClick(this, view);
            });
        }

    }

    @Override
    public void initView() {
        this.setContentView(R.layout.dialog_recharge);
        // Touching outside does not cancel, so the offer closes through its buttons, the countdown
        // or other dismiss calls.
        this.setCanceledOnTouchOutside(false);
        this.hoursView = this.<AnsenTextView>findViewById(R.id.tv_hours);
        this.minuteView = this.<AnsenTextView>findViewById(R.id.tv_minute);
        this.secondsView = this.<AnsenTextView>findViewById(R.id.tv_seconds);
        this.millisView = this.<AnsenTextView>findViewById(R.id.tv_millis);
        this.privilegeList = this.<RecyclerView>findViewById(R.id.rv_privilege);
        this.confirmButton = this.<AnsenTextView>findViewById(R.id.tv_confirm);
        this.tipView = this.<TextView>findViewById(R.id.tv_tip);
        this.closeButton = this.<ImageView>findViewById(R.id.iv_close);
        if (this.confirmButton != null) {
            // The label embeds the bean's trial duration between fixed text.
            this.confirmButton.setText("立即领取" + this.rechargeBean.getVipTime() + "VIP试用体验");
        }

        RecyclerView list = this.privilegeList;
        if (list != null) {
            // Lays out four privileges per row.
            list.setLayoutManager(new GridLayoutManager(list.getContext(), 4));
            list.setAdapter(this.privilegeAdapter = new PrivilegeAdapter());
            PrivilegeAdapter adapter = this.privilegeAdapter;
            if (adapter != null) {
                adapter.setPrivileges(this.privileges);
            }
        }

        if (this.tipView != null) {
            this.tipView.setText(this.buildHighlightedTip(this.rechargeBean.getDescription()));
        }

        if (this.tipView != null) {
            // LinkMovementMethod routes taps on the tip to its ClickableSpans; without it the
            // highlighted passages would not respond.
            this.tipView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // An unset end time of 0 is replaced with now, which leaves zero or less remaining and so
        // dismisses right away.
        if (this.rechargeBean.getEndTime() == 0L) {
            this.rechargeBean.setEndTime(System.currentTimeMillis());
        }

        long remaining = this.rechargeBean.getEndTime() - System.currentTimeMillis();
        // Less than three seconds left: the offer is not shown at all.
        if (remaining < 3000L) {
            this.dismiss();
        } else {
            // The remaining time becomes the timer's total length, so 90,000 ms counts down from
            // one and a half minutes.
            this.startCountdown(remaining);
        }

    }

    // Makes the first and the last 《…》 part of the tip clickable and blue; returns null if that fails.
    public final SpannableString buildHighlightedTip(String text) {
        // The +1 keeps the closing bracket inside the span: in "a《b》c" the range runs from 1 to 4.
        // If a bracket is missing, indexOf returns -1 and setSpan throws, so the catch returns
        // null and the tip is left empty. With only one 《…》 pair, the first and last matches
        // coincide and both spans land on the same range.
        try {
            SpannableString tip = new SpannableString(text);
            tip.setSpan(this.autoContinueSpan, tip.toString().indexOf("《"), tip.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tip.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), tip.toString().indexOf("《"), tip.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tip.setSpan(this.privacySpan, tip.toString().lastIndexOf("《"), tip.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            tip.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), tip.toString().lastIndexOf("《"), tip.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return tip;
        } catch (Exception e) {
            return null;
        }
    }

    public final void startCountdown(long millis) {
        // Replaces the timer field so that dismiss cancels this countdown.
        this.timer = new RechargeCountdown(millis, this);
        this.timer.start();
    }

    public final void setClickCallback(Function1<? super RechargeBean, Unit> onClick) {
        // Only one callback is kept: a later call replaces the earlier one, and null is rejected.
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.clickCallback = onClick;
    }
}
