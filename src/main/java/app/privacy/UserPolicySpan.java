/*
 * Clickable span for the dialog's last 《…》 title: a tap calls the jump helper's gotoUserPolicy
 * with 2, and updateDrawState skips the superclass, so the text gets no underline or link colour.
 */
package app.privacy;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class UserPolicySpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(2);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        textPaint.setUnderlineText(false);
    }
}
