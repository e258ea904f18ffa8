/*
 * A clickable span on the tip text that opens the policy page with argument 2.
 */
package recharge.dialog;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link placed on the last 《…》 of the tip; same jump as AutoContinueSpan but with 2.
 */
public final class PrivacySpan extends ClickableSpan {
    /**
     * Clicks only reach the span if the TextView has a movement method such as LinkMovementMethod.
     */
    @Override
    public void onClick(View widget) {
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(2);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // No underline, so only the blue colour span marks the link.
        ds.setUnderlineText(false);
    }
}
