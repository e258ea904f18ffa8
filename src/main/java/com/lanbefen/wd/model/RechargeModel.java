/*
 * Turns each VIP purchase step into a Retrofit Call from ApiClient2.service() without sending it;
 * the caller enqueues the call and reads the reply.
 */
package com.lanbefen.wd.model;

import android.content.Context;

import api.ApiClient2;

import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.mvp.BaseModel;

import retrofit2.Call;

/**
 * Server calls of the VIP purchase page.
 */
public class RechargeModel extends BaseModel {

    public RechargeModel(Context context) {
        super(context);
    }

    public Call<RechargeP> getProducts(String subAgreementType) {
        return ApiClient2.service().getProductList(subAgreementType);
    }

    /**
     * Asks the server for an unpaid order; the reply's orderInfo is what the pay flow takes.
     */
    public Call<AliBeanP> submitOrder(int productId, String payScene, String payFrom) {
        return ApiClient2.service().unifiedOrder(productId, payScene, payFrom);
    }

    /**
     * Sends the pay answer for orderId back to the server.
     */
    public Call<Payments> uploadStatus(long orderId, String resultStatus, String memo, String result) {
        return ApiClient2.service().uploadOrderStatus(orderId, resultStatus, memo, result);
    }
}
