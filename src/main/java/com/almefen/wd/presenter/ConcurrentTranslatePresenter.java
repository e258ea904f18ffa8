/*
 * Drives the free-translation quota for one screen through a model it creates: checkTranslateQuota
 * asks the server to consume a use, loadRemainTimes fetches and stores the remaining-times bean,
 * and reportSecondsUsed sends a duration without reading the reply. Each call goes through
 * getModel and is skipped when the model or its Call is null, and replies arrive asynchronously
 * through ApiCallback. The stored remainTimes bean is the state shared with the view:
 * loadRemainTimes replaces it, setFreeTimes edits it in place, and the ActionListener view reads
 * it back through getRemainTimes.
 */
package com.almefen.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import api.ApiCallback;

import callback.ActionListener;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BasePresenter;
import com.almefen.wd.model.ConcurrentTranslateModel;

/**
 * Presenter for the concurrent translation quota. It consumes a use, loads the remaining free
 * times and sends the seconds used, and reports to an ActionListener view.
 */
public final class ConcurrentTranslatePresenter extends BasePresenter<ConcurrentTranslateModel, ActionListener> {

    /**
     * Holds the bean from the last successful loadRemainTimes and is null until then. It is
     * public, so it can also be assigned directly.
     */
    public RemainFreeTranslationTimesBean remainTimes;

    public ConcurrentTranslatePresenter(Context context) {
        super(context);
    }

    @Override // com.lib.wd.mvp.BasePresenter
    public ConcurrentTranslateModel createModel() {
        return new ConcurrentTranslateModel(getContext());
    }

    public void checkTranslateQuota() {
        ConcurrentTranslateModel model = getModel();
        if (model != null) {
            // Enqueued without waiting, so the method returns before the quota result is known.
            Call<BaseBean> consumeTimes = model.consumeTimes();
            if (consumeTimes != null) {
                consumeTimes.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String error) {
                        // Error code 0 means the use was consumed, and the view is told through
                        // onFreeTimesUsed. If the view is gone, the reply is dropped.
                        if (data.getErrorCode() == 0) {
                            ActionListener view = ConcurrentTranslatePresenter.this.getView();
                            if (view != null) {
                                view.onFreeTimesUsed();
                                return;
                            }
                            return;
                        }
                        // Any non-zero code sends the user to the recharge flow with the tag
                        // sim_pay_int instead of notifying the view.
                        AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("sim_pay_int");
                    }
                });
            }
        }
    }

    /**
     * Sends seconds through the model's translate call as a fire-and-forget report, and no view
     * callback follows.
     */
    public void reportSecondsUsed(int seconds) {
        ConcurrentTranslateModel model = getModel();
        if (model != null) {
            Call<BaseBean> translate = model.translate(seconds);
            if (translate != null) {
                translate.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String error) {
                        // The result is not used.
                    }
                });
            }
        }
    }

    public void loadRemainTimes() {
        ConcurrentTranslateModel model = getModel();
        if (model != null) {
            Call<RemainFreeTranslationTimesBean> remainTimesCall = model.getRemainTimes();
            if (remainTimesCall != null) {
                remainTimesCall.enqueue(new ApiCallback<RemainFreeTranslationTimesBean>() {
                    @Override
                    public void onSuccess(RemainFreeTranslationTimesBean data, String error) {
                        // On a failed load, the earlier remainTimes stays and the view is not
                        // told.
                        if (data.getErrorCode() == 0) {
                            // Stored before updateFreeTimesView so the view can already read it through
                            // getRemainTimes.
                            ConcurrentTranslatePresenter.this.setRemainTimes(data);
                            ActionListener view = ConcurrentTranslatePresenter.this.getView();
                            if (view != null) {
                                view.updateFreeTimesView();
                            }
                        }
                    }
                });
            }
        }
    }

    public final void setRemainTimes(RemainFreeTranslationTimesBean remainFreeTranslationTimesBean) {
        this.remainTimes = remainFreeTranslationTimesBean;
    }

    /**
     * Edits the stored bean in place, so the view sees the new count on its next getRemainTimes.
     * Nothing happens before the first successful load, while remainTimes is null.
     */
    public final void setFreeTimes(int times) {
        RemainFreeTranslationTimesBean remainFreeTranslationTimesBean = this.remainTimes;
        if (remainFreeTranslationTimesBean != null) {
            remainFreeTranslationTimesBean.setFreeTimes(times);
        }
    }

    public final RemainFreeTranslationTimesBean getRemainTimes() {
        return this.remainTimes;
    }
}
