/*
 * Pages through the record list and applies actions to it, some covering the whole list and some a
 * single record. records is the list the view shows. page holds the last accepted reply. reload
 * and loadNextPage both route replies through the shared resultCallback, which clears records when
 * page 0 arrives, appends later pages, and then tells the view loading has ended. applyAction
 * sends an action and hands the reply to TranslateRecordActionCallback, which either reloads or
 * removes one item.
 */
package com.home.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.home.wd.model.TranslateRecordModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import contract.TranslateRecordView;

public final class TranslateRecordPresenter extends BasePresenter<TranslateRecordModel, TranslateRecordView> {
    public final List<RecordBean> records = new ArrayList<>();
    /**
     * Replaced by each accepted reply; until then it wraps records with both numeric arguments set
     * to zero.
     */
    public RecordListP page = new RecordListP(records, 0, 0);
    public final ApiCallback<RecordListP> resultCallback = new ApiCallback<RecordListP>() {
        @Override
        public void onSuccess(RecordListP data, String s) {
            if (data.getErrorCode() == 0) {
                TranslateRecordPresenter.this.setPage(data);
                // Page 0 starts a fresh list, while later pages append, e.g. page 2 after page 1
                // adds its records to the existing ones.
                if (data.getPageNumber() == 0) {
                    TranslateRecordPresenter.this.getRecords().clear();
                }
                if (!data.getContent().isEmpty()) {
                    TranslateRecordPresenter.this.getRecords().addAll(data.getContent());
                }
            }
            // A refused page leaves the list as it was, but the view still ends its spinner.
            TranslateRecordView viewOf = TranslateRecordPresenter.viewOf(TranslateRecordPresenter.this);
            if (viewOf != null) {
                viewOf.onRecordsLoaded();
            }
        }

        @Override
        public void onError(Throwable e) {
            // On an error, records and page stay unchanged, but the view is still told that
            // loading ended.
            super.onError(e);
            TranslateRecordView viewOf = TranslateRecordPresenter.viewOf(TranslateRecordPresenter.this);
            if (viewOf != null) {
                viewOf.onRecordsLoaded();
            }
        }
    };

    public TranslateRecordPresenter(Context context) {
        super(context);
    }

    public final List<RecordBean> getRecords() {
        return this.records;
    }

    public final RecordListP getPage() {
        return this.page;
    }

    public final void setPage(RecordListP recordListP) {
        this.page = recordListP;
    }

    public void applyAction(int action, int position) {
        String str;
        // Only action 2 targets a single record, identified by its id
        if (action == 2 && this.records.size() > position) {
            str = String.valueOf(this.records.get(position).getId());
        } else {
            str = "";
        }
        TranslateRecordModel model = getModel();
        if (model != null) {
            Call<BaseBean> applyAction = model.applyAction(action, str);
            if (applyAction != null) {
                // The callback captures position and the record stored there now, so later changes
                // to records do not redirect the removal.
                applyAction.enqueue(new TranslateRecordActionCallback(action, this, position));
            }
        }
    }

    public void loadNextPage() {
        // Example: after page 1 of 3 pages, 2 < 3, so page 2 is requested; after page 2, 3 < 3 is
        // false and the last-page toast is shown instead.
        if (this.page.getPageNumber() + 1 < this.page.getTotalPages()) {
            TranslateRecordModel model = getModel();
            if (model != null) {
                RecordListP recordListP = this.page;
                // The reply's page replaces page, so a failed fetch asks for the same number again.
                Call<RecordListP> fetchPage = model.fetchPage(recordListP.getPageNumber() + 1);
                if (fetchPage != null) {
                    fetchPage.enqueue(this.resultCallback);
                    return;
                }
                return;
            }
            return;
        }
        ToastUtil.INSTANCE.showToast("已经是最后一页");
        // The view still gets onRecordsLoaded, so it can end its loading state even though no
        // request was sent.
        TranslateRecordView view = getView();
        if (view != null) {
            view.onRecordsLoaded();
        }
    }

    public static final TranslateRecordView viewOf(TranslateRecordPresenter translateRecordPresenter) {
        return translateRecordPresenter.getView();
    }

    @Override // com.lib.wd.mvp.BasePresenter
    public TranslateRecordModel createModel() {
        return new TranslateRecordModel(getContext());
    }

    public void reload() {
        this.records.clear();
        // A new placeholder replaces the page set by the last reply, and its page number is what
        // the fetch below requests.
        this.page = new RecordListP(this.records, 0, 0);
        TranslateRecordModel model = getModel();
        if (model != null) {
            Call<RecordListP> fetchPage = model.fetchPage(this.page.getPageNumber());
            if (fetchPage != null) {
                fetchPage.enqueue(this.resultCallback);
            }
        }
    }
}
