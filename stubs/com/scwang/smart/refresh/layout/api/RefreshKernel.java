// Stand-in for com.scwang.smart.refresh.layout.api.RefreshKernel (SmartRefreshLayout), not served from Maven Central: the handle a header, footer or helper gets on its refresh layout.
package com.scwang.smart.refresh.layout.api;

/**
 * The real RefreshKernel also drives state and spinner movement; this stub has only
 * getRefreshLayout.
 */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
