/*
 * Lists the user's refund requests, using the same presenter type as the refund form. `initView`
 * sets up a RecyclerView with a vertical linear layout and an adapter seeded with the presenter's
 * current list. Each `onResume` asks the presenter to reload. The presenter then calls
 * `onRefundListLoaded`, which shows the empty placeholder when there are no entries and hands the
 * fresh list to the adapter. The submit callback is a no-op here.
 */
package com.brivotra.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.brivotra.wd.R;
import com.brivotra.wd.model.RefundModel;
import com.brivotra.wd.presenter.RefundPresenter;

import java.util.LinkedHashMap;
import java.util.Map;

import contract.RefundView;

import adapter.RefundListAdapter;

public final class RefundListActivity extends BaseMvpActivity<RefundModel, RefundView, RefundPresenter> implements RefundView {
    /**
     * Created in `initView`. `onRefundListLoaded` needs it to exist before any load result
     * arrives.
     */
    public RefundListAdapter adapter;
    public ImageView iv_top_start;
    public TextView txt_top_center;
    public View view_top_start;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_list;
    }

    @Override
    public RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    public void initView() {
        txt_top_center = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
        iv_top_start = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        view_top_start = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);

        RecyclerView listRv = (RecyclerView) findCachedView(R.id.rv_refund);

        // With no orientation given, `LinearLayoutManager` stacks the items vertically.
        listRv.setLayoutManager(new LinearLayoutManager(listRv.getContext()));
        adapter = new RefundListAdapter();
        listRv.setAdapter(adapter);
        // Seeds the adapter with whatever the presenter already holds; this may be empty before
        // the first load finishes.
        adapter.setList(getPresenter().getRefundList());
    }

    @Override
    public void initListener() {
        view_top_start.setOnClickListener((it) -> {
            Tracker.onClick(it);
            finish();
        });
    }

    @Override
    public void initData() {
        txt_top_center.setText(getString(R.string.string_refund_list_title));
        iv_top_start.setImageResource(R.mipmap.icon_back);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the screen comes to the front, so returning from another screen shows
        // current data.
        getPresenter().loadRefundList();
    }

    @Override
    public void onRefundSubmitted() {
    }

    @Override
    public void onRefundListLoaded() {
        ((LinearLayout) findCachedView(R.id.ll_empty)).setVisibility(getPresenter().getRefundList().isEmpty() ? View.VISIBLE : View.GONE);
        // Replaces the adapter's list with the presenter's current one on each load.
        adapter.setList(getPresenter().getRefundList());
    }

    // Looks a view up once and caches it by id
    public View findCachedView(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View v = viewCache.get(viewId);
        if (v == null) {
            v = findViewById(viewId);
            if (v != null) {
                viewCache.put(viewId, v);
            }
        }
        return v;
    }

    public static final class Companion {
        public final void start(Context context) {
            Intent intent = new Intent(context, RefundListActivity.class);
            context.startActivity(intent);
        }

    }

    public final static Companion companion = new Companion();
}
