/*
 * Callback contract for a view being attached to or detached from a window.
 */
package ui.snackbar;

import android.view.View;

public interface AttachStateListener {
    void onViewAttachedToWindow(View attachedView);

    void onViewDetachedFromWindow(View detachedView);
}
