// Stand-in for com.google.android.material.snackbar.Snackbar (Material Components), not served from Maven Central: only its SnackbarLayout, the view a snackbar shows its message in.
package com.google.android.material.snackbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds only the layout; Material's Snackbar also makes and shows snackbars.
 */
public class Snackbar {

    public static final class SnackbarLayout extends FrameLayout {
        public SnackbarLayout(Context context) {
            this(context, null);
        }

        public SnackbarLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
