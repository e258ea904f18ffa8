// Stand-in for com.bumptech.glide.Glide (Glide image loader), not served from Maven Central: the entry point that hands out a RequestManager for a context, activity, fragment or view.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        if (context == null) throw new NullPointerException("You cannot start a load on a null Context");
        return new RequestManager(context);
    }

    /**
     * The activity is only a context here, whereas Glide also ties the loads to the activity's
     * lifecycle.
     */
    public static RequestManager with(Activity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return with((Context) activity);
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.requireContext());
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }
}
