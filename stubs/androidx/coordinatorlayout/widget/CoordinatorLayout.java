// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout (AndroidX CoordinatorLayout), not served from Maven Central: a FrameLayout whose children may carry a Behavior that hears of touches and of views they depend on.
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Children are measured and placed as in a plain FrameLayout. Unlike AndroidX, this stub never
 * asks a Behavior to lay out, measure or nested-scroll a child. Dependents also hear of a change
 * only when dispatchDependentViewsChanged is called, whereas AndroidX calls them itself before
 * each draw.
 */
public class CoordinatorLayout extends FrameLayout {
    private View mBehaviorTouchView;

    public CoordinatorLayout(Context context) {
        this(context, null);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Tells the Behavior of every child that depends on {@code view} that it has changed. */
    public void dispatchDependentViewsChanged(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == view) continue;
            Behavior b = behaviorOf(child);
            if (b != null && b.layoutDependsOn(this, child, view)) {
                b.onDependentViewChanged(this, child, view);
            }
        }
    }

    /** Whether the point (x, y), in this layout's coordinates, falls within the child's bounds. */
    public boolean isPointInChildBounds(View child, int x, int y) {
        Rect r = new Rect();
        child.getDrawingRect(r);
        if (child.getParent() == this) {
            r.offset(child.getLeft(), child.getTop());
        } else {
            offsetDescendantRectToMyCoords(child, r);
        }
        return r.contains(x, y);
    }

    private static Behavior behaviorOf(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).getBehavior() : null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) mBehaviorTouchView = null;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            Behavior b = behaviorOf(child);
            if (b != null && b.onInterceptTouchEvent(this, child, ev)) {
                mBehaviorTouchView = child;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (mBehaviorTouchView != null) {
            Behavior b = behaviorOf(mBehaviorTouchView);
            if (b != null) handled = b.onTouchEvent(this, mBehaviorTouchView, ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mBehaviorTouchView = null;
        }
        return handled || super.onTouchEvent(ev);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) return new LayoutParams((LayoutParams) p);
        if (p instanceof MarginLayoutParams) return new LayoutParams((MarginLayoutParams) p);
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private Behavior mBehavior;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Unlike AndroidX, which builds the Behavior named by the layout_behavior attribute here,
         * this stub reads no attribute for it. A child inflated from XML therefore has a null
         * Behavior until setBehavior is called.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(LayoutParams p) {
            super((MarginLayoutParams) p);
            mBehavior = p.mBehavior;
        }

        public LayoutParams(MarginLayoutParams p) {
            super(p);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public Behavior getBehavior() {
            return mBehavior;
        }

        public void setBehavior(Behavior behavior) {
            mBehavior = behavior;
        }
    }

    public abstract static class Behavior<V extends View> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
        }

        public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency) {
            return false;
        }

        public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }

        public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
            return false;
        }
    }
}
