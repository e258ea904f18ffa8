/*
 * Configures a swipe-dismiss behavior and links touches on a snackbar to the shared manager's
 * timeout. A press inside the child pauses the timeout, and a release or cancel restores it for
 * the listener. Only snackbar layouts may be swiped away.
 */
package ui.snackbar;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar.SnackbarLayout;

public class SwipeDismissHelper {
    /**
     * Must be set before touches arrive; while it is null, isCurrent fails, so pause and restore
     * do nothing.
     */
    public SnackbarManager.Callback listener;

    public SwipeDismissHelper(SwipeDismissBehavior<?> behavior) {
        // The child fades between 10% and 60% of its width swiped, and only start-to-end swipes
        // dismiss it.
        behavior.setStartAlphaSwipeDistance(0.1f);
        behavior.setEndAlphaSwipeDistance(0.6f);
        behavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END);
    }

    public void handleTouch(CoordinatorLayout c, View child, MotionEvent evt) {
        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press that falls within the child for the child pauses the timeout.
                if (c.isPointInChildBounds(child, (int) evt.getX(), (int) evt.getY())) {
                    SnackbarManager.getInstance().pauseTimeout(listener);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Runs on every up or cancel, even after a down outside the child; restoreTimeout
                // ignores it unless the current record is paused.
                SnackbarManager.getInstance().restoreTimeout(listener);
                break;
        }
    }

    public boolean canSwipeDismiss(View child) {
        return child instanceof SnackbarLayout;
    }
}
