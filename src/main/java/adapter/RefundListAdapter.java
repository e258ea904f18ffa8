/*
 * Lists refund orders through the shared base adapter and opens RefundActivity with the tapped
 * order. Unlike the other adapters here, it keeps the caller's list instead of copying it. After
 * changing that list, its owner has to call setList or notifyDataSetChanged for the rows to match.
 */
package adapter;

import android.widget.TextView;

import base.BaseRecyclerAdapter;
import base.BaseViewHolder;

import com.brivotra.wd.R;
import com.brivotra.wd.activity.RefundActivity;
import com.lib.wd.bean.RefundBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款订单列表：订单号和金额，点一行打开这笔订单的退款申请。
 */
public final class RefundListAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    public List<RefundBean> list = new ArrayList<>();

    /** Keeps the given list itself, so a list that its owner refills stays shown. */
    public void setList(List<RefundBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_refund;
    }

    @Override
    public void bindListeners(BaseViewHolder holder) {
        // The position is read when the row is tapped, not when the listener is attached, so a
        // recycled row opens the order it shows now.
        holder.itemView.setOnClickListener(v -> RefundActivity.companion.start(getContext(), list.get(holder.getAdapterPosition())));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RefundBean bean = list.get(position);
        ((TextView) holder.getView(R.id.tv_order_no)).setText(bean.getOutTradeNo());
        ((TextView) holder.getView(R.id.tv_money)).setText(bean.getCashFee());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
