/*
 * Runs the image translation quota calls through the model and reports results to the view.
 * loadRemainFreeTimes stores the server's bean in remainTimes and asks the view to refresh;
 * useFreeTimes consumes a use and tells the view whether it worked. updateFreeTimes changes the
 * stored count locally and does nothing until a load has succeeded. Callbacks skip view updates
 * when getView returns null.
 */
package com.selnerel.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.selnerel.wd.model.ImgTranslateModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BasePresenter;

import mvpview.ImgTranslateView;

import kotlin.jvm.internal.Intrinsics;

public final class ImgTranslatePresenter extends BasePresenter<ImgTranslateModel, ImgTranslateView> {
    /**
     * Result of the last successful loadRemainFreeTimes; null before one succeeds.
     */
    public RemainFreeTranslationTimesBean remainTimes;

    public ImgTranslatePresenter(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public ImgTranslateModel createModel() {
        return new ImgTranslateModel(this.getContext());
    }

    /**
     * 扣除翻译次数
     */
    public void useFreeTimes(final int freeTimes) {
        ImgTranslateModel model = this.getModel();
        // With no model or no call, nothing is sent and the view hears nothing.
        if (model != null) {
            Call<BaseBean> request = model.consumeFreeTimes();
            if (request != null) {
                ApiCallback<BaseBean> callback = new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String msg) {
                        if (data.getErrorCode() == 0) {
                            ImgTranslateView view = viewOf(ImgTranslatePresenter.this);
                            if (view != null) {
                                view.onFreeTimesUsed(freeTimes);
                            }
                        } else {
                            ImgTranslateView view = viewOf(ImgTranslatePresenter.this);
                            if (view != null) {
                                view.onFreeTimesUseFailed();
                            }
                        }

                    }
                };
                request.enqueue(callback);
            }
        }
    }
    /**
     * 查询剩余翻译次数
     */
    public void loadRemainFreeTimes() {
        ImgTranslateModel model = this.getModel();
        if (model != null) {
            Call<RemainFreeTranslationTimesBean> request = model.fetchRemainFreeTimes();
            if (request != null) {
                ApiCallback<RemainFreeTranslationTimesBean> callback = new ApiCallback<RemainFreeTranslationTimesBean>() {
                    @Override
                    public void onSuccess(RemainFreeTranslationTimesBean data, String msg) {
                        // A nonzero error code leaves remainTimes and the view untouched.
                        if (data.getErrorCode() == 0) {
                            ImgTranslatePresenter.this.setRemainFreeTimes(data);
                            ImgTranslateView view = viewOf(ImgTranslatePresenter.this);
                            if (view != null) {
                                view.updateFreeTimesView();
                            }
                        }

                    }
                };
                request.enqueue(callback);
            }
        }
    }
    /**
     * Changes only the local copy; no server call is made.
     */
    public void updateFreeTimes(int freeTimes) {
        if (remainTimes != null)
        remainTimes.setFreeTimes(freeTimes);
    }

    /**
     * 获取翻译次数
     */
    public final RemainFreeTranslationTimesBean getRemainFreeTimes() {
        return remainTimes;
    }

    public final void setRemainFreeTimes(RemainFreeTranslationTimesBean remainTimes) {
        this.remainTimes = remainTimes;
    }

    /**
     * Static helper the anonymous callbacks use to reach the view.
     */
    public static final ImgTranslateView viewOf(ImgTranslatePresenter presenter) {
        return presenter.getView();
    }
}
