package com.selnerel.wd.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;

import hn.vu_2;

import nv.vv_2;

import on.gx_2;

import widget.BaseDialog;

/**
 * Bottom choice dialog that reports the picked action to exportCallback as 0 for copy, 1 for save
 * and 2 for share.
 */
public final class PhotoExportDialog extends BaseDialog {
    public TextView copyText;
    public TextView saveText;
    public TextView shareText;
    public View allView;
    public vu_2<? super Integer, vv_2> exportCallback;

    public PhotoExportDialog(Context context) {
        super(context, R.style.dialog);
        gx_2.jd(context, "context");
    }

    @Override
    public void initView() {
        // Touching outside the content cancels the dialog without invoking the callback.
        this.setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_photo_export);
        this.copyText = (TextView) findViewById(R.id.tv_copy);
        this.saveText = (TextView) findViewById(R.id.tv_save);
        this.shareText = (TextView) findViewById(R.id.tv_share);
        this.allView = this.findViewById(R.id.v_all);
    }

    @Override
    public void initListener() {
        // Each view is checked because findViewById returns null for ids missing from the layout.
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
            // Tapping v_all only dismisses. No export code is reported.
            allView.setOnClickListener(v -> onDismissClicked(v));
        }
    }

    /**
     * Replaces any earlier callback. Until one is set, the buttons only dismiss.
     */
    public final void setExportCallback(vu_2<? super Integer, vv_2> onClick) {
        gx_2.jd(onClick, "onClick");
        this.exportCallback = onClick;
    }

    private void onDismissClicked(final View view) {
        Tracker.onClick(view);
        this.dismiss();
    }

    private void onShareClicked(final View view) {
        Tracker.onClick(view);
        // The dialog is dismissed before the callback runs, so the callback may open other UI.
        this.dismiss();
        if (this.exportCallback != null) {
            vu_2<? super Integer, vv_2> callback = this.exportCallback;
            if (callback == null) {
                gx_2.kc("photoExportCallback");
                callback = null;
            }

            // 2 means share to the callback.
            callback.invoke(2);
        }

    }

    private void onSaveClicked(final View view) {
        Tracker.onClick(view);
        this.dismiss();
        if (this.exportCallback != null) {
            vu_2<? super Integer, vv_2> callback = this.exportCallback;
            if (callback == null) {
                gx_2.kc("photoExportCallback");
                callback = null;
            }

            // 1 means save.
            callback.invoke(1);
        }

    }

    private void onCopyClicked(final View view) {
        Tracker.onClick(view);
        this.dismiss();
        if (this.exportCallback != null) {
            vu_2<? super Integer, vv_2> callback = this.exportCallback;
            if (callback == null) {
                gx_2.kc("photoExportCallback");
                callback = null;
            }

            // 0 means copy.
            callback.invoke(0);
        }

    }
}
