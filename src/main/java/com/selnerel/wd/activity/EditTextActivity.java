/*
 * Lets the user edit a string handed in by the caller and returns the edited string as an activity
 * result. The nested launcher puts the text under the FROM_STRING extra and starts the activity
 * for a result; initData copies that text into the edit field and into originalText. The title's
 * right action returns the field's text with RESULT_OK. The title's back button and the hardware
 * back key compare the field with originalText and either finish at once or ask through a confirm
 * dialog before dropping the edits. View lookups go through a per-instance cache.
 */
package com.selnerel.wd.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ansen.shape.AnsenEditText;
import com.bytedance.applog.tracker.Tracker;
import com.selnerel.wd.R;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.view.ConfirmDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class EditTextActivity extends BaseActivity {
    /**
     * Shared launcher, created in the static block, that builds the starting intent.
     */
    public static final EditTextLauncher launcher;
    /**
     * One key serves both the incoming text and the returned result, so callers read the result
     * under the key they sent.
     */
    public static final String EXTRA_FROM_STRING;
    /**
     * Text as it was on entry, compared with the field to decide whether leaving needs
     * confirmation.
     */
    public String originalText;
    /**
     * Created on the first exit prompt and reused for later prompts.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Maps view ids to found views so repeated lookups skip findViewById.
     */
    public Map<Integer, View> viewCache;

    public EditTextActivity() {
        this.originalText = "";
        this.viewCache = new LinkedHashMap();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_text;
    }

    @Override
    public void initTitleBar() {
        // All three title setters act on the same title bar container.
        int ll_title = R.id.ll_title;
        this.setTitleBackImage(this.findCachedView(ll_title), R.mipmap.icon_back);
        this.setTitleText(this.findCachedView(ll_title), this.getString(R.string.string_text_edit_title));
        this.setTitleRightText(this.findCachedView(ll_title), this.getString(R.string.string_confirm));
    }

    @Override
    public void initData() {
        String content = this.getIntent().getStringExtra(EXTRA_FROM_STRING);
        // A missing extra becomes "", so originalText is never null and an untouched empty field
        // finishes without a prompt.
        if (content == null) content = "";
        this.originalText = content;
        ((AnsenEditText) this.findCachedView(R.id.et_from)).setText(this.originalText);
    }

    @Override
    public void initListener() {
        int ll_title = R.id.ll_title;
        // A listener is attached only when the base class returns the view; for a null view no
        // handler is set.
        View backImage = getTitleBackView(this.findCachedView(ll_title));
        if (backImage != null) backImage.setOnClickListener(v -> this.onBackClicked(v));
        View okTv = getTitleRightView(this.findCachedView(ll_title));
        if (okTv != null) okTv.setOnClickListener(v -> this.onConfirmClicked(v));
    }

    /**
     * The dialog is built once; confirm finishes without setting a result, and cancel only closes
     * the dialog. An existing dialog is dismissed before being shown again under the
     * "confirm_dialog" tag.
     */
    public final void showExitConfirm() {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmDialog.Builder().setTitle("确认返回").setContent("点击确定，将不会保存当前修改").setCancelText("取消").setConfirmText("确定").setOnButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    EditTextActivity.this.finish();
                }

                @Override
                public void onCancelClick(View view) {
                }
            }).build();
        } else {
            ConfirmDialog dialog = this.confirmDialog;
            if (dialog != null) dialog.dismiss();
        }

        ConfirmDialog shownDialog = this.confirmDialog;
        if (shownDialog != null) shownDialog.show(this.getSupportFragmentManager(), "confirm_dialog");
    }

    /**
     * Returns the field's text even when it is unchanged or empty, always with RESULT_OK.
     */
    private void onConfirmClicked(final View view) {
        Tracker.onClick(view);
        Intent intent = new Intent();
        String key = EXTRA_FROM_STRING;
        intent.putExtra(key, String.valueOf(((AnsenEditText) this.findCachedView(R.id.et_from)).getText()));
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    /**
     * Same rule as the back key: original "abc" with field "abc" finishes, while field "abd" opens
     * the confirm dialog.
     */
    private void onBackClicked(final View view) {
        Tracker.onClick(view);
        String text = String.valueOf(((AnsenEditText) this.findCachedView(R.id.et_from)).getText());
        if (TextUtils.equals(this.originalText, text)) {
            this.finish();
        } else {
            this.showExitConfirm();
        }

    }

    /**
     * Only the back key is handled here and other keys go to the base class; returning true stops
     * the default back handling, so leaving happens only through finish or the dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        String text = String.valueOf(((AnsenEditText) this.findCachedView(R.id.et_from)).getText());
        if (TextUtils.equals(this.originalText, text)) {
            this.finish();
        } else {
            this.showExitConfirm();
        }

        return true;
    }

    /**
     * Returns the cached view or looks it up. A failed lookup is not cached, so a later call tries
     * again, and an id missing from the layout yields null.
     */
    public View findCachedView(final int id) {
        View view = this.viewCache.get(id);
        if (view == null) {
            View findViewById = this.findViewById(id);
            if (findViewById != null) {
                view = findViewById;
                this.viewCache.put(id, findViewById);
            } else {
                view = null;
            }
        }

        return view;
    }

    static {
        launcher = new EditTextActivity.EditTextLauncher();
        EXTRA_FROM_STRING = "FROM_STRING";
    }

    /**
     * Starts the activity for a result; requestCode comes back to the calling activity with the
     * result. Both object parameters must be non-null or the Kotlin checks throw.
     */
    public static final class EditTextLauncher {
        public final void start(final Activity context, final String fromString, final int requestCode) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(fromString, "fromString");
            Intent intent = new Intent(context, EditTextActivity.class);
            intent.putExtra(this.getExtraKeyName(), fromString);
            context.startActivityForResult(intent, requestCode);
        }

        /**
         * Exposes the key so callers can read the returned text from the result intent.
         */
        public final String getExtraKeyName() {
            return EditTextActivity.EXTRA_FROM_STRING;
        }

        public EditTextLauncher() {
        }
    }
}
