/*
 * Holds the context, a model that createModel() builds on the first getModel() call and that is
 * then reused, and the view set by attachView.
 */
package com.lib.wd.mvp;

import android.content.Context;

/**
 * Base of every presenter. The model is created on first use; the view is attached by the screen
 * when it is created and detached when it is destroyed, so getView() is null afterwards and late
 * replies are dropped.
 */
public abstract class BasePresenter<M extends BaseModel, V> {
    private final Context context;
    private M model;
    private V view;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public abstract M createModel();

    public Context getContext() {
        return context;
    }

    public M getModel() {
        // If createModel() returns null, it is called again on the next getModel().
        if (model == null) {
            model = createModel();
        }
        return model;
    }

    public V getView() {
        return view;
    }

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
