// Stand-in for com.scwang.smart.refresh.layout.listener.CoordinatorLayoutListener (SmartRefreshLayout), not served from Maven Central: told whether refresh and load-more may run as an AppBarLayout moves.
package com.scwang.smart.refresh.layout.listener;

public interface CoordinatorLayoutListener {
    void onCoordinatorUpdate(boolean enableRefresh, boolean enableLoadMore);
}
