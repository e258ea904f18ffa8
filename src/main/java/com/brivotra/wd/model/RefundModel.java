package com.brivotra.wd.model;

import android.content.Context;

import api.ApiClient2;

import ci.jd_2;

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

    /**
     * The JSON body goes to the service unchanged. Building it is the caller's job.
     */
    public jd_2<BaseBean> submitRefund(JSONObject jsonObject) {
        return ApiClient2.ServiceHolder.getService().submitRefund(jsonObject);
    }

    public jd_2<RefundP> requestRefundList() {
        return ApiClient2.ServiceHolder.getService().getRefundList();
    }
}
