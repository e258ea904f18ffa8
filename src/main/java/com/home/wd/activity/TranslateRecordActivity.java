/*
 * Shows a paged list of translation records and lets the user play a record's audio, delete one
 * record or clear all of them. The activity is the view in an MVP trio. initView and initListener
 * wire the refresh layout, title bar and adapter, and initData asks the presenter to reload. The
 * list is redrawn from the presenter's records whenever the presenter calls onRecordsRefreshed or
 * onRecordsLoaded. Delete, clear, load-more and pull-to-refresh all go back to the presenter, and
 * views are looked up once and kept by findViewCached.
 */
package com.home.wd.activity;

import app.home.ui.TranslateRecordAdapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.home.wd.R;
import com.home.wd.model.TranslateRecordModel;
import com.home.wd.presenter.TranslateRecordPresenter;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.util.log.KLog;
import com.lib.wd.view.ConfirmDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import contract.TranslateRecordView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import voice.VoicePlayerView;

/**
 * 翻译记录
 */
public final class TranslateRecordActivity extends BaseMvpActivity<TranslateRecordModel, TranslateRecordView, TranslateRecordPresenter> implements TranslateRecordView {
    /**
     * Shared launcher, so callers open this screen with
     * TranslateRecordActivity.launcher.start(context) instead of building the intent themselves.
     */
    public final static Launcher launcher = new Launcher();

    public static final class Launcher {
        public Launcher() {

        }

        /**
         * Builds an explicit intent with no extras or flags, so the screen always opens without
         * arguments and loads its own data.
         */
        public final void start(Context context) {
            Intent intent = new Intent(context, TranslateRecordActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Maps a view id to the view found for it. findViewCached fills it lazily, so repeated lookups
     * of the refresh layout and the empty-state view skip findViewById.
     */
    public Map<Integer,View> viewCache = new LinkedHashMap<>();
    /**
     * Title-bar children found inside the title_top group in initView. Any of them stays null if
     * the group lacks that view, which is why initListener and initData check them before use.
     */
    public ImageView startIcon;
    public View startView;
    public TextView centerTitle;
    public TextView rightButton;
    public View rightView;
    public TranslateRecordAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Built on first use by showClearConfirm and reused for every later clear request.
     */
    public ConfirmDialog confirmDialog;
    /**
     * Created lazily by playVoice and shared by all rows, so only one clip plays at a time.
     */
    public VoicePlayerView voicePlayer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback that is still running so audio does not outlive the screen. The null
        // check covers a visit where nothing was ever played.
        if (voicePlayer != null) {
            voicePlayer.stop();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_translate_record;
    }

    @Override
    public TranslateRecordPresenter createPresenter() {
        return new TranslateRecordPresenter(this);
    }

    @Override
    public void initView() {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        // Both gestures are enabled here; their callbacks are set in initListener.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        View titleTopGroup = findViewCached(R.id.title_top);
        startIcon = (ImageView) titleTopGroup.findViewById(R.id.iv_top_start);
        startView = titleTopGroup.findViewById(R.id.view_top_start);
        centerTitle = (TextView) titleTopGroup.findViewById(R.id.txt_top_center);
        rightButton = (TextView) titleTopGroup.findViewById(R.id.btn_top_right);
        rightView = titleTopGroup.findViewById(R.id.view_top_right);

        RecyclerView rvRecord = (RecyclerView) findViewCached(R.id.rv_record);
        layoutManager = new LinearLayoutManager(this);
        rvRecord.setLayoutManager(layoutManager);
        adapter = new TranslateRecordAdapter();
        rvRecord.setAdapter(adapter);

        // The adapter gets the presenter's current list right away and gets it again in both view
        // callbacks after each load.
        adapter.setRecords(getPresenter().getRecords());
    }

    @Override
    public void initListener() {
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        // Pull-down asks the presenter to reload, and pull-up asks for the next page. The
        // presenter then reports back through the view callbacks below.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter().loadNextPage();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().reload();
            }
        });
        if (startView != null) {
            startView.setOnClickListener((view) -> {
                Tracker.onClick(view);
                finish();
            });
        }
        if (rightView != null) {
            rightView.setOnClickListener((view) -> {
                Tracker.onClick(view);
                // Clearing an empty list only shows a toast, so the confirm dialog never opens
                // when there is nothing to remove.
                if (getPresenter().getRecords().isEmpty()) {
                    ToastUtil.INSTANCE.showToast("暂无翻译记录");
                    return;
                }

                showClearConfirm();
            });
        }

        // This uses adapter from initView, so initView must run before initListener. The row
        // position goes to the presenter unchanged. Both callbacks return Unit because the adapter
        // takes Kotlin function types.
        adapter.setOnDeleteListener((position) -> {
            getPresenter().applyAction(2, position);
            return Unit.INSTANCE;
        });
        adapter.setOnReadListener((bean) -> {
            // Passes the row's audio URL and image view to playVoice, which ignores rows with no
            // URL.
            playVoice(bean.getAudioUrl(), bean.getView());
            return Unit.INSTANCE;
        });
    }

    @Override
    public void initData() {
        ImageView ivIcon = startIcon;
        if (ivIcon != null) {
            ivIcon.setImageResource(R.mipmap.icon_back);
        }

        TextView tvCenterTitle = centerTitle;
        if (tvCenterTitle != null) {
            tvCenterTitle.setText(getString(R.string.string_translate_record_list));
        }

        TextView rightBtnView = rightButton;
        if (rightBtnView != null) {
            rightBtnView.setText("清空");
        }

        if (rightBtnView != null) {
            rightBtnView.setTextColor(ContextCompat.getColor(this, R.color.color_top_right_btn));
        }

        // Starts the first load. Until the presenter answers, the list shows whatever the
        // presenter already held when initView ran.
        getPresenter().reload();
    }

    @Override
    public void onRecordsRefreshed() {
        List<RecordBean> records = getPresenter().getRecords();
        adapter.setRecords(records);
        boolean isEmpty = records.isEmpty();
        ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        // No more pages remain when the presenter reports zero total pages or when the zero-based
        // page number is on the last page. For example, with 3 total pages, page 2 gives 2 + 1 ==
        // 3, so it is the last page.
        boolean isLastPage = getPresenter().getPage().getTotalPages() == 0 || getPresenter().getPage().getPageNumber() + 1 == getPresenter().getPage().getTotalPages();
        finishRefresh(refreshLayout, isLastPage);
    }

    @Override
    public void onRecordsLoaded() {
        List<RecordBean> records = getPresenter().getRecords();
        adapter.setRecords(records);
        boolean isEmpty = records.isEmpty();
        ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) findViewCached(R.id.refreshLayout);
        // Same test as after a refresh but with >=, so a page number past the end also counts as
        // the last page. For example, page 3 of 3 gives 4 >= 3.
        boolean isLastPage = getPresenter().getPage().getTotalPages() == 0 || getPresenter().getPage().getPageNumber() + 1 >= getPresenter().getPage().getTotalPages();
        finishRefresh(refreshLayout, isLastPage);
    }

    public final void showClearConfirm() {
        // Builds the dialog only once. Cancel does nothing, and confirm asks the presenter to
        // clear all records.
        if (confirmDialog == null) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder();
            confirmDialog = builder.setTitle("确定清空全部翻译记录吗").setContent("删除之后不可以恢复").setCancelText("点错了").setConfirmText("仍要清空").setOnButtonClickListener(
                    new ConfirmDialog.ButtonClickListener() {
                        @Override
                        public void onConfirmClick(View v) {
                            // 1 with no position: clear all records
                            getPresenter().applyAction(1, -1);
                        }

                        @Override
                        public void onCancelClick(View v) {
                        }
                    }).build();
        } else {
            // The existing instance is dismissed first, then shown again below, so repeated taps
            // reuse one dialog.
            confirmDialog.dismiss();
        }

        if (confirmDialog != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            confirmDialog.show(fragmentManager, "confirm_dialog");
        }

    }

    public final void playVoice(String playPath, ImageView img) {
        // Null or empty paths are ignored, and no player is created for them.
        if (TextUtils.isEmpty(playPath)) {
            return;
        }

        if (voicePlayer == null) {
            voicePlayer = new VoicePlayerView();
        }

        // A clip that is already playing is stopped first, so tapping a second row switches audio
        // instead of overlapping it.
        if (voicePlayer.isPlayingNow()) {
            voicePlayer.stop();
        }

        KLog.INSTANCE.d("voicelog", playPath);

        voicePlayer.play(this, playPath, img);
    }

    /**
     * Returns the cached view for the id, or looks it up and caches it on a hit. A missing view is
     * never cached, so later calls retry findViewById and return null. Callers here cast and use
     * the result directly, so every id they pass must exist in the layout.
     */
    public View findViewCached(int id) {
        Map<Integer, View> map = viewCache;
        View cacheView = map.get(id);
        if (cacheView == null) {
            View foundView = findViewById(id);
            if (foundView != null) {
                map.put(id, foundView);
                cacheView = foundView;
            } else {
                cacheView = null;
            }
        }
        return cacheView;
    }
}
