/*
 * Ties a page's view lifecycle to an MVP presenter. The presenter is created once per fragment
 * instance and kept across view recreation, but it is attached to this page only while a view
 * exists and is detached before the view goes away. Subclasses supply the layout and presenter and
 * fill the init hooks, which always run after attachment, so the hooks may already call the
 * presenter.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lib.wd.mvp.BaseModel;
import com.lib.wd.mvp.BasePresenter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A page with a presenter. Its view comes from getLayoutId(); once the view exists the presenter
 * is created (first time only) and attached, and the hooks run in this order: initView,
 * initTitleBar, initData, initListener. The presenter loses the view when the view is destroyed.
 */
public abstract class BaseFragment<M extends BaseModel, V, P extends BasePresenter<M, V>> extends Fragment {
    private P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created only once, so it survives the view being destroyed and rebuilt, for example when
        // the page comes back from the back stack. A null from createPresenter is asked for again
        // the next time a view is created.
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            // The cast is unchecked, so the subclass itself must implement V for the presenter's
            // calls on the view to work.
            presenter.attachView((V) this);
        }
        // The hooks run after attach, so initData may start loads whose results reach this page.
        initView();
        initTitleBar();
        initData();
        initListener();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            // Detached before the view is torn down, so replies arriving later find no view to
            // update.
            presenter.detachView();
        }
        super.onDestroyView();
    }

    public abstract int getLayoutId();

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public void initView() {
    }

    public void initTitleBar() {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * Pages that cache their views empty the cache here.
     */
    public void clearViewCache() {
    }

    /**
     * The context of the hosting screen; null while the page is not attached.
     */
    /** True once the view exists, so the host may refresh it. */
    public boolean isReady() {
        // Both checks are needed: an added fragment has no view before onCreateView returns and
        // after onDestroyView.
        return isAdded() && getView() != null;
    }

    public Context getHostContext() {
        return getContext();
    }

    /**
     * Leaves the page the way the back key does.
     */
    public void goBack() {
        // Null when the page is detached, in which case nothing happens.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Ends a pull-to-refresh or load-more on the list; on the last page load-more shows that
     * there is no more data, otherwise it stays available.
     */
    public void finishRefresh(SmartRefreshLayout refreshLayout, boolean isLastPage) {
        if (refreshLayout == null) {
            return;
        }
        // Both finish calls run, so the caller need not know whether a refresh or a load-more was
        // running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        // Passing false turns load-more back on after a refresh that follows a last page.
        refreshLayout.setNoMoreData(isLastPage);
    }
}
