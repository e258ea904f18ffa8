/*
 * Home screen fragment with a title bar, a VIP banner and a list of records held by HomePresenter.
 * initView binds the title-bar views and sets the RecyclerView adapter. initListener attaches
 * click handlers, and each handler reports the click to Tracker before it navigates through
 * AnalyticsManager's jump helper. onResume reloads records for logged-in users, and updateRecords
 * and showEmptyState switch between the empty placeholder and the list. All view lookups go
 * through findViewCached, whose cache is cleared in onDestroyView.
 */
package app.home;

import adapter.RecordAdapter;

import analytics.AnalyticsManager;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseFragment;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.home.wd.R;
import com.home.wd.model.HomeModel;
import com.home.wd.presenter.HomePresenter;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.GlideEngine;

import contract.HomeView;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HomeFragment extends BaseFragment<HomeModel, HomeView, HomePresenter> implements HomeView {
    public TextView centerTitle;
    public ImageView topRightIcon;
    public View topRightView;
    public ImageView startIcon;
    public LinearLayoutManager layoutManager;
    public RecordAdapter adapter;
    /**
     * Set through setCameraPermissionCallback. Until it is set, taps on the camera tile do
     * nothing.
     */
    public Function0<Unit> cameraPermissionCallback;

    /**
     * The click handlers are static and receive the clicked view. Each one records the click with
     * Tracker first and then passes a fixed string to the matching jump-helper method.
     */
    public static final void onVoiceConcurrentClick(HomeFragment fragment, View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoVoiceConcurrentActivity("home_concurrent_tra");
    }

    public static final void onVipEntry2Click(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("vip_entry_2");
    }

    public static final void onTextTranslateClick(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoTextTraslate("home_text_tra");
    }

    public static final void onCollectClick(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoCollect();
    }

    public static final void onVipEntry1Click(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("vip_entry_1");
    }

    public static final void onRecordListClick(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoRecordList();
    }

    public static final void onVoiceClick(View view) {
        Tracker.onClick(view);
        AnalyticsManager.getInstance().getJumpHelper().gotoVoiceActivity("home_voice_tra");
    }

    public static final void onCameraClick(HomeFragment fragment, View view) {
        Tracker.onClick(view);
        Function0<Unit> callback = fragment.cameraPermissionCallback;
        // A null callback means the tap is ignored.
        if (callback != null) {
            callback.invoke();
        }
    }

    @Override
    public void refreshHeader() {
        // The title-bar fields are assigned only in initView, so each use is null-checked in case
        // this runs earlier.
        TextView txtTopCenter = centerTitle;
        if (txtTopCenter != null) {
            txtTopCenter.setText(AnalyticsManager.getInstance().getConfig().appName);
        }

        // VIP users have the top-right VIP entry hidden. Other users see it with the VIP icon, and
        // the image is reset each time because the view may be reused.
        if (UserData.Companion.isVip()) {
            ImageView vipIcon = topRightIcon;
            if (vipIcon != null) {
                vipIcon.setVisibility(View.GONE);
            }
            View viewTopRight = topRightView;
            if (viewTopRight != null) {
                viewTopRight.setVisibility(View.GONE);
            }
        } else {
            ImageView vipIcon = topRightIcon;
            if (vipIcon != null) {
                vipIcon.setImageResource(R.mipmap.icon_vip);
                vipIcon.setVisibility(View.VISIBLE);
            }
            View viewTopRight = topRightView;
            if (viewTopRight != null) {
                viewTopRight.setVisibility(View.VISIBLE);
            }
        }

        // The banner follows the same VIP check, so it is refreshed together with the header.
        loadBanner();

        ImageView start = startIcon;
        if (start != null) {
            start.setImageResource(R.mipmap.icon_like_select);
        }
    }

    @Override
    public void updateRecords() {
        List<RecordBean> records = getPresenter().getRecords();
        // A non-empty list goes to the adapter and replaces the empty placeholder. An empty list
        // shows the placeholder and leaves the adapter's old data in place.
        if (records.size() > 0) {
            RecordAdapter recordAdapter = adapter;
            // A null adapter means initView has not run yet. The Kotlin helper throws here, so the
            // assignment after it is never reached.
            if (recordAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
                recordAdapter = null;
            }
            recordAdapter.setRecords(records);
            ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(View.GONE);
            ((RecyclerView) findViewCached(R.id.rv_record)).setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(View.VISIBLE);
            ((RecyclerView) findViewCached(R.id.rv_record)).setVisibility(View.GONE);
        }
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(getHostContext());
    }

    public final void loadBanner() {
        if (UserData.Companion.isVip()) {
            ((ImageView) findViewCached(R.id.iv_banner)).setVisibility(View.GONE);
        } else {
            ((ImageView) findViewCached(R.id.iv_banner)).setVisibility(View.VISIBLE);
            // When the image URL is empty, the banner is shown without loading anything, so it
            // keeps whatever image it already had.
            if (!TextUtils.isEmpty(UserData.Companion.getInstance().getVipStrategyImgUrl())) {
                GlideEngine.createGlideEngine().loadImage(
                        getHostContext(), UserData.Companion.getInstance().getVipStrategyImgUrl(), (ImageView) findViewCached(R.id.iv_banner)
                );
            }
        }
    }

    public final void setCameraPermissionCallback(Function0<Unit> callBack) {
        Intrinsics.checkNotNullParameter(callBack, "callBack");
        cameraPermissionCallback = callBack;
    }

    public final void loadRecordsIfLoggedIn() {
        // Logged-out users skip the load, so the list keeps its current contents.
        if (UserData.Companion.isLogin()) {
            getPresenter().loadRecords();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so records are reloaded each time the screen comes back to the
        // foreground.
        loadRecordsIfLoggedIn();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_main;
    }

    @Override
    public void initView() {
        // These views live inside the included layout_title, so they are found through that
        // container rather than the fragment root.
        TextView textView = findViewCached(R.id.layout_title).findViewById(R.id.txt_top_center);
        ImageView topRightImage = findViewCached(R.id.layout_title).findViewById(R.id.iv_top_right);
        View view = findViewCached(R.id.layout_title).findViewById(R.id.view_top_right);
        ImageView startImage = findViewCached(R.id.layout_title).findViewById(R.id.iv_top_start);
        centerTitle = textView;
        topRightIcon = topRightImage;
        topRightView = view;
        startIcon = startImage;
        RecyclerView recyclerView = (RecyclerView) findViewCached(R.id.rv_record);
        // The assignments inside the calls keep the layout manager and adapter in fields for later
        // updates.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(this.adapter = new RecordAdapter());
        RecordAdapter recordAdapter = adapter;
        if (recordAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
            recordAdapter = null;
        }
        // Seeds the adapter with the presenter's current records, which may still be empty before
        // loadRecords has run.
        recordAdapter.setRecords(getPresenter().getRecords());
    }

    @Override
    public void initListener() {
        ((ImageView) findViewCached(R.id.iv_banner)).setOnClickListener(view -> onVipEntry2Click(view));
        ((AnsenTextView) findViewCached(R.id.tv_input)).setOnClickListener(view -> onTextTranslateClick(view));

        // Title-bar views come from initView. The null checks guard against ids that layout_title
        // does not contain.
        if (topRightView != null) {
            topRightView.setOnClickListener(view -> onVipEntry1Click(view));
        }
        ((RelativeLayout) findViewCached(R.id.rl_camera)).setOnClickListener(view -> onCameraClick(this, view));
        ((LinearLayout) findViewCached(R.id.ll_voice)).setOnClickListener(view -> {
            onVoiceConcurrentClick(this, view);
        });
        ((LinearLayout) findViewCached(R.id.ll_audio)).setOnClickListener(view -> onVoiceClick(view));
        ((TextView) findViewCached(R.id.iv_show_all)).setOnClickListener(view -> onRecordListClick(view));

        if (startIcon != null) {
            startIcon.setOnClickListener(view -> onCollectClick(view));

        }
    }

    @Override
    public void showEmptyState() {
        ((LinearLayout) findViewCached(R.id.ll_empty)).setVisibility(View.VISIBLE);
        ((RecyclerView) findViewCached(R.id.rv_record)).setVisibility(View.GONE);
    }

    @Override
    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view for an id, or else looks it up in the fragment's root view and
     * caches it. Null results are not cached, so a lookup made before the view exists is retried
     * later. Callers cast the result and use it without a null check, so they depend on the id
     * existing and the view being created.
     */
    public View findViewCached(int id) {
        View view = viewCache.get(id);
        if (view != null) return view;
        View targetView = getView();
        if (targetView != null) {
            view = targetView.findViewById(id);
        } else {
            view = null;
        }
        if (view != null) {
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the cache stops views from a destroyed hierarchy from being returned after the
        // view is recreated.
        clearViewCache();
    }

    /**
     * Keys are view ids and values are the resolved views.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
}
