// Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components), not served from Maven Central: a vertical LinearLayout that tells its offset listeners where it stands.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final ArrayList<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private int mOffset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    /** The height its children take up; this bar scrolls all of them away. */
    public final int getTotalScrollRange() {
        int range = 0;
        // Every child counts here, with its margins. Material counts only the leading children
        // that have scroll flags, stops at the first without one, and takes off minimum heights
        // for exitUntilCollapsed.
        for (int i = 0; i < getChildCount(); i++) {
            range += getChildAt(i).getMeasuredHeight();
            if (getChildAt(i).getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) getChildAt(i).getLayoutParams();
                range += lp.topMargin + lp.bottomMargin;
            }
        }
        return range;
    }

    /** Expanded puts the offset at 0, collapsed at minus the total scroll range. */
    public void setExpanded(boolean expanded) {
        // This jumps at once, whereas Material animates when the bar is laid out.
        dispatchOffset(expanded ? 0 : -getTotalScrollRange());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) dispatchOffset(mOffset);
    }

    private void dispatchOffset(int offset) {
        mOffset = offset;
        for (OnOffsetChangedListener l : new ArrayList<>(mListeners)) {
            l.onOffsetChanged(this, offset);
        }
    }
}
