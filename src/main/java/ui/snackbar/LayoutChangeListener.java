/*
 * Callback contract reporting a view's new left, top, right and bottom bounds after a layout pass.
 */
package ui.snackbar;

import android.view.View;

public interface LayoutChangeListener {
    void onViewLayout(View changedView, int newLeft, int newTop, int newRight, int newBottom);
}
