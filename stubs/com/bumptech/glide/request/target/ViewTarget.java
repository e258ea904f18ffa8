// Stand-in for com.bumptech.glide.request.target.ViewTarget (Glide image loader), not served from Maven Central: the view that a load goes into.
package com.bumptech.glide.request.target;

import android.view.View;

public class ViewTarget<T extends View, Z> {
    protected final T view;

    public ViewTarget(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
