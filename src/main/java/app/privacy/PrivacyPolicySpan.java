/*
 * Clickable span for the dialog's first 《…》 title: a tap calls the jump helper's gotoUserPolicy
 * with 1, and updateDrawState skips the superclass, so the text gets no underline or link colour.
 */
package app.privacy;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class PrivacyPolicySpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(1);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
    }
}
