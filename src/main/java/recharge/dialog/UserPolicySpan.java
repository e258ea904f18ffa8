package recharge.dialog;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Link placed on the last 《…》 of the tip; same jump as PrivacyPolicySpan but with 2.
 */
public final class UserPolicySpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(2);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // No underline, so only the blue colour span marks the link.
        Intrinsics.checkNotNullParameter(ds, "ds");
        ds.setUnderlineText(false);
    }
}
