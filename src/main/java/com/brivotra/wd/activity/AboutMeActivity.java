/*
 * Shows the About screen: the app icon, name and version from the analytics config, plus two rows
 * that open the user agreement and the privacy policy through the jump helper. `initView` finds
 * the header views inside the `title_top` container. `initListener` and `initData` then use those
 * header fields, and null-check them first. Two hidden five-tap gestures exist: tapping the icon
 * shows the current user id, and tapping the title flips debug logging on or off. Every view
 * lookup goes through `findCachedView`, which stores each id it finds in `viewCache`.
 */
package com.brivotra.wd.activity;

import analytics.AnalyticsManager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.brivotra.wd.R;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AboutMeActivity extends BaseActivity {

    /**
     * Counts taps on the title toward the five needed to toggle logging. It is reset to 0 on the
     * fifth tap, so each later toggle needs five more taps.
     */
    public int logTapCount = 0;
    /**
     * Starts from KLog's current flag, so the first toggle flips the real logging state rather
     * than an assumed default.
     */
    public boolean isShowLog = KLog.INSTANCE.getIS_SHOW_LOG();
    /**
     * Counts icon taps toward the five that show the user id. It is reset on the fifth tap like
     * `logTapCount`.
     */
    public int userIdTapCount = 0;

    public ImageView iv_top_start;
    public TextView txt_top_center;
    public View view_top_start;
    /**
     * Maps a view id to its view. Only lookups that found a view are stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public AboutMeActivity() {
        super();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_me;
    }

    @Override
    public void initView() {
        // The layout must contain `title_top`. The three header views are searched inside it, not
        // across the whole window.
        view_top_start = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
        iv_top_start = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        txt_top_center = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
    }

    @Override
    public void initListener() {
        // The header fields may be null if `title_top` lacks a child, so each listener is only
        // attached when its view exists.
        if (view_top_start != null) {
            view_top_start.setOnClickListener(
                    (it) -> {
                        Tracker.onClick(it);
                        finish();
                    }
            );
        }
        ((RelativeLayout) findCachedView(R.id.rl_user_agremment)).setOnClickListener(
                (it) -> {
                    Tracker.onClick(it);
                    // Passes 1 for the agreement row and 2 for the privacy row. The helper picks
                    // the page from that number.
                    AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(1);
                }
        );
        ((RelativeLayout) findCachedView(R.id.rl_privacy_agremment)).setOnClickListener(
                (it) -> {
                    Tracker.onClick(it);
                    AnalyticsManager.getInstance().getJumpHelper().gotoUserPolicy(2);
                }
        );
        // Five taps on the icon show the user id
        ((ImageView) findCachedView(R.id.iv_launcher)).setOnClickListener(
                (it) -> {
                    Tracker.onClick(it);
                    ++userIdTapCount;
                    // Example: taps one to four only raise the count. The fifth tap reaches 5,
                    // resets the count to 0 and toasts the id.
                    if (userIdTapCount >= 5) {
                        userIdTapCount = 0;
                        ToastUtil.INSTANCE.showToast(String.valueOf(UserData.Companion.getInstance().getUserId()));
                    }
                }
        );
        // Five taps on the title toggle debug logging
        if (txt_top_center != null) {
            txt_top_center.setOnClickListener(
                    (it) -> {
                        Tracker.onClick(it);
                        ++logTapCount;
                        if (logTapCount >= 5) {
                            logTapCount = 0;
                            // Flips the flag first, then re-initialises KLog with the new value.
                            // The toast then reports the state that now applies.
                            isShowLog = !isShowLog;
                            KLog.INSTANCE.init(isShowLog);
                            if (isShowLog) {
                                ToastUtil.INSTANCE.showToast("已开启DEBUG-LOG");
                            } else {
                                ToastUtil.INSTANCE.showToast("已关闭DEBUG-LOG");
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void initData() {
        ((ImageView) findCachedView(R.id.iv_launcher)).setImageResource(AnalyticsManager.getInstance().getConfig().appIcon);
        ((TextView) findCachedView(R.id.tv_name)).setText(AnalyticsManager.getInstance().getConfig().appName);
        ((TextView) findCachedView(R.id.tv_version)).setText(AnalyticsManager.getInstance().getConfig().versionName);
        if (iv_top_start != null) {
            iv_top_start.setImageResource(R.mipmap.icon_back);
        }
        if (txt_top_center != null) {
            txt_top_center.setText(getString(R.string.string_about_me));
        }
    }

    // Looks a view up once and caches it by id
    public View findCachedView(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View v = viewCache.get(viewId);
        // On a cache miss the view is fetched from the window. It is cached only when found, so an
        // id with no view is looked up again on every call.
        if (v == null) {
            v = findViewById(viewId);
            if (v != null) {
                viewCache.put(viewId, v);
            }
        }
        return v;
    }

    public static final class Companion {
        /**
         * Starts the screen with no extras, because `initData` needs nothing from the intent.
         */
        public final void start(Context context) {
            Intent intent = new Intent(context, AboutMeActivity.class);
            context.startActivity(intent);
        }

        public Companion() {
        }
    }

    /**
     * A single shared instance through which callers reach `start`.
     */
    public static final AboutMeActivity.Companion companion = new AboutMeActivity.Companion();
}
