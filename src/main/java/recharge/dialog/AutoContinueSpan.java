/*
 * A clickable span on the tip text that opens the policy page with argument 3.
 */
package recharge.dialog;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link placed on the first 《…》 of the tip; same jump as PrivacySpan but with 3.
 */
public final class AutoContinueSpan extends ClickableSpan {
    /**
     * Clicks only reach the span if the TextView has a movement method such as LinkMovementMethod.
     */
    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(3);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // No underline, so only the blue colour span marks the link.
        textPaint.setUnderlineText(false);
    }
}
