/*
 * Ties a presenter and EventBus registration to the activity lifecycle: both are set up before
 * BaseActivity.onCreate and undone, in reverse order, before BaseActivity.onDestroy.
 */
package com.lib.wd.base;

import android.os.Bundle;

import com.lib.wd.mvp.BaseModel;
import com.lib.wd.mvp.BasePresenter;

import eventbus.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A screen with a presenter. The presenter is created and given this screen as its view before
 * any hook of BaseActivity runs, and loses the view in onDestroy. The screen also receives
 * EventMessage events through onEvent while it exists.
 */
public abstract class BaseMvpActivity<M extends BaseModel, V, P extends BasePresenter<M, V>> extends BaseActivity {
    private P presenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            // The unchecked cast assumes the subclass implements V; a mismatch surfaces only when
            // the presenter uses its view.
            presenter.attachView((V) this);
        }
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Called last so that hooks such as initData can already use getPresenter() with its view
        // attached.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event reaches a screen whose presenter has lost its view.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    /**
     * Posted events arrive here on the main thread; screens override it to handle the codes they
     * know.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public <T> void onEvent(EventMessage<T> event) {
    }
}
