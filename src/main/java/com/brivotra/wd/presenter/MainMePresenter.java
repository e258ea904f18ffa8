/*
 * Runs the account write-off for the account screen. It asks MainMeModel for the Retrofit call and
 * enqueues it with ApiCallback. When the reply carries error code 0, it tells the attached
 * MainMeView through onWriteOffSuccess.
 */
package com.brivotra.wd.presenter;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.mvp.BasePresenter;
import com.brivotra.wd.model.MainMeModel;

import contract.MainMeView;

/**
 * “我的”业务
 */
public final class MainMePresenter extends BasePresenter<MainMeModel, MainMeView> {

    public MainMePresenter(Context context) {
        super(context);
    }

    @Override
    public MainMeModel createModel() {
        return new MainMeModel(getContext());
    }

    /**
     * Does nothing if either the model or the call is null. A reply with a nonzero error code gets
     * no handling here, so the view receives no callback and the screen stays open.
     */
    public void writeOff() {
        MainMeModel model = getModel();
        if (model != null) {
            Call<BaseBean> call = model.requestWriteOff();
            if (call != null) {
                call.enqueue(new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean baseBean, String str) {
                        if (baseBean.getErrorCode() == 0) {
                            MainMeView view = viewOf(MainMePresenter.this);
                            // The view may be null by the time the reply arrives, so the callback
                            // is skipped in that case.
                            if (view != null) {
                                view.onWriteOffSuccess();
                            }
                        }
                    }
                });
            }
        }
    }

    public static final MainMeView viewOf(MainMePresenter mainMePresenter) {
        return mainMePresenter.getView();
    }
}
