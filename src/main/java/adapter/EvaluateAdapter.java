/*
 * Shows review rows through the shared base adapter, which takes its row layout from
 * getItemLayoutId; onBindViewHolder fills the nickname and content from the list kept here.
 * setEvaluates copies the given entries, so later changes to the caller's list do not reach the
 * rows until it is called again.
 */
package adapter;

import android.widget.TextView;

import base.BaseRecyclerAdapter;
import base.BaseViewHolder;

import com.lanbefen.wd.R;
import com.lib.wd.bean.EvaluateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * User reviews on the VIP page, one a row.
 */
public class EvaluateAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final List<EvaluateBean> evaluates = new ArrayList<>();

    public void setEvaluates(List<EvaluateBean> list) {
        evaluates.clear();
        evaluates.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_evaluate;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        EvaluateBean bean = evaluates.get(position);
        ((TextView) holder.getView(R.id.tv_nick_name)).setText(bean.getNickName());
        ((TextView) holder.getView(R.id.tv_content)).setText(bean.getContent());
    }

    @Override
    public int getItemCount() {
        return evaluates.size();
    }
}
