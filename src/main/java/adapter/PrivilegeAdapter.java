/*
 * Shows each privilege's name and icon through the shared base adapter; setPrivileges copies the
 * list and redraws every row.
 */
package adapter;

import android.widget.TextView;

import base.BaseRecyclerAdapter;
import base.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.lanbefen.wd.R;
import com.lib.wd.bean.PrivilegeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP privileges: an icon over a name.
 */
public class PrivilegeAdapter extends BaseRecyclerAdapter<BaseViewHolder> {
    private final List<PrivilegeBean> privileges = new ArrayList<>();

    public void setPrivileges(List<PrivilegeBean> list) {
        privileges.clear();
        privileges.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_privilege;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        PrivilegeBean bean = privileges.get(position);
        ((TextView) holder.getView(R.id.tv_name)).setText(bean.getName());
        // Loading into the same ImageView replaces any earlier request for it, so a recycled row
        // does not show the previous privilege's icon. A missing or failed icon shows the fallback
        // drawable.
        Glide.with(holder.itemView).load(bean.getIcon()).error(R.drawable.icon_privilege).into(holder.getImageView(R.id.iv_icon));
    }

    @Override
    public int getItemCount() {
        return privileges.size();
    }
}
