/*
 * Keeps the loaded RechargeP as the page's data source, plus two pieces of per-purchase state,
 * paying and orderId, that link submitOrder to handlePayResult. Calls go loadProducts first, then
 * submitOrder, then handlePayResult once the page receives the pay answer; handlePayResult reports
 * against whatever orderId the last successful order stored.
 */
package com.lanbefen.wd.presenter;

import android.app.Activity;
import android.content.Context;

import api.ApiCallback;

import com.alipay.sdk.app.PayTask;
import com.lanbefen.wd.model.RechargeModel;
import com.lib.wd.bean.AliBeanP;
import com.lib.wd.bean.EvaluateBean;
import com.lib.wd.bean.Payments;
import com.lib.wd.bean.PrivilegeBean;
import com.lib.wd.bean.RechargeBean;
import com.lib.wd.bean.RechargeP;
import com.lib.wd.bean.RechargetResultP;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;

import contract.RechargeView;

import eventbus.EventMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Loads the VIP page's products and buys one: the server makes an unpaid order, Alipay pays it
 * off the main thread, and its answer comes back to the page as EventMessage 101, which then
 * hands it to handlePayResult to be reported to the server.
 */
public class RechargePresenter extends BasePresenter<RechargeModel, RechargeView> {
    public static final int EVENT_PAY_RESULT = 101;

    /**
     * Held for the page through setFrom and getFrom; starts as an empty string.
     */
    private String from = "";
    /**
     * Null until the first successful loadProducts; a failed load keeps the previous value.
     */
    private RechargeP rechargeInfo;
    /**
     * Set when an order starts and cleared only by orderFailed or setPaying. Once Alipay is
     * reached it stays true, so further submitOrder calls are ignored until the page calls
     * setPaying(false).
     */
    private boolean paying;
    /**
     * Id of the last order the server created; handlePayResult uploads against it.
     */
    private long orderId;

    public RechargePresenter(Context context) {
        super(context);
    }

    @Override
    public RechargeModel createModel() {
        return new RechargeModel(getContext());
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFrom() {
        return from;
    }

    /**
     * The view's loading indicator closes when the products arrive or fail.
     */
    public void loadProducts(String subAgreementType) {
        getModel().getProducts(subAgreementType).enqueue(new ApiCallback<RechargeP>() {
            @Override
            public void onSuccess(RechargeP data, String msg) {
                // The page may have gone while the request ran; nothing is shown then and
                // rechargeInfo is left unchanged.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (data.getErrorCode() == 0) {
                    rechargeInfo = data;
                    getView().onProductsLoaded();
                } else {
                    ToastUtil.INSTANCE.showToast(msg);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
    }

    public RechargeP getRechargeInfo() {
        return rechargeInfo;
    }

    /**
     * Returns the reply's own list, so changes such as a product's selection stay in rechargeInfo;
     * before loading, a fresh empty list is returned and changes to it are lost.
     */
    public List<RechargeBean> getProducts() {
        return rechargeInfo == null ? new ArrayList<>() : rechargeInfo.getProducts();
    }

    public List<PrivilegeBean> getPrivileges() {
        return rechargeInfo == null ? new ArrayList<>() : rechargeInfo.getPrivileges();
    }

    public List<EvaluateBean> getReviews() {
        return rechargeInfo == null ? new ArrayList<>() : rechargeInfo.getReviews();
    }

    /**
     * Orders the product and pays the order; a second call while one is being paid is ignored.
     */
    public void submitOrder(int productId, String payScene, RechargeBean item, String payFrom) {
        // Without a view there is nothing to show loading on, so the order is not started.
        if (paying || getView() == null) {
            return;
        }
        paying = true;
        getView().showLoading();
        getModel().submitOrder(productId, payScene, payFrom).enqueue(new ApiCallback<AliBeanP>() {
            @Override
            public void onSuccess(AliBeanP data, String msg) {
                // On success the loading indicator stays up; only the failure paths hide it.
                if (data.getErrorCode() == 0) {
                    orderId = data.getOrderId();
                    pay(data.getOrderInfo());
                } else {
                    ToastUtil.INSTANCE.showToast(msg);
                    orderFailed();
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                orderFailed();
            }
        });
    }

    private void orderFailed() {
        paying = false;
        if (getView() != null) {
            getView().hideLoading();
        }
    }

    /**
     * getContext() must be an Activity or the cast fails. payV2 waits for the pay flow to end, so
     * it runs on a new thread and posts its answer rather than returning it.
     */
    private void pay(String orderInfo) {
        Activity activity = (Activity) getContext();
        new Thread(() -> {
            Map<String, String> answer = new PayTask(activity).payV2(orderInfo, true);
            RechargetResultP result = new RechargetResultP();
            result.setResult(answer);
            EventBus.getDefault().post(new EventMessage<>(EVENT_PAY_RESULT, result));
        }).start();
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    /**
     * Reports the pay answer of the current order; the view is told once the server has it (or
     * could not be reached).
     */
    public void handlePayResult(RechargetResultP result, String resultStatus, String memo) {
        // Example: a null resultStatus with a map lacking "result" uploads "" for both, and the
        // view then gets onPayResult("", memo).
        String status = resultStatus == null ? "" : resultStatus;
        Map<String, String> answer = result.getResult();
        String text = answer == null || answer.get("result") == null ? "" : answer.get("result");
        // The view gets the same onPayResult whether or not the upload succeeded.
        getModel().uploadStatus(orderId, status, memo, text).enqueue(new ApiCallback<Payments>() {
            @Override
            public void onSuccess(Payments data, String msg) {
                if (getView() != null) {
                    getView().onPayResult(status, memo);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                if (getView() != null) {
                    getView().onPayResult(status, memo);
                }
            }
        });
    }
}
