/*
 * Shows the privacy consent dialog: initView looks up the text and two buttons, refreshContent
 * fills the text with two tappable, blue 《…》 titles, and initListener wires the buttons. Agreeing
 * or refusing dismisses the dialog and passes 0 or 1 to the callback set through
 * setPrivacyPolicyCallback, which must be set before either button is tapped. initListener only
 * attaches handlers to buttons that have already been found, so it has effect only once initView
 * has run.
 */
package app.privacy;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.main.wd.R;

import base.BaseDialog;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class PrivacyPolicyDialog extends BaseDialog {

    public TextView contentView;
    public AnsenTextView cancelView;
    public AnsenTextView confirmView;

    /**
     * Receives 0 when the user agrees and 1 when the user refuses.
     */
    public Function1<? super Integer, Unit> privacyPolicyCallback;

    public Map<Integer, View> viewCache;

    public PrivacyPolicyDialog() {
        viewCache = new LinkedHashMap<>();
    }

    /**
     * Each span is created once per dialog and reused on every refreshContent call.
     */
    public ClickableSpan privacyPolicySpan = new PrivacyPolicySpan();
    public ClickableSpan userPolicySpan = new UserPolicySpan();

    @Override
    public int getLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    public void initListener() {
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PrivacyPolicyDialog.onAgreeClick(PrivacyPolicyDialog.this, view);
                }
            });
        }
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    PrivacyPolicyDialog.onRefuseClick(PrivacyPolicyDialog.this, view);
                }
            });
        }
    }

    @Override
    public void initView() {
        View rootView = getRootView();
        contentView = rootView != null ? rootView.findViewById(R.id.tv_content) : null;
        confirmView = rootView != null ? rootView.findViewById(R.id.tv_confirm) : null;
        cancelView = rootView != null ? rootView.findViewById(R.id.tv_cancel) : null;
    }

    @Override
    public void refreshContent() {
        Context context = getContext();
        String sb = context != null ? context.getString(R.string.simple_privacy_policy) : null;
        // The string must contain both 《 and 》, because a missing bracket makes indexOf return -1
        // and setSpan rejects that range.
        SpannableString spannableString = new SpannableString(sb);
        // The first 《…》 title and the last 《…》 title each get a clickable, coloured span
        spannableString.setSpan(privacyPolicySpan, spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The end index is the position of 》 plus one so that the closing bracket is covered. For
        // example, 《 at 4 and 》 at 9 gives [4, 10).
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Searching from the end picks the last title for the user-policy span, and when there is
        // only one title both clickable spans land on the same range.
        spannableString.setSpan(userPolicySpan, spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // The colour spans are exclusive at both ends, so text typed at an edge stays uncoloured,
        // while the clickable spans are inclusive at their end.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#2196F3")), spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (contentView != null) {
            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans,
            // so the titles would be coloured but would not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if (contentView != null) {
            contentView.setText(spannableString);
        }
    }

    public final void setPrivacyPolicyCallback(Function1<? super Integer, Unit> function) {
        // A null function is rejected here with an exception that names the parameter onClick.
        Intrinsics.checkNotNullParameter(function, "onClick");
        privacyPolicyCallback = function;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties viewCache after the base class has handled the view's destruction.
        clearViewCache();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    public static final void onAgreeClick(PrivacyPolicyDialog privacyPolicyDialog, View view) {
        Tracker.onClick(view);
        // The dialog is dismissed before the callback is invoked.
        privacyPolicyDialog.dismiss();

        Function1<? super Integer, Unit> function = privacyPolicyDialog.privacyPolicyCallback;
        // If the callback was never set, this throws UninitializedPropertyAccessException, so the
        // invoke below is not reached.
        if (function == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyCallBack");
            function = null;
        }
        function.invoke(0);
    }

    /**
     * Same steps as onAgreeClick, but it reports 1, the refuse result.
     */
    public static final void onRefuseClick(PrivacyPolicyDialog privacyPolicyDialog, View view) {
        Tracker.onClick(view);
        privacyPolicyDialog.dismiss();

        Function1<? super Integer, Unit> function = privacyPolicyDialog.privacyPolicyCallback;
        if (function == null) {
            Intrinsics.throwUninitializedPropertyAccessException("privacyPolicyCallBack");
            function = null;
        }
        function.invoke(1);
    }
}
