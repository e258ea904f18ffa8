package app.privacy;

import analytics.AnalyticsManager;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tapping calls gotoUserPolicy with 2. The colour comes from the dialog, and this span only
 * removes the underline.
 */
public final class UserPolicySpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "widget");
        AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(2);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        textPaint.setUnderlineText(false);
    }
}
