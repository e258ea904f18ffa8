/*
 * Pairs a row type with a Translate result; both are final, so a row is changed only by building a
 * new one.
 */
package com.lib.wd.bean;

import com.youdao.sdk.ydtranslate.Translate;

/**
 * One voice translation row. type 1 is spoken in the source language (left row), otherwise in
 * the target language (right row).
 */
public class VoiceListBean {
    private final int type;
    private final Translate translate;

    public VoiceListBean(int type, Translate translate) {
        this.type = type;
        this.translate = translate;
    }

    public int getType() {
        return type;
    }

    public Translate getTranslate() {
        return translate;
    }
}
