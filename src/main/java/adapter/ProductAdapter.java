/*
 * Holds the VIP products and leaves exactly one is_selected flag set after any tap. The flag lives
 * in the RechargeBean objects themselves, so getSelectedItem and each row's selected state both
 * read it. A tap runs select, which clears every other flag, redraws all rows and then calls
 * onProductSelected on the presenter's view if one is still attached. After release the presenter
 * is gone, so later taps only update the rows.
 */
package adapter;

import android.widget.TextView;

import base.BaseRecyclerAdapter;
import base.BaseViewHolder;

import com.lanbefen.wd.R;
import com.lanbefen.wd.presenter.RechargePresenter;
import com.lib.wd.bean.RechargeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP products side by side. A tap selects that product alone and tells the page through
 * the presenter's view.
 */
public class ProductAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private RechargePresenter presenter;
    private final List<RechargeBean> products = new ArrayList<>();

    public ProductAdapter(RechargePresenter presenter) {
        this.presenter = presenter;
    }

    public void setProducts(List<RechargeBean> list) {
        products.clear();
        products.addAll(list);
        notifyDataSetChanged();
    }

    /** The selected product, or null when none is. */
    public RechargeBean getSelectedItem() {
        // Returns the first flagged product, so if the list arrived with several flagged, the
        // earliest one wins until a tap resets them.
        for (RechargeBean bean : products) {
            if (bean.getIs_selected()) {
                return bean;
            }
        }
        return null;
    }

    /** Lets go of the presenter when the page closes. */
    public void release() {
        presenter = null;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_product;
    }

    @Override
    public void bindListeners(BaseViewHolder holder) {
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    private void select(int position) {
        // Drops the -1 position of a row that is in the middle of being removed.
        if (position < 0 || position >= products.size()) {
            return;
        }
        for (int i = 0; i < products.size(); i++) {
            products.get(i).setIs_selected(i == position);
        }
        notifyDataSetChanged();
        if (presenter != null && presenter.getView() != null) {
            presenter.getView().onProductSelected(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        RechargeBean bean = products.get(position);
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.getName());
        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + bean.getDiscountPrice());
        ((TextView) holder.getView(R.id.tv_vip_time)).setText(bean.getVipTime());
        // Setting this on every bind, true or false, keeps a recycled row from carrying over the
        // previous product's highlight.
        holder.itemView.setSelected(bean.getIs_selected());
    }

    @Override
    public int getItemCount() {
        return products.size();
    }
}
