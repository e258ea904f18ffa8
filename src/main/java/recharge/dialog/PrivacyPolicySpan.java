package recharge.dialog;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Link placed on the first 《…》 of the tip; same jump as UserPolicySpan but with 3.
 */
public final class PrivacyPolicySpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(3);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // No underline, so only the blue colour span marks the link.
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        textPaint.setUnderlineText(false);
    }
}
