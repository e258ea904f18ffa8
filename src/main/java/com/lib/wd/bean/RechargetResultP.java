/*
 * Wraps the pay answer map so it can be posted through EventBus and read back by
 * RechargePresenter.handlePayResult.
 */
package com.lib.wd.bean;

import java.util.Map;

/**
 * Result of one payment, as the pay SDK hands it back (resultStatus, memo, result).
 */
public class RechargetResultP {
    private Map<String, String> result;

    public Map<String, String> getResult() {
        return result;
    }

    public void setResult(Map<String, String> result) {
        this.result = result;
    }
}
