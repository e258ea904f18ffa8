/*
 * Mutable holder for one sentence pair of the interpretation list; both texts start as empty
 * strings and both flags as false, so a new row is unselected.
 */
package com.lib.wd.bean;

/**
 * One sentence of simultaneous interpretation and its translation; select and showCheck drive
 * the row's check mark.
 */
public class ConcurrentBean {
    private String fromContent = "";
    private String toContent = "";
    /**
     * select and showCheck are set independently; nothing here keeps one consistent with the
     * other.
     */
    private boolean select;
    private boolean showCheck;

    public String getFromContent() {
        return fromContent;
    }

    public void setFromContent(String fromContent) {
        this.fromContent = fromContent;
    }

    public String getToContent() {
        return toContent;
    }

    public void setToContent(String toContent) {
        this.toContent = toContent;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isShowCheck() {
        return showCheck;
    }

    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }
}
