/*
 * Supplies the account screen's network call: requestWriteOff returns an unsent Retrofit call to
 * the write-off endpoint, which the presenter enqueues.
 */
package com.brivotra.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.mvp.BaseModel;

/**
 * “我的”业务
 */
public final class MainMeModel extends BaseModel {

    public MainMeModel(Context context) {
        super(context);
    }

    public Call<BaseBean> requestWriteOff() {
        return ApiClient2.service().writeOff();
    }
}
