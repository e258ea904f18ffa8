// Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView), not served from Maven Central: lays the RecyclerView stand-in's rows out spanCount to a line.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCountInternal(spanCount);
    }

    @Override
    int getSpanCountForRows() {
        return mSpanCount;
    }

    /**
     * Unlike AndroidX, there is no setSpanCount or span size lookup, so the count is fixed here.
     */
    private void setSpanCountInternal(int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }
}
