/*
 * Carries the server id from a reply; it reads -1 until one is filled in.
 */
package com.lib.wd.bean;

/**
 * Reply of a saved translation: content is the id the server gave the new record.
 */
public class TranslateRecordBean extends BaseBean {
    private Long content = -1L;

    public Long getContent() {
        return content;
    }
}
