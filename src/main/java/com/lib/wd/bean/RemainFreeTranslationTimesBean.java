/*
 * Carries one count from a server reply through plain accessors; it starts at zero until something
 * sets it.
 */
package com.lib.wd.bean;

/**
 * Free uses left today for one translation type.
 */
public class RemainFreeTranslationTimesBean extends BaseBean {
    private int freeTimes;

    public int getFreeTimes() {
        return freeTimes;
    }

    public void setFreeTimes(int freeTimes) {
        this.freeTimes = freeTimes;
    }
}
