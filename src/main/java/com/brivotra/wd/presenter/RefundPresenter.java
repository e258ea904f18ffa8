/*
 * Drives the refund screen: it submits a refund request and loads the user's refund records. Both
 * go through RefundModel's Retrofit calls, enqueued with ApiCallback, and results arrive in
 * onSuccess. The loaded records are kept in refundList, which this presenter clears and refills;
 * the view is told through onRefundListLoaded to read it again through getRefundList. A rejected
 * submit shows the server's error message as a toast.
 */
package com.brivotra.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.bean.RefundP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;
import com.brivotra.wd.model.RefundModel;

import contract.RefundView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RefundPresenter extends BasePresenter<RefundModel, RefundView> {

    /**
     * Handed to the view by getRefundList; it is refilled in place on each successful load, so a
     * reference the view holds stays valid.
     */
    public final List<RefundBean> refundList = new ArrayList<>();

    public RefundPresenter(Context context) {
        super(context);
    }

    @Override
    public RefundModel createModel() {
        return new RefundModel(getContext());
    }

    /**
     * The JSON object goes to the model unchanged. Error code 0 triggers onRefundSubmitted, and
     * any other code toasts the server's errorMsg; nothing is shown if the model or call is null.
     */
    public void submitRefund(JSONObject jsonObject) {
        RefundModel model = getModel();
        if (model != null) {
            Call<BaseBean> call = model.submitRefund(jsonObject);
            if (call != null) {
                call.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, String str) {
                        if (baseBean.getErrorCode() == 0) {
                            RefundView view = viewOf(RefundPresenter.this);
                            if (view != null) {
                                view.onRefundSubmitted();
                            }
                        } else {
                            String errorMsg = baseBean.getErrorMsg();
                            ToastUtil.INSTANCE.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    public final List<RefundBean> getRefundList() {
        return this.refundList;
    }

    /**
     * A reply with a nonzero error code leaves the previous records in place, and the view is not
     * notified.
     */
    public void loadRefundList() {
        RefundModel model = getModel();
        if (model != null) {
            Call<RefundP> call = model.requestRefundList();
            if (call != null) {
                call.enqueue(new ApiCallback<RefundP>() {
                    @Override
                    public void onSuccess(RefundP refundP, String str) {
                        if (refundP.getErrorCode() == 0) {
                            // An empty result empties the list, so the view shows its empty state.
                            getRefundList().clear();
                            // Because the list is cleared first, each load replaces the records,
                            // so repeated loads don't duplicate entries.
                            getRefundList().addAll(refundP.getUserOrder());
                            RefundView view = viewOf(RefundPresenter.this);
                            if (view != null) {
                                view.onRefundListLoaded();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Static access to the attached view for the anonymous callbacks; it may return null, which
     * the callers check.
     */
    public static final RefundView viewOf(RefundPresenter refundPresenter) {
        return refundPresenter.getView();
    }
}
