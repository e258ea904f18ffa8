/*
 * Serializable, so one order can be put whole into an Intent or Bundle; its trade number and fee
 * are strings that default to empty.
 */
package com.lib.wd.bean;

import java.io.Serializable;

/**
 * One paid order that may be refunded.
 */
public class RefundBean implements Serializable {
    private String outTradeNo = "";
    private String cashFee = "";

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getCashFee() {
        return cashFee;
    }
}
