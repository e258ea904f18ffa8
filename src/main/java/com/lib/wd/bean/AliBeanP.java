package com.lib.wd.bean;

/**
 * Alipay reply: authInfo is the string handed to the Alipay auth flow.
 */
public class AliBeanP extends BaseBean {
    private String authInfo = "";

    public String getAuthInfo() {
        return authInfo;
    }
}
