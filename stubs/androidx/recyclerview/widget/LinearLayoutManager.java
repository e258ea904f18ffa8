// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (AndroidX RecyclerView), not served from Maven Central: chooses whether the RecyclerView stand-in stacks its rows vertically or horizontally.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * The orientation is stored without the check that setOrientation makes, unlike AndroidX, whose
 * constructor throws on an invalid value; reverseLayout is stored but never changes the row order.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    @Override
    int getOrientationForRows() {
        return mOrientation;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            requestRebuild();
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        // The offset is ignored in this stub; AndroidX places the item that many pixels from the
        // start edge.
        scrollToPosition(position);
    }

    /**
     * Every row counts as visible here, unlike AndroidX, which reports only the rows on screen.
     */
    public int findFirstVisibleItemPosition() {
        return getItemCount() > 0 ? 0 : RecyclerView.NO_POSITION;
    }

    public int findLastVisibleItemPosition() {
        return getItemCount() - 1;
    }

    @Override
    public View findViewByPosition(int position) {
        return super.findViewByPosition(position);
    }
}
