/*
 * Read-only holder of a reviewer's nickName and review content, both empty strings until filled.
 */
package com.lib.wd.bean;

/**
 * One user review shown on the VIP page.
 */
public class EvaluateBean {
    private String nickName = "";
    private String content = "";

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }
}
