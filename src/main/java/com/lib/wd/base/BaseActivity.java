/*
 * Gives subclasses one setup path and shared helpers: window flags are chosen from
 * getDisplayMode() and statusBarImmersive before super.onCreate, then the hooks run once. A single
 * lazily built loading dialog is shared by showLoading, hideLoading and isLoadingShown, and is
 * dropped in onDestroy. The title-bar helpers look up fixed ids inside a passed title view and do
 * nothing when it is null.
 */
package com.lib.wd.base;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsManager;

import com.lib.wd.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Base of every screen. onCreate sets the layout from getLayoutId() and then runs the hooks in
 * this order: initView, initTitleBar, initData, initListener. Each screen hands itself to
 * AnalyticsManager when it is created and whenever it comes back to the front.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * getDisplayMode() value for a full-screen page without status bar.
     */
    private static final int DISPLAY_MODE_FULL_SCREEN = 0;
    /**
     * The value getDisplayMode() returns by default, so a screen keeps its status bar unless it
     * overrides that method.
     */
    private static final int DISPLAY_MODE_NORMAL = 1;

    /**
     * Starts true, so every page that is not full screen gets the white status bar unless a
     * subclass turns it off before super.onCreate.
     */
    private boolean statusBarImmersive = true;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so getDisplayMode() is called before any
        // view or hook of the subclass exists and must not rely on them.
        applyWindowMode();
        super.onCreate(savedInstanceState);
        AnalyticsManager.getInstance().setActivity(this);
        setContentView(getLayoutId());
        initView();
        initTitleBar();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance().setActivity(this);
    }

    @Override
    protected void onDestroy() {
        // A dialog left showing would leak the destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // With the field cleared, a hideLoading still queued on the UI thread finds nothing to
        // dismiss.
        loadingDialog = null;
        super.onDestroy();
    }

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initTitleBar() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * DISPLAY_MODE_FULL_SCREEN hides the status bar; anything else keeps it.
     */
    public int getDisplayMode() {
        // Subclasses override this; since DISPLAY_MODE_FULL_SCREEN is private, they return its
        // value 0 directly.
        return DISPLAY_MODE_NORMAL;
    }

    /**
     * Must be called before super.onCreate. An immersive status bar takes a white background with
     * dark icons; otherwise the theme's status bar is kept.
     */
    public void setStatusBarImmersive(boolean immersive) {
        this.statusBarImmersive = immersive;
    }

    private void applyWindowMode() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Full screen takes priority, so with mode 0 the immersive setting is ignored. Example:
        // mode 1 with statusBarImmersive false adds no flags, leaving the theme's bar.
        if (getDisplayMode() == DISPLAY_MODE_FULL_SCREEN) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (statusBarImmersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Shows the loading indicator, a non-cancelable dialog with a spinner. Safe to call from any
     * thread and more than once.
     */
    public void showLoading() {
        // runOnUiThread runs the block at once on the UI thread or queues it from other threads,
        // so the finishing check and the show happen on the UI thread even when a network callback
        // calls this.
        runOnUiThread(() -> {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // Built once and reused, so repeated calls show the same dialog instead of stacking
            // new ones.
            if (loadingDialog == null) {
                loadingDialog = new Dialog(this);
                loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                loadingDialog.setContentView(new ProgressBar(this));
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                Window window = loadingDialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        });
    }

    /**
     * Hides the loading indicator if it shows. Safe to call from any thread.
     */
    public void hideLoading() {
        runOnUiThread(() -> {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Reads the dialog directly rather than through runOnUiThread, so a showLoading still queued
     * from another thread is not yet counted.
     */
    public boolean isLoadingShown() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Ends a pull-to-refresh or load-more on the list; on the last page load-more shows that
     * there is no more data, otherwise it stays available.
     */
    public void finishRefresh(SmartRefreshLayout refreshLayout, boolean isLastPage) {
        if (refreshLayout == null) {
            return;
        }
        // Both are ended because the caller need not know which gesture was running;
        // setNoMoreData(false) on a page that is not the last turns load-more back on after an
        // earlier last page.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(isLastPage);
    }

    // ---- title bar (the included title layout: iv_top_start, view_top_start, txt_top_center,
    // btn_top_right, view_top_right) ----

    public void setTitleBackImage(View titleView, int resId) {
        if (titleView == null) {
            return;
        }
        // Does nothing unless iv_top_start exists and is an ImageView; the icon is also made
        // visible.
        View back = titleView.findViewById(R.id.iv_top_start);
        if (back instanceof ImageView) {
            ((ImageView) back).setImageResource(resId);
            back.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleText(View titleView, String text) {
        if (titleView == null) {
            return;
        }
        View title = titleView.findViewById(R.id.txt_top_center);
        if (title instanceof TextView) {
            ((TextView) title).setText(text);
        }
    }

    public void setTitleRightText(View titleView, String text) {
        if (titleView == null) {
            return;
        }
        View right = titleView.findViewById(R.id.btn_top_right);
        // Made visible along with the text, so setting text through here is enough to show the
        // button.
        if (right instanceof TextView) {
            ((TextView) right).setText(text);
            right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tap area of the back icon, or the icon itself when the title has no tap area; null when
     * the title has neither.
     */
    public View getTitleBackView(View titleView) {
        if (titleView == null) {
            return null;
        }
        View view = titleView.findViewById(R.id.view_top_start);
        return view != null ? view : titleView.findViewById(R.id.iv_top_start);
    }

    /**
     * The tap area of the right button, or the button itself; null when the title has neither.
     */
    public View getTitleRightView(View titleView) {
        if (titleView == null) {
            return null;
        }
        View view = titleView.findViewById(R.id.view_top_right);
        return view != null ? view : titleView.findViewById(R.id.btn_top_right);
    }
}
