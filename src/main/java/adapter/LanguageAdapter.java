/*
 * Lists languages by name and reports taps. setData copies the entries into its own list and
 * redraws. The click handler is attached once per holder in bindListeners and reads the holder's
 * position when the tap happens, so a recycled row reports the language it shows now.
 */
package adapter;

import android.widget.TextView;

import com.lib.wd.R;
import com.lib.wd.bean.LanguageBean;

import java.util.ArrayList;
import java.util.List;

import base.BaseRecyclerAdapter;
import base.BaseViewHolder;

import language.Language;

/**
 * The rows of the language dialog: one name per row. A tap hands the row's language to the
 * listener as a LanguageBean; the dialog sets which side it is for.
 */
public class LanguageAdapter extends BaseRecyclerAdapter<BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Object item);
    }

    private final List<Language> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setData(List<? extends Language> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_language;
    }

    @Override
    public void bindListeners(BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // getAdapterPosition is negative while a row is being removed or laid out, so the
            // bounds check drops such taps instead of indexing out of range.
            if (onItemClickListener != null && position >= 0 && position < data.size()) {
                onItemClickListener.onItemClick(new LanguageBean(data.get(position), 0));
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((TextView) holder.getView(R.id.tv_language)).setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
