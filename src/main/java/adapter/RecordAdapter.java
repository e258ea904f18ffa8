/*
 * Shows translation records with a holder that looks up its original and translated TextViews once
 * at creation, so binding only sets text. setRecords copies the given records and redraws. records
 * is public, and a caller that changes it directly has to call notifyDataSetChanged itself.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.home.wd.R;
import com.lib.wd.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页最近的翻译记录：原文和译文。
 */
public final class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordHolder> {
    public final List<RecordBean> records = new ArrayList<>();

    public void setRecords(List<RecordBean> list) {
        records.clear();
        records.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        RecordBean record = records.get(position);
        holder.fromView.setText(record.getOriginalText());
        holder.toView.setText(record.getTranslatedText());
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Caches the two TextViews, so findViewById runs once per inflated row instead of on every
     * bind.
     */
    public static final class RecordHolder extends RecyclerView.ViewHolder {
        public final TextView fromView;
        public final TextView toView;

        public RecordHolder(View itemView) {
            super(itemView);
            fromView = itemView.findViewById(R.id.tv_from);
            toView = itemView.findViewById(R.id.tv_to);
        }
    }
}
