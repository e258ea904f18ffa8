/*
 * Shows the presenter's record list in a paged RecyclerView with pull-to-refresh and load-more,
 * plus a back button, a clear-all action behind a confirmation dialog, per-item delete and audio
 * playback for an item. The presenter owns the list and the paging state. The fragment binds the
 * adapter to that list in initView, starts a load from initTitleBar, and reads the list again in
 * onRefreshComplete and onLoadMoreComplete. Views are found through getCachedView, whose cache
 * lasts only as long as the fragment's view hierarchy, and one audio player is shared across
 * items.
 */
package collect;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.collect.ui.CollectRecordAdapter;

import base.BaseFragment;

import com.bytedance.applog.tracker.Tracker;
import com.collect.wd.R;
import com.collect.wd.model.CollectModel;
import com.collect.wd.presenter.CollectPresenter;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.VoiceReadBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.lib.wd.view.ConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import androidx.core.content.ContextCompat;

import contract.CollectView;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import kotlin.Unit;

import voice.VoicePlayerView;

public final class CollectFragment extends BaseFragment<CollectModel, CollectView, CollectPresenter> implements CollectView {

    public View viewTopStart;
    public TextView btnTopRight;
    public View viewTopRight;
    public LinearLayoutManager layoutManager;
    public CollectRecordAdapter adapter;
    public VoicePlayerView audioPlayer;
    public ConfirmDialog confirmDialog;
    /**
     * Maps view ids to views. getCachedView fills it lazily and onDestroyView empties it, so it
     * only holds views from the current hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    @Override
    public void initTitleBar() {
        ((ImageView) getCachedView(R.id.title_top).findViewById(R.id.iv_top_start)).setImageResource(R.mipmap.icon_back);
        ((TextView) getCachedView(R.id.title_top).findViewById(R.id.txt_top_center)).setText(getString(R.string.string_collect));

        // Depends on initView having assigned btnTopRight already.
        btnTopRight.setText(getString(R.string.string_clear_content));
        btnTopRight.setTextColor(ContextCompat.getColor(getHostContext(), R.color.color_top_right_btn));

        /*初始化数据*/
        getPresenter().refresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect_main;
    }

    @Override
    public CollectPresenter createPresenter() {
        return new CollectPresenter(getHostContext());
    }

    @Override
    public void initView() {
        viewTopStart = getCachedView(R.id.title_top).findViewById(R.id.view_top_start);
        btnTopRight = getCachedView(R.id.title_top).findViewById(R.id.btn_top_right);
        viewTopRight = getCachedView(R.id.title_top).findViewById(R.id.view_top_right);

        ((SmartRefreshLayout) getCachedView(R.id.refreshLayout)).setEnableRefresh(true);
        ((SmartRefreshLayout) getCachedView(R.id.refreshLayout)).setEnableLoadMore(true);

        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.rv_collect);
        layoutManager = new LinearLayoutManager(getHostContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectRecordAdapter();
        recyclerView.setAdapter(adapter);
        // The adapter gets the presenter's list before any data arrives, and gets it again after
        // each completed load.
        adapter.setRecords(getPresenter().getRecordList());
    }

    @Override
    public void initListener() {
        viewTopRight.setOnClickListener(view -> {
            Tracker.onClick(view);
            // An empty list shows a toast instead of the dialog, so the dialog only appears when
            // there is something to clear.
            if (getPresenter().getRecordList().isEmpty()) {
                ToastUtil.INSTANCE.showToast("暂无收藏记录");
                return;
            }

            showClearConfirmDialog();
        });

        adapter.setOnReadListener(new Function1<VoiceReadBean, Unit>() {
            @Override
            public Unit invoke(VoiceReadBean it) {
                playAudio(it.getAudioUrl(), it.getView());
                return Unit.INSTANCE;
            }
        });

        adapter.setOnDeleteListener(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer pos) {
                // A single delete passes the tapped adapter position to the presenter, with first
                // argument 2 where clear-all uses 1.
                CollectFragment.this.getPresenter().delete(2, pos);
                return Unit.INSTANCE;
            }
        });

        /*刷新加载监听*/
        ((SmartRefreshLayout) getCachedView(R.id.refreshLayout)).setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().refresh();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter().loadMore();
            }
        });

        viewTopStart.setOnClickListener(view -> {
            Tracker.onClick(view);
            goBack();
        });
    }

    /**
     * Builds the dialog on first use and keeps it in confirmDialog. On later calls the existing
     * dialog is dismissed before show runs, so the same instance is not shown on top of itself.
     * Confirming calls delete(1, -1), where no single position applies, and cancelling does
     * nothing.
     */
    public final void showClearConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog.Builder()
                    .setTitle("确定清空全部翻译记录收藏吗？")
                    .setContent("删除之后不可以恢复")
                    .setCancelText("点错了")
                    .setConfirmText("仍要清空")
                    .setOnButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            getPresenter().delete(1, -1);
                        }

                        @Override
                        public void onCancelClick(View view) {

                        }
                    })
                    .build();
        } else {
            if (confirmDialog != null) confirmDialog.dismiss();
        }
        if (confirmDialog != null) confirmDialog.show(getChildFragmentManager(), "confirm_dialog");
    }

    @Override
    public void onRefreshComplete() {
        List<RecordBean> records = getPresenter().getRecordList();
        adapter.setRecords(records);

        ((LinearLayout) getCachedView(R.id.ll_empty)).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);

        // The flag passed to finishRefresh is true when there are no pages, or when the page (read
        // as zero-based) is the last one. With totalPages 3 and pageNumber 2, 2 + 1 == 3 gives
        // true; with pageNumber 1 it gives false.
        finishRefresh(((SmartRefreshLayout) getCachedView(R.id.refreshLayout)),
                getPresenter().getPage().getTotalPages() == 0 || getPresenter().getPage().getPageNumber() + 1 == getPresenter().getPage().getTotalPages());
    }

    @Override
    public void onLoadMoreComplete() {
        List<RecordBean> records = getPresenter().getRecordList();
        adapter.setRecords(records);

        ((LinearLayout) getCachedView(R.id.ll_empty)).setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);

        // This is the same end-of-data test used after a refresh, but it uses >=. A pageNumber
        // past the last page, such as 3 with totalPages 3, also counts as the end.
        finishRefresh(((SmartRefreshLayout) getCachedView(R.id.refreshLayout)),
                getPresenter().getPage().getTotalPages() == 0 || getPresenter().getPage().getPageNumber() + 1 >= getPresenter().getPage().getTotalPages());
    }

    /**
     * Ignores a null or empty URL. One VoicePlayerView is created on first use and then reused,
     * and any clip still playing is stopped first, so only one plays at a time.
     */
    public final void playAudio(String audioUrl, ImageView view) {
        if (TextUtils.isEmpty(audioUrl)) return;
        if (audioPlayer == null) audioPlayer = new VoicePlayerView();
        if (audioPlayer.isPlayingNow()) {
            audioPlayer.stop();
        }

        KLog.INSTANCE.d("jdoe", audioUrl);
        audioPlayer.play(getHostContext(), audioUrl, view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is still null if nothing was ever played.
        if (audioPlayer != null) audioPlayer.stop();
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing here keeps getCachedView from returning views of the destroyed hierarchy once
        // the view is recreated.
        clearViewCache();
    }

    /**
     * Returns the cached view or finds it under getView(). It returns null when there is no root
     * view yet or the id is absent. Misses are not cached, so a later call tries the lookup again.
     */
    public View getCachedView(int id) {
        Map<Integer, View> map = viewCache;
        View view = map.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null || (view = rootView.findViewById(id)) == null) {
                return null;
            }
            map.put(id, view);
        }
        return view;
    }

}
