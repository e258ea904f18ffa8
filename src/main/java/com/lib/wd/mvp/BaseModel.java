/*
 * Stores the Context given at construction and returns that same one from getContext().
 */
package com.lib.wd.mvp;

import android.content.Context;

/**
 * Base of every model: builds the server calls for its presenter.
 */
public class BaseModel {
    private final Context context;

    public BaseModel(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
