/*
 * Extends BaseBean with the strings the Alipay flows take. RechargePresenter reads orderId and
 * orderInfo only when getErrorCode() is 0, and the strings start empty rather than null.
 */
package com.lib.wd.bean;

/**
 * Alipay reply: authInfo is the string handed to the Alipay auth flow; an order reply has the
 * order's id and orderInfo, the string handed to the Alipay pay flow.
 */
public class AliBeanP extends BaseBean {
    private String authInfo = "";
    private long orderId;
    private String orderInfo = "";

    public long getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getAuthInfo() {
        return authInfo;
    }
}
