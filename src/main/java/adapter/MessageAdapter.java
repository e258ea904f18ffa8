/*
 * Binds each string to the message TextView of a row inflated without attaching it to the parent,
 * which leaves RecyclerView to add it. The holder is an empty anonymous ViewHolder, so the
 * TextView is looked up again with findViewById on every bind. setData copies the strings and
 * redraws the whole list.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.main.wd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通会员成功页的说明列表，一行一条。
 */
public final class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<String> data = new ArrayList<>();

    public void setData(List<String> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView.findViewById(R.id.tv_message)).setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
