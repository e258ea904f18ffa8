package com.home.wd.presenter;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;

import api.ApiCallback;

import contract.TranslateRecordView;

/**
 * Applies the local effect of a successful applyAction; position is the index captured when the
 * action was sent, record the record at that index then, which is the one removed.
 */
public final class TranslateRecordActionCallback extends ApiCallback<BaseBean> {
    public final int action;
    public final TranslateRecordPresenter presenter;
    public final int position;
    public final RecordBean record;

    public TranslateRecordActionCallback(int action, TranslateRecordPresenter presenter, int position) {
        this.action = action;
        this.presenter = presenter;
        this.position = position;
        this.record = position >= 0 && position < presenter.getRecords().size() ? presenter.getRecords().get(position) : null;
    }

    @Override
    public void onSuccess(BaseBean data, String s) {
        // A nonzero error code changes nothing and notifies no view.
        if (data.getErrorCode() == 0) {
            // Action 1 affects the whole list, so it is reloaded; otherwise only the one item is
            // dropped, wherever it stands now
            if (this.action == 1) {
                this.presenter.reload();
            } else {
                this.presenter.getRecords().remove(this.record);
                // Points the page's content back at the shared list after the removal.
                this.presenter.getPage().setContent(this.presenter.getRecords());
            }
            TranslateRecordView viewOf = TranslateRecordPresenter.viewOf(this.presenter);
            if (viewOf != null) {
                viewOf.onRecordsRefreshed();
            }
        }
    }
}
