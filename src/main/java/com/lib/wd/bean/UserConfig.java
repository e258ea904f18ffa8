/*
 * Holds the server's contact settings together with the reply's error code, which the constructor
 * writes into the inherited errorCode field.
 */
package com.lib.wd.bean;

/**
 * Per-user settings from the server. phoneService 1 means serviceContent is a phone number,
 * otherwise it is an address to copy.
 */
public class UserConfig extends BaseBean {
    private int phoneService;
    private String serviceContent = "";
    private String serviceTime = "";

    public UserConfig(int phoneService, String serviceContent, int errorCode, String serviceTime) {
        this.phoneService = phoneService;
        this.serviceContent = serviceContent;
        this.errorCode = errorCode;
        this.serviceTime = serviceTime;
    }

    /**
     * Returns the raw int rather than a boolean, so callers compare it with 1.
     */
    public int isPhoneService() {
        return phoneService;
    }

    public String getServiceContent() {
        return serviceContent;
    }

    public String getServiceTime() {
        return serviceTime;
    }
}
