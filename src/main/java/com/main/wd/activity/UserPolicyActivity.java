/*
 * Shows one of three bundled text documents under a matching title, chosen by a type passed in the
 * launch intent. Companion.start stores the int type as a string extra under typeExtraKey, and
 * initData compares that string with "1", "2" and "3" to pick both the title and the asset file.
 * initView must run before initListener and initData, because it finds the title bar's back icon,
 * back area and center title that they use.
 */
package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.lib.wd.util.Util;
import com.main.wd.R;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

/**
 * 用户协议、隐私协议页面
 *
 */
public final class UserPolicyActivity extends BaseActivity {
    public View mViewTopStart;
    public ImageView mIvTopStart;
    public TextView mTvTopCenter;
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    public static final Companion Companion = new Companion();

    /**
     * Extra key shared by start, which writes the type, and initData, which reads it back.
     */
    public final static String typeExtraKey = "type_txt";

    public static final class Companion {
        public Companion() {
        }

        public final void start(Context context, int type) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, UserPolicyActivity.class);
            // The type travels as a string; for example, start(ctx, 2) stores "2", which initData
            // matches to the privacy text.
            intent.putExtra(getTypeExtraKey(), String.valueOf(type));
            context.startActivity(intent);
        }

        public final String getTypeExtraKey() {
            return UserPolicyActivity.typeExtraKey;
        }
    }

    @Override
    public void initView() {
        // All three views are looked up inside the title bar view, not the whole layout;
        // checkNotNullExpressionValue throws if any of them is missing.
        View backIcon = findViewCached(R.id.title_top).findViewById(R.id.iv_top_start);
        Intrinsics.checkNotNullExpressionValue(backIcon, "title_top.findViewById(R.id.iv_top_start)");
        mIvTopStart = (ImageView) backIcon;
        View backArea = findViewCached(R.id.title_top).findViewById(R.id.view_top_start);
        Intrinsics.checkNotNullExpressionValue(backArea, "title_top.findViewById(R.id.view_top_start)");
        mViewTopStart = backArea;
        View title = findViewCached(R.id.title_top).findViewById(R.id.txt_top_center);
        Intrinsics.checkNotNullExpressionValue(title, "title_top.findViewById(R.id.txt_top_center)");
        mTvTopCenter = (TextView) title;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_policy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStatusBarImmersive(false);
        super.onCreate(savedInstanceState);
    }

    /**
     * @description: 处理事件的地方
     */
    @Override
    public void initListener() {
        // mViewTopStart is assigned in initView, which therefore has to run first.
        mViewTopStart.setOnClickListener((view) -> onBackClick(this, view));
    }

    @Override
    public void initData() {
        // For a missing or unknown type, content stays empty and the title is never set, so the
        // body falls back to the empty-content string under a blank title.
        String content = "";
        String type = getIntent().getStringExtra(typeExtraKey);
        if (TextUtils.equals(type, "1")) {
            mTvTopCenter.setText(getString(R.string.string_user_agreement));
            content = Util.getFromAssets(this, "agreement.txt");
        } else if (TextUtils.equals(type, "2")) {
            mTvTopCenter.setText(getString(R.string.string_privacy_agreement));
            content = Util.getFromAssets(this, "privacy.txt");
        } else if (TextUtils.equals(type, "3")) {
            mTvTopCenter.setText(getString(R.string.string_auto_continue));
            content = Util.getFromAssets(this, "autoContinue.txt");
        }

        // Also covers an asset read that yields null or empty text.
        if (TextUtils.isEmpty(content)) {
            content = getString(R.string.string_empty_content);
        }

        ((TextView) findViewCached(R.id.tv_content)).setText(content);
        // Only the icon image is set here; taps are handled by the separate back area view wired
        // in initListener.
        mIvTopStart.setImageResource(R.mipmap.icon_back);
    }

    /**
     * Reports the click to Tracker and closes the page.
     */
    public static final void onBackClick(UserPolicyActivity activity, View it) {
        Tracker.onClick(it);
        activity.finish();
    }

    /**
     * Views are cached by id after the first successful lookup; a missing id is searched again on
     * every call.
     */
    public View findViewCached(int id) {
        View view = cachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cachedViews.put(id, view);
            }
        }
        return view;
    }
}
