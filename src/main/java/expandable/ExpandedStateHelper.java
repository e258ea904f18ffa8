/*
 * Tracks an expanded flag and an id hint for a view that implements ExpandableView. Both are saved
 * to and restored from a Bundle under the keys expanded and expandedComponentIdHint. When a
 * restore finds the view expanded, the helper tells a parent CoordinatorLayout that the view
 * changed, so views depending on it are updated.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandedStateHelper {

    public final View view;
    public boolean expanded = false;
    public int expandedComponentIdHint = 0;

    public ExpandedStateHelper(ExpandableView expandable) {
        // The ExpandableView must also be a View, or this cast throws ClassCastException.
        this.view = (View) expandable;
    }

    public void setExpandedComponentIdHint(int hint) {
        this.expandedComponentIdHint = hint;
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onRestoreInstanceState(Bundle bundle) {
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            dispatchDependents();
        }
    }

    public Bundle onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public final void dispatchDependents() {
        ViewParent parent = view.getParent();
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinator = (CoordinatorLayout) parent;
            coordinator.dispatchDependentViewsChanged(view);
        }
    }
}
