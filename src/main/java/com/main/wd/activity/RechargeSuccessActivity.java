/*
 * Shows a list of success messages, loaded from a string array resource, in a RecyclerView, with a
 * confirm button and a close button that both just finish the activity. initView creates the
 * adapter and gives it the still-empty messages list. initData then fills that same list and gives
 * it to the adapter again, so initView must run first or mAdapter is null.
 */
package com.main.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseActivity;
import com.main.wd.R;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class RechargeSuccessActivity extends BaseActivity {
    public adapter.MessageAdapter mAdapter;
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    /**
     * The one list object handed to the adapter in both initView and initData.
     */
    public final List<String> messages = new ArrayList<>();

    public static final Companion Companion = new Companion();


    public static final class Companion {
        public Companion() {
        }

        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, RechargeSuccessActivity.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new adapter.MessageAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setData(messages);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_success;
    }

    /**
     * @description: 处理事件的地方
     */
    @Override
    public void initListener() {
        findViewCached(R.id.tv_confirm).setOnClickListener((view) -> onConfirmClick(this, view));
        findViewCached(R.id.iv_close).setOnClickListener((view) -> onCloseClick(this, view));
    }

    @Override
    public void initData() {
        CollectionsKt.addAll(messages, getResources().getStringArray(R.array.vip_recharge_success_content));
        // setData is called again after filling, so the adapter receives the loaded items rather
        // than relying on the empty list it got in initView.
        mAdapter.setData(messages);
    }

    /**
     * Both handlers report the click to Tracker and close the screen without setting a result.
     */
    public static final void onCloseClick(RechargeSuccessActivity activity, View it) {
        Tracker.onClick(it);
        activity.finish();
    }

    public static final void onConfirmClick(RechargeSuccessActivity activity, View it) {
        Tracker.onClick(it);
        activity.finish();
    }

    /**
     * Found views are stored by id; ids that are not found are looked up again on each call.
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
