/*
 * Builds Retrofit calls for refunds without sending them. One submits a refund described by a JSON
 * object, the other fetches the user's refund records, and RefundPresenter enqueues both.
 */
package com.brivotra.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RefundP;
import com.lib.wd.mvp.BaseModel;

import org.json.JSONObject;

/**
 * 退款业务
 */
public final class RefundModel extends BaseModel {
    public RefundModel(Context context) {
        super(context);
    }

    public Call<BaseBean> submitRefund(JSONObject jsonObject) {
        return ApiClient2.service().submitRefund(jsonObject);
    }

    public Call<RefundP> requestRefundList() {
        return ApiClient2.service().getRefundList();
    }
}
