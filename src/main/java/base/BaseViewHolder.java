/*
 * Wraps a list row and caches the views found in it by id, so repeated binds of the same holder
 * skip findViewById.
 */
package base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that looks views up by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Null when the row has no view with this id; misses are looked up again next time.
     */
    public View getView(int id) {
        // Only hits are cached: an id the row lacks costs a findViewById on every call and returns
        // null each time.
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return view;
    }

    public ImageView getImageView(int id) {
        // The cast throws ClassCastException when the view with that id is not an ImageView.
        return (ImageView) getView(id);
    }
}
