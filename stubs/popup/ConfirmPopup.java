// Stand-in for the AndroidPicker library's ConfirmPopup (not served from Maven Central): a dialog at
// the bottom of the screen with a cancel and a submit button above the view that makeCenterView builds.
package popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ConfirmPopup<V extends View> {
    protected Activity activity;
    protected int screenWidthPixels;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private Dialog dialog;

    public ConfirmPopup(Activity activity) {
        this.activity = activity;
        this.screenWidthPixels = activity.getResources().getDisplayMetrics().widthPixels;
    }

    protected abstract V makeCenterView();

    /** Runs when the submit button is tapped, after the popup closed. */
    public void onSubmit() {
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    /** Builds the content on the first call, then shows it. */
    public void show() {
        if (dialog == null) {
            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            LinearLayout top = new LinearLayout(activity);
            int padding = ConvertUtils.toPx(activity, 14);
            top.setPadding(padding, padding, padding, padding);
            top.addView(button("取消", cancelTextColor, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            top.addView(button("确定", submitTextColor, true));
            root.addView(top);
            root.addView(makeCenterView());
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private TextView button(String text, int color, boolean submit) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setOnClickListener(v -> {
            dismiss();
            if (submit) {
                onSubmit();
            }
        });
        return view;
    }
}
