/*
 * Converts dp to pixels using the current screen density.
 */
package com.lib.wd.util;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class DisplayHelper {

    private DisplayHelper() {
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 3dp at density 2.75 is 8.25, plus 0.5 is 8.75,
        // and the cast gives 8.
        return (int) (dp * density + 0.5f);
    }
}
