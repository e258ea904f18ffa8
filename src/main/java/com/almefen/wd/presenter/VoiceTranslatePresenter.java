/*
 * Runs the same quota flow as ConcurrentTranslatePresenter but for voice translation, reporting to
 * a StateListener view and using the recharge tag voice_pay_int. checkTranslateQuota consumes a
 * use and then either tells the view or opens recharge. loadRemainTimes stores the server's
 * remaining-times bean and then asks the view to refresh. The stored bean is shared: setFreeTimes
 * edits it in place and the view reads it through getRemainTimes.
 */
package com.almefen.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import api.ApiCallback;

import callback.StateListener;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BasePresenter;
import com.almefen.wd.model.VoiceTranslateModel;

public final class VoiceTranslatePresenter extends BasePresenter<VoiceTranslateModel, StateListener> {

    /**
     * Null until the first reply with error code 0 in loadRemainTimes. It is public, so callers
     * may also assign it.
     */
    public RemainFreeTranslationTimesBean remainTimes;

    public VoiceTranslatePresenter(Context context) {
        super(context);
    }

    @Override // com.lib.wd.mvp.BasePresenter
    public VoiceTranslateModel createModel() {
        return new VoiceTranslateModel(getContext());
    }

    public void checkTranslateQuota() {
        VoiceTranslateModel model = getModel();
        if (model != null) {
            // Enqueued asynchronously. A null model or a null Call makes the check a silent no-op.
            Call<BaseBean> consumeTimes = model.consumeTimes();
            if (consumeTimes != null) {
                consumeTimes.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String error) {
                        // Only error code 0 reaches the view. Every other code goes to recharge.
                        if (data.getErrorCode() == 0) {
                            StateListener view = VoiceTranslatePresenter.this.getView();
                            if (view != null) {
                                view.onFreeTimesUsed();
                                return;
                            }
                            // A missing view drops the success without falling through to
                            // recharge.
                            return;
                        }
                        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("voice_pay_int");
                    }
                });
            }
        }
    }

    public final RemainFreeTranslationTimesBean getRemainTimes() {
        return this.remainTimes;
    }

    public final void setRemainTimes(RemainFreeTranslationTimesBean remainFreeTranslationTimesBean) {
        this.remainTimes = remainFreeTranslationTimesBean;
    }

    /**
     * Changes only the stored bean, not the server count, and is ignored while remainTimes is
     * null.
     */
    public final void setFreeTimes(int times) {
        RemainFreeTranslationTimesBean remainFreeTranslationTimesBean = this.remainTimes;
        if (remainFreeTranslationTimesBean != null) {
            remainFreeTranslationTimesBean.setFreeTimes(times);
        }
    }

    public void loadRemainTimes() {
        VoiceTranslateModel model = getModel();
        if (model != null) {
            // This local name shadows the field, which is set only through setRemainTimes in the
            // callback.
            Call<RemainFreeTranslationTimesBean> remainTimes = model.getRemainTimes();
            if (remainTimes != null) {
                remainTimes.enqueue(new ApiCallback<RemainFreeTranslationTimesBean>() {
                    @Override
                    public void onSuccess(RemainFreeTranslationTimesBean data, String error) {
                        // Failure keeps the previous remainTimes and does not tell the view.
                        if (data.getErrorCode() == 0) {
                            // Set before updateFreeTimesView so the view sees the new value.
                            VoiceTranslatePresenter.this.setRemainTimes(data);
                            StateListener view = VoiceTranslatePresenter.this.getView();
                            if (view != null) {
                                view.updateFreeTimesView();
                            }
                        }
                    }
                });
            }
        }
    }
}
