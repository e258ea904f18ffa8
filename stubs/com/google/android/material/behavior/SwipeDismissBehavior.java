// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior (Material Components), not served from Maven Central: lets a CoordinatorLayout child be swiped sideways, fading it out, and dismissed past a distance.
package com.google.android.material.behavior;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SwipeDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int SWIPE_DIRECTION_START_TO_END = 0;
    public static final int SWIPE_DIRECTION_END_TO_START = 1;
    public static final int SWIPE_DIRECTION_ANY = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    public interface OnDismissListener {
        void onDismiss(View view);

        void onDragStateChanged(int state);
    }

    /**
     * Nothing here sets this field, so no callback ever runs; Material's setListener assigns it.
     */
    private OnDismissListener mListener;
    private int mSwipeDirection = SWIPE_DIRECTION_ANY;
    private float mDragDismissThreshold = 0.5f;
    private float mAlphaStartSwipeDistance = 0f;
    private float mAlphaEndSwipeDistance = 0.5f;
    private float mDownX;
    private boolean mDragging;

    public void setSwipeDirection(int direction) {
        mSwipeDirection = direction;
    }

    public void setStartAlphaSwipeDistance(float fraction) {
        mAlphaStartSwipeDistance = clamp(fraction);
    }

    public void setEndAlphaSwipeDistance(float fraction) {
        mAlphaEndSwipeDistance = clamp(fraction);
    }

    public boolean canSwipeDismissView(View view) {
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDragging = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())
                    && canSwipeDismissView(child);
            mDownX = ev.getX();
            if (mDragging && mListener != null) mListener.onDragStateChanged(STATE_DRAGGING);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!mDragging) return false;
        float dx = allowed(ev.getX() - mDownX, child);
        int width = Math.max(1, child.getWidth());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                child.setTranslationX(dx);
                float start = width * mAlphaStartSwipeDistance;
                float end = width * mAlphaEndSwipeDistance;
                float d = Math.abs(dx);
                if (d <= start) {
                    child.setAlpha(1f);
                } else if (d >= end) {
                    child.setAlpha(0f);
                } else {
                    child.setAlpha(1f - (d - start) / Math.max(1f, end - start));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(dx) >= width * mDragDismissThreshold) {
                    child.setVisibility(View.GONE);
                    if (mListener != null) mListener.onDismiss(child);
                } else {
                    // This snaps back at once, where Material settles the view back with an
                    // animation.
                    child.setTranslationX(0f);
                    child.setAlpha(1f);
                }
                if (mListener != null) mListener.onDragStateChanged(STATE_IDLE);
                return true;
            default:
                return true;
        }
    }

    private float allowed(float dx, View child) {
        boolean rtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        boolean towardEnd = rtl ? dx < 0 : dx > 0;
        if (mSwipeDirection == SWIPE_DIRECTION_START_TO_END && !towardEnd) return 0f;
        if (mSwipeDirection == SWIPE_DIRECTION_END_TO_START && towardEnd) return 0f;
        return dx;
    }

    private static float clamp(float value) {
        return Math.min(Math.max(0f, value), 1f);
    }
}
