/*
 * Superclass of the reply beans, letting callers check getErrorCode() == 0 on any reply before
 * reading its other fields.
 */
package com.lib.wd.bean;

/**
 * Common part of every server reply: errorCode 0 means success, otherwise errorMsg says why.
 */
public class BaseBean {
    protected int errorCode;
    protected String errorMsg = "";

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
