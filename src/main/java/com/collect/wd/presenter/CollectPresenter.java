package com.collect.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.collect.wd.model.CollectModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import contract.CollectView;

/**
 * The favourites, page by page, in one list that the page reads; deletes take records out of the
 * favourites on the server.
 */
public final class CollectPresenter extends BasePresenter<CollectModel, CollectView> {
    /**
     * Stays the same list object for the presenter's life, so a view holding this reference sees
     * every change without being handed a new list.
     */
    private final List<RecordBean> recordList = new ArrayList<>();
    /** The last page received; page 0 of 0 pages until a load returns. */
    private RecordListP page = new RecordListP(recordList, 0, 0);

    public CollectPresenter(Context context) {
        super(context);
    }

    public List<RecordBean> getRecordList() {
        return recordList;
    }

    public RecordListP getPage() {
        return page;
    }

    public void refresh() {
        fetch(0);
    }

    /** Fetches the page after the last one received, or says there is none. */
    public void loadMore() {
        // Page numbers are zero-based: after page 1 of 3, 2 < 3 fetches page 2; after page 2, 3 <
        // 3 fails and the last page has been reached.
        if (page.getPageNumber() + 1 < page.getTotalPages()) {
            fetch(page.getPageNumber() + 1);
            return;
        }
        ToastUtil.INSTANCE.showToast("已经是最后一页");
        // Passing true still ends the view's load-more state even though nothing was fetched.
        notifyView(true);
    }

    /**
     * action 1 empties the favourites; action 2 takes out the record at position.
     */
    public void delete(int action, int position) {
        CollectModel model = getModel();
        // With no model, which BasePresenter supplies, nothing is sent.
        if (model == null) {
            return;
        }
        // The record is kept, not its index: the list may change before the reply comes.
        RecordBean record = action == 2 && position >= 0 && position < recordList.size() ? recordList.get(position) : null;
        String id = record != null ? String.valueOf(record.getId()) : "";
        model.unmark(id).enqueue(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data, String msg) {
                // A reply with a non-zero errorCode shows its message and leaves the list
                // unchanged.
                if (data.getErrorCode() != 0) {
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                    return;
                }
                if (action == 1) {
                    // Reloads from page 0, and that reply clears the list before adding the page.
                    refresh();
                } else {
                    // Removes by object, so the record that was tapped is removed even if
                    // positions shifted; if a refresh dropped it in the meantime, remove does
                    // nothing.
                    recordList.remove(record);
                    notifyView(false);
                }
            }
        });
    }

    private void fetch(int number) {
        CollectModel model = getModel();
        if (model == null) {
            return;
        }
        model.fetchPage(number).enqueue(new ApiCallback<RecordListP>() {
            @Override
            public void onSuccess(RecordListP data, String msg) {
                if (data.getErrorCode() == 0) {
                    // page changes only on a successful reply, so a failed load-more leaves
                    // loadMore asking for the same page next time.
                    page = data;
                    // Page 0 replaces the list; later pages are appended to it.
                    if (data.getPageNumber() == 0) {
                        recordList.clear();
                    }
                    recordList.addAll(data.getContent());
                } else {
                    ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                }
                // number > 0 chooses which view state to end: a refresh ends the refresh and a
                // later page ends load-more, on error as well.
                notifyView(number > 0);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                notifyView(number > 0);
            }
        });
    }

    private void notifyView(boolean more) {
        // The view may be detached by the time a reply arrives; results are then kept in the list
        // and not shown.
        CollectView view = getView();
        if (view == null) {
            return;
        }
        if (more) {
            view.onLoadMoreComplete();
        } else {
            view.onRefreshComplete();
        }
    }

    @Override
    public CollectModel createModel() {
        return new CollectModel(getContext());
    }
}
