/*
 * Pairs a fixed Language with a side marker that can be changed.
 */
package com.lib.wd.bean;

import language.Language;

/**
 * A language picked in the language dialog. type 1 is the source side, otherwise the target side.
 */
public class LanguageBean {
    private final Language language;
    /**
     * Mutable so the same pick can move between the source side, 1, and the target side, any other
     * value.
     */
    private int type;

    public LanguageBean(Language language, int type) {
        this.language = language;
        this.type = type;
    }

    public Language getLanguage() {
        return language;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
