/*
 * Reply of the product request, holding every list the VIP page needs. The lists start as empty
 * ArrayLists, and the getters return the stored lists themselves, so changes made through them
 * stay in the reply.
 */
package com.lib.wd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The product list of the VIP page. bannerList holds banner image URLs; showBannerPage -1 keeps
 * the first banner; defaultSelected is the product selected at first; privileges and reviews
 * fill the page's grid and review list.
 */
public class RechargeP extends BaseBean {
    private List<RechargeBean> products = new ArrayList<>();
    private List<String> bannerList = new ArrayList<>();
    private int showBannerPage = -1;
    private int defaultSelected;
    private List<PrivilegeBean> privileges = new ArrayList<>();
    private List<EvaluateBean> reviews = new ArrayList<>();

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

    public List<PrivilegeBean> getPrivileges() {
        return privileges;
    }

    public List<EvaluateBean> getReviews() {
        return reviews;
    }
}
