/*
 * Product data read from the server plus one flag for the list; only endTime and is_selected can
 * be changed after creation.
 */
package com.lib.wd.bean;

/**
 * One VIP product. endTime is the offer's end in epoch milliseconds; is_selected is the list's
 * selection and is not sent by the server.
 */
public class RechargeBean {
    private int id;
    private String name = "";
    private double discountPrice;
    private long endTime;
    private String description = "";
    private String vipTime = "";
    /**
     * transient leaves it out of serialisation, so a product starts unselected and the page sets
     * the flag itself.
     */
    private transient boolean is_selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getDiscountPrice() {
        return discountPrice;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getDescription() {
        return description;
    }

    public String getVipTime() {
        return vipTime;
    }

    public boolean getIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }
}
