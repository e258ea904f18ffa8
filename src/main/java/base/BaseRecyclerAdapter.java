/*
 * Supplies row creation for list adapters: the layout id is chosen, the row is inflated with the
 * list's context, wrapped in a BaseViewHolder, and given its listeners once. The context captured
 * here backs getContext and getString, and the observer field is left for subclasses to notify
 * when they replace their data.
 */
package base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list adapters. Each row is inflated from getItemLayoutId(), or from the view type
 * when that is 0 (adapters whose view type is the layout id), and bindListeners runs once for
 * each new holder, so listeners read the holder's position at tap time.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Told when an adapter replaces its whole list; the payload may be null.
     */
    public interface DataObserver {
        void notifyChanged(Object payload);
    }

    /**
     * Protected so subclasses can call it; it may be null when no listener was set.
     */
    protected DataObserver observer;
    private Context context;

    public abstract int getItemLayoutId();

    public void bindListeners(VH holder) {
    }

    /**
     * Maps an adapter position to a position in the adapter's data.
     */
    public int getRealPosition(int position) {
        // Returns the position unchanged; subclasses whose list has extra rows map it here.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Captured on attach, so getString works before any row is created.
        context = recyclerView.getContext();
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Taken again from the parent, so the context is set even when rows are created before
        // onAttachedToRecyclerView has run.
        context = parent.getContext();
        int layoutId = getItemLayoutId();
        // 0 means there is no single row layout; the view type is then inflated as a layout id, so
        // such adapters must return layout resource ids from getItemViewType.
        if (layoutId == 0) {
            layoutId = viewType;
        }
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Always a plain BaseViewHolder, so the unchecked cast holds only when VH is
        // BaseViewHolder itself.
        VH holder = (VH) new BaseViewHolder(itemView);
        // Runs once per holder, not per bind: a holder is rebound to many positions, so listeners
        // must read the holder's current position when tapped.
        bindListeners(holder);
        return holder;
    }

    /**
     * The context of the list the adapter is set on; null before that.
     */
    public Context getContext() {
        return context;
    }

    public String getString(int resId) {
        // Needs the context captured above, so it works only after the adapter is attached or has
        // created a row.
        return context.getString(resId);
    }

    /**
     * Told whenever the adapter notifies its observer, e.g. after its list was replaced.
     */
    public void setOnUpdateListener(DataObserver observer) {
        this.observer = observer;
    }
}
