/*
 * Carries a reply's RefundBean list; a null list reads as a fresh empty list that is not stored
 * back.
 */
package com.lib.wd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's order history.
 */
public class RefundP extends BaseBean {
    private List<RefundBean> userOrder = new ArrayList<>();

    public List<RefundBean> getUserOrder() {
        return userOrder == null ? new ArrayList<>() : userOrder;
    }
}
