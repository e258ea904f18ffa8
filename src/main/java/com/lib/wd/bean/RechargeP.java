package com.lib.wd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list of the VIP page. bannerList holds banner image URLs; showBannerPage -1 keeps
 * the first banner; defaultSelected is the product selected at first.
 */
public class RechargeP extends BaseBean {
    private List<RechargeBean> products = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private int showBannerPage = -1;
    private int defaultSelected;

    public List<RechargeBean> getProducts() {
        return products;
    }

    public List<String> getBannerList() {
        return bannerList;
    }

    public int getShowBannerPage() {
        return showBannerPage;
    }

    public int getDefaultSelected() {
        return defaultSelected;
    }
}
