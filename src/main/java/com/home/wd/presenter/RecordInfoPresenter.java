/*
 * Deletes or marks the single record held in record, which setRecord must fill before either call.
 * Both operations follow the same path. A null record or an id of -1 gets a system-error toast.
 * Otherwise the id is sent as a string through RecordInfoModel. A reply with error code 0 notifies
 * the view through onRecordDeleted or onRecordMarked, and any other code shows the server's error
 * message as a toast. Network failures fall to ApiCallback's own onError, so the view gets no
 * callback for them.
 */
package com.home.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.home.wd.R;
import com.home.wd.model.RecordInfoModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import view.RecordInfoView;

public final class RecordInfoPresenter extends BasePresenter<RecordInfoModel, RecordInfoView> {
    /**
     * Null until setRecord is called; both actions read it when they run, so a later setRecord
     * changes which record they target.
     */
    public RecordBean record;

    public RecordInfoPresenter(Context context) {
        super(context);
    }

    public final RecordBean getRecord() {
        return this.record;
    }

    public void deleteRecord() {
        RecordBean recordBean = this.record;
        // A missing record or an id of -1 cannot be sent to the server
        if (recordBean == null || recordBean.getId() == -1) {
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            // The message text is resolved through the AnalyticsManager singleton's context, not
            // the presenter's context.
            String string = AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error);
            toastUtil.showToast(string);
            return;
        }
        RecordInfoModel model = getModel();
        // With no model, nothing is sent and no toast is shown.
        if (model != null) {
            // The numeric id is sent as its decimal string, e.g. 42 becomes "42".
            Call<BaseBean> deleteRecord = model.deleteRecord(String.valueOf(this.record.getId()));
            if (deleteRecord != null) {
                deleteRecord.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String s) {
                        if (data.getErrorCode() == 0) {
                            RecordInfoView viewOf = RecordInfoPresenter.viewOf(RecordInfoPresenter.this);
                            if (viewOf != null) {
                                viewOf.onRecordDeleted();
                            }
                            return;
                        }
                        // Reached for any nonzero error code; the view is not told about the
                        // failure.
                        ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                    }
                });
                return;
            }
            return;
        }
    }

    public static final RecordInfoView viewOf(RecordInfoPresenter recordInfoPresenter) {
        return recordInfoPresenter.getView();
    }

    public final void setRecord(RecordBean recordBean) {
        this.record = recordBean;
    }

    public void markRecord() {
        RecordBean recordBean = this.record;
        // A missing record or an id of -1 cannot be sent to the server
        if (recordBean == null || recordBean.getId() == -1) {
            ToastUtil toastUtil = ToastUtil.INSTANCE;
            String string = AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error);
            toastUtil.showToast(string);
            return;
        }
        RecordInfoModel model = getModel();
        if (model != null) {
            // The id is converted the same way as in deleteRecord, and the model sends it with
            // save action 2.
            Call<BaseBean> markRecord = model.markRecord(String.valueOf(this.record.getId()));
            if (markRecord != null) {
                markRecord.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String s) {
                        if (data.getErrorCode() == 0) {
                            RecordInfoView viewOf = RecordInfoPresenter.viewOf(RecordInfoPresenter.this);
                            if (viewOf != null) {
                                viewOf.onRecordMarked();
                                return;
                            }
                            return;
                        }
                        ToastUtil.INSTANCE.showToast(data.getErrorMsg());
                    }
                });
                return;
            }
            return;
        }
    }

    @Override // com.lib.wd.mvp.BasePresenter
    public RecordInfoModel createModel() {
        return new RecordInfoModel(getContext());
    }
}
