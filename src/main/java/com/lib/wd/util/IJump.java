/*
 * Declares the navigation calls that screens make. The record methods open a screen for one
 * RecordBean, and uploadOaid sends data instead of navigating.
 */
package com.lib.wd.util;

import com.lib.wd.bean.RecordBean;

/**
 * The app's router: opens each screen. The from/scene string names the entry point that was used
 * and goes to the opened screen for its statistics.
 */
public interface IJump {

    void gotoMain();

    /**
     * @param type 1 user agreement, 2 privacy policy, 3 auto-renewal agreement
     */
    void gotoUserPolicy(int type);

    void gotoImgTraslate(String from);

    void gotoTextTraslate(String from);

    void gotoVoiceActivity(String from);

    void gotoVoiceConcurrentActivity(String from);

    void gotoRecharge(String from);

    void gotoLogin(String from);

    void gotoCollect();

    void gotoRecordList();

    /**
     * Opens the screen for one saved record, which is passed whole rather than by id.
     */
    void gotoTranslateInfo(RecordBean record);

    void gotoPreviewText(RecordBean record);

    /**
     * Reports the device's oaid to the server.
     */
    void uploadOaid(String oaid);
}
