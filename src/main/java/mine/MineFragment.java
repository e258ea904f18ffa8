/*
 * Shows the current user's id and member state on a tab, and sends the tab's four rows to the
 * recharge page, account details, refund list and about page. The host screen passes in two
 * callbacks through the setters. Each time the tab is shown again, onHiddenChanged calls them in
 * turn: first the loading indicator, then the user reload. refreshHeader re-reads UserData into
 * the two labels and can be called at any time. It does nothing until onCreateView has found the
 * views, and isReady lets the host check for that.
 */
package mine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import analytics.AnalyticsManager;

import com.brivotra.wd.activity.AboutMeActivity;
import com.brivotra.wd.activity.RefundListActivity;
import com.brivotra.wd.activity.UserDetailActivity;

import com.lib.wd.bean.UserData;
import com.main.wd.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * “我的”页面：用户 id 和会员状态。
 */
public final class MineFragment extends Fragment {
    public TextView userIdView;
    public TextView vipStateView;
    /** Asks the main screen to reload the user. */
    public Function0<Unit> refreshCallback;
    /** Tells the main screen to show (1) or hide (any other value) its loading indicator. */
    public Function1<Number, Unit> pageSelectListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        userIdView = view.findViewById(R.id.tv_user_id);
        vipStateView = view.findViewById(R.id.tv_vip_state);
        // The recharge jump passes "vip_entry_3" as the place the user came from.
        view.findViewById(R.id.ll_vip).setOnClickListener(v -> AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("vip_entry_3"));
        view.findViewById(R.id.ll_account).setOnClickListener(v -> UserDetailActivity.launcher.start(getContext()));
        view.findViewById(R.id.ll_refund).setOnClickListener(v -> RefundListActivity.companion.start(getContext()));
        view.findViewById(R.id.ll_about).setOnClickListener(v -> AboutMeActivity.companion.start(getContext()));
        // Fills the labels as soon as they exist, so the tab never shows empty text while it waits
        // for a reload.
        refreshHeader();
        return view;
    }

    /** Each time the tab is shown the main screen shows its loading indicator and reloads the user. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the tab becomes visible, and only if both callbacks were set; if either
        // is missing, nothing happens at all.
        if (!hidden && pageSelectListener != null && refreshCallback != null) {
            pageSelectListener.invoke(1);
            refreshCallback.invoke();
        }
    }

    public boolean isReady() {
        // True only while the fragment is attached and its view exists, that is between
        // onCreateView and onDestroyView.
        return isAdded() && getView() != null;
    }

    public void refreshHeader() {
        // Before onCreateView the labels are null, so an early call from the host is ignored.
        if (userIdView == null) {
            return;
        }
        UserData user = UserData.Companion.getInstance();
        userIdView.setText("ID：" + user.getUserId());
        vipStateView.setText(UserData.Companion.isVip() ? "会员" : "非会员");
    }

    public void setRefreshCallback(Function0<Unit> callback) {
        refreshCallback = callback;
    }

    public void setPageSelectListener(Function1<Number, Unit> listener) {
        pageSelectListener = listener;
    }
}
