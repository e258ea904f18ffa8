/*
 * Shows a choice of copy, save and share. Each choice closes the dialog and then passes a code to
 * the callback set through setExportCallback: 0 for copy, 1 for save, 2 for share. Tapping v_all
 * or outside the dialog closes it without calling back. initListener depends on initView having
 * found the views.
 */
package com.selnerel.wd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import widget.BaseDialog;

public final class PhotoExportDialog extends BaseDialog {
    public TextView copyText;
    public TextView saveText;
    public TextView shareText;
    public View allView;
    /**
     * Receives the choice code; while null, the choices only close the dialog.
     */
    public Function1<? super Integer, Unit> exportCallback;

    public PhotoExportDialog(Context context) {
        super(context, R.style.dialog);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void initView() {
        // Taps outside the dialog dismiss it.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_photo_export);
        this.copyText = (TextView) findViewById(R.id.tv_copy);
        this.saveText = (TextView) findViewById(R.id.tv_save);
        this.shareText = (TextView) findViewById(R.id.tv_share);
        this.allView = this.findViewById(R.id.v_all);
    }

    @Override
    public void initListener() {
        // Each listener is set only if its view exists in the layout.
        if (copyText != null) {
            copyText.setOnClickListener(v -> onCopyClicked(v));
        }
        if (saveText != null) {
            saveText.setOnClickListener(v -> onSaveClicked(v));
        }
        if (shareText != null) {
            shareText.setOnClickListener(v -> onShareClicked(v));
        }
        if (allView != null) {
            allView.setOnClickListener(v -> onDismissClicked(v));
        }
    }

    /**
     * Replaces any earlier callback; the argument must be non-null.
     */
    public final void setExportCallback(Function1<? super Integer, Unit> onClick) {
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.exportCallback = onClick;
    }

    private void onDismissClicked(final View view) {
        Tracker.onClick(view);
        this.dismiss();
    }

    private void onShareClicked(final View view) {
        Tracker.onClick(view);
        // The dialog closes before the callback runs, so the caller gets the code after dismissal.
        this.dismiss();
        if (this.exportCallback != null) {
            this.exportCallback.invoke(2);
        }

    }

    private void onSaveClicked(final View view) {
        Tracker.onClick(view);
        this.dismiss();
        if (this.exportCallback != null) {
            this.exportCallback.invoke(1);
        }

    }

    private void onCopyClicked(final View view) {
        Tracker.onClick(view);
        this.dismiss();
        if (this.exportCallback != null) {
            this.exportCallback.invoke(0);
        }

    }
}
