// Stand-in for com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener (SmartRefreshLayout), not served from Maven Central: both refresh and load-more callbacks.
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
