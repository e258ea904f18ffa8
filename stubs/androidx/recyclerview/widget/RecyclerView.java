// Stand-in for androidx.recyclerview.widget.RecyclerView (AndroidX RecyclerView), not served from Maven Central: a LinearLayout that shows one row per adapter item, built through the adapter's view holders and rebuilt on each change.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Every adapter item gets its own holder and view, and all are laid out at once with no recycling,
 * unlike AndroidX, which creates and binds only the rows in view and reuses holders as they scroll
 * off.
 */
public class RecyclerView extends LinearLayout {
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator;
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final State mState = new State();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            rebind(positionStart, itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // The payload is dropped, so onBindViewHolder always sees an empty payload list;
            // AndroidX passes on the payloads given to notifyItemChanged.
            rebind(positionStart, itemCount);
        }

        // Inserts, removals and moves all discard every holder and bind the whole list again,
        // where AndroidX shifts the holders it has and binds only the new rows.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuild();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuild();
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) {
            // Nothing stops one layout manager from serving two views here; AndroidX throws
            // IllegalArgumentException when the manager is already attached to another
            // RecyclerView.
            layout.mRecyclerView = this;
            setOrientation(layout.getOrientationForRows());
        }
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        rebuild();
    }

    /** Every row is laid out, so there is nothing to scroll to; listeners still hear of the request. */
    public void scrollToPosition(int position) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, 0, 0);
        }
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (ViewHolder holder : mHolders) {
            if (holder.mPosition == position) return holder;
        }
        return null;
    }

    public ViewHolder getChildViewHolder(View child) {
        // The view is matched against the held holders without the check AndroidX makes, which
        // throws IllegalArgumentException when the view's parent is some other view.
        for (ViewHolder holder : mHolders) {
            if (holder.itemView == child) return holder;
        }
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? NO_POSITION : holder.mPosition;
    }

    // ---- row building ----

    int getItemCountInternal() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    List<ViewHolder> holders() {
        return mHolders;
    }

    private void rebuild() {
        for (ViewHolder holder : mHolders) {
            holder.mPosition = NO_POSITION;
            holder.mOwner = null;
        }
        mHolders.clear();
        removeAllViews();
        if (mAdapter == null || mLayout == null) return;
        int count = mAdapter.getItemCount();
        mState.mItemCount = count;
        int span = mLayout.getSpanCountForRows();
        LinearLayout line = null;
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            ViewHolder holder = mAdapter.createViewHolder(this, type);
            holder.mOwner = this;
            holder.mPosition = i;
            mHolders.add(holder);
            mAdapter.bindViewHolder(holder, i);
            View item = holder.itemView;
            if (item.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.getParent()).removeView(item);
            }
            LinearLayout.LayoutParams lp = layoutParamsFor(item);
            if (span > 1) {
                if (i % span == 0) {
                    line = new LinearLayout(getContext());
                    line.setOrientation(getOrientation() == VERTICAL ? HORIZONTAL : VERTICAL);
                    line.setWeightSum(span);
                    addView(line, new LinearLayout.LayoutParams(
                            getOrientation() == VERTICAL ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                            getOrientation() == VERTICAL ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT));
                }
                if (getOrientation() == VERTICAL) {
                    lp.width = 0;
                } else {
                    lp.height = 0;
                }
                lp.weight = 1;
                applyDecorations(item, lp);
                line.addView(item, lp);
            } else {
                applyDecorations(item, lp);
                addView(item, lp);
            }
        }
        invalidate();
    }

    private void rebind(int positionStart, int itemCount) {
        if (mAdapter == null || mAdapter.getItemCount() != mHolders.size()) {
            rebuild();
            return;
        }
        for (int i = positionStart; i < positionStart + itemCount && i < mHolders.size(); i++) {
            ViewHolder holder = mHolders.get(i);
            if (holder.mItemViewType != mAdapter.getItemViewType(i)) {
                rebuild();
                return;
            }
            mAdapter.bindViewHolder(holder, i);
        }
        invalidate();
    }

    private LinearLayout.LayoutParams layoutParamsFor(View item) {
        ViewGroup.LayoutParams params = item.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) return (LinearLayout.LayoutParams) params;
        if (params instanceof MarginLayoutParams) return new LinearLayout.LayoutParams((MarginLayoutParams) params);
        if (params != null) return new LinearLayout.LayoutParams(params);
        return getOrientation() == VERTICAL
                ? new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    private void applyDecorations(View item, LinearLayout.LayoutParams lp) {
        if (mItemDecorations.isEmpty()) return;
        Rect total = new Rect();
        Rect out = new Rect();
        item.setLayoutParams(lp);
        for (ItemDecoration decor : mItemDecorations) {
            out.setEmpty();
            decor.getItemOffsets(out, item, this, mState);
            total.left += out.left;
            total.top += out.top;
            total.right += out.right;
            total.bottom += out.bottom;
        }
        // Offsets are added to the item's margins once, when the row is built, and are not asked
        // for again; AndroidX calls getItemOffsets at every layout and applies the result as
        // insets outside the margins.
        lp.leftMargin += total.left;
        lp.topMargin += total.top;
        lp.rightMargin += total.right;
        lp.bottomMargin += total.bottom;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * There is no check here; AndroidX throws IllegalStateException when this changes while
         * observers are registered.
         */
        public void setHasStableIds(boolean hasStableIds) {
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) {
                throw new IllegalStateException("ViewHolder views must not be attached when created.");
            }
            holder.mItemViewType = viewType;
            return holder;
        }

        @SuppressWarnings("unchecked")
        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            if (mHasStableIds) holder.mItemId = getItemId(position);
            onBindViewHolder(holder, position, new ArrayList<Object>());
        }

        public void onViewRecycled(VH holder) {
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        public final boolean hasObservers() {
            return !mObservers.isEmpty();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // A second registration is ignored and removing an unknown observer does nothing,
            // where AndroidX throws IllegalStateException in both cases.
            if (!mObservers.contains(observer)) mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeChanged(positionStart, itemCount);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        long mItemId = NO_ID;
        RecyclerView mOwner;
        private boolean mRecyclable = true;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        /**
         * All of the position getters give the same bound index, with no split between layout and
         * adapter positions during pending updates as in AndroidX; a holder dropped by a rebuild
         * gives NO_POSITION.
         */
        @Deprecated
        public final int getPosition() {
            return mPosition;
        }

        @Deprecated
        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getBindingAdapterPosition() {
            return mPosition;
        }

        public final int getAbsoluteAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }

        public final long getItemId() {
            return mItemId;
        }

        public final void setIsRecyclable(boolean recyclable) {
            // The flag is only stored; holders are never recycled in this stub, so it changes
            // nothing, and onViewRecycled is never called.
            mRecyclable = recyclable;
        }

        public final boolean isRecyclable() {
            return mRecyclable;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "{position=" + mPosition + " type=" + mItemViewType + "}";
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        int getOrientationForRows() {
            return VERTICAL;
        }

        int getSpanCountForRows() {
            return 1;
        }

        public View findViewByPosition(int position) {
            if (mRecyclerView == null) return null;
            ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            return holder == null ? null : holder.itemView;
        }

        public void scrollToPosition(int position) {
            if (mRecyclerView != null) mRecyclerView.scrollToPosition(position);
        }

        public int getItemCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getItemCountInternal();
        }

        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.holders().size();
        }

        public View getChildAt(int index) {
            if (mRecyclerView == null || index < 0 || index >= mRecyclerView.holders().size()) return null;
            return mRecyclerView.holders().get(index).itemView;
        }

        public int getPosition(View view) {
            return mRecyclerView == null ? NO_POSITION : mRecyclerView.getChildAdapterPosition(view);
        }

        void requestRebuild() {
            if (mRecyclerView != null) mRecyclerView.setLayoutManager(this);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class ItemAnimator {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            onItemRangeChanged(positionStart, itemCount);
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }

        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }
}
