/*
 * Builds a question dialog through a Builder that copies its values straight into the fragment's
 * fields, then inflates lib_dialog_confirm and binds those values in onCreateView. onStart clears
 * the window background so only the layout's own background shows.
 */
package com.lib.wd.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lib.wd.R;

/**
 * A question with a cancel and a confirm button. Either button closes the dialog first and then
 * tells the listener. An empty title is not shown; empty button texts fall back to 取消/确定.
 */
public class ConfirmDialog extends DialogFragment {

    public interface ButtonClickListener {
        void onConfirmClick(View view);

        void onCancelClick(View view);
    }

    /**
     * Each setter returns the builder for chaining; anything left unset stays null and is treated
     * as empty by onCreateView.
     */
    public static class Builder {
        private String title;
        private String content;
        private String cancelText;
        private String confirmText;
        private ButtonClickListener listener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setOnButtonClickListener(ButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialog build() {
            // Values go into fields, not the arguments Bundle, so they exist only in this
            // instance. A dialog the framework recreates through the no-argument constructor shows
            // the default texts and has no listener.
            ConfirmDialog dialog = new ConfirmDialog();
            dialog.title = title;
            dialog.content = content;
            dialog.cancelText = cancelText;
            dialog.confirmText = confirmText;
            dialog.listener = listener;
            return dialog;
        }
    }

    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    private ButtonClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the window's own title bar so only the layout's title view can show
        // one; theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.lib_dialog_confirm, container, false);
        TextView titleView = root.findViewById(R.id.tv_dialog_title);
        TextView contentView = root.findViewById(R.id.tv_dialog_content);
        TextView cancelView = root.findViewById(R.id.tv_dialog_cancel);
        TextView confirmView = root.findViewById(R.id.tv_dialog_confirm);

        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        // Content follows the same rule as the title: null or empty hides the row.
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        cancelView.setText(TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
        confirmView.setText(TextUtils.isEmpty(confirmText) ? "确定" : confirmText);

        cancelView.setOnClickListener(v -> {
            dismiss();
            // With a null listener the buttons only close the dialog.
            if (listener != null) {
                listener.onCancelClick(v);
            }
        });
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirmClick(v);
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is shown embedded rather than as a dialog; when it
        // is a dialog, the window exists by onStart.
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
