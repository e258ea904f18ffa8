/*
 * Reply for one page of records; getContent never returns null and hands back a fresh empty list
 * when content is null.
 */
package com.lib.wd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of records. pageNumber is zero-based; totalPages 0 means there is nothing to page.
 */
public class RecordListP extends BaseBean {
    private List<RecordBean> content = new ArrayList<>();
    private int pageNumber;
    private int totalPages;

    public RecordListP(List<RecordBean> content, int pageNumber, int totalPages) {
        this.content = content;
        this.pageNumber = pageNumber;
        this.totalPages = totalPages;
    }

    /**
     * The fresh list is not stored, so items added to it are lost; use setContent to keep them.
     */
    public List<RecordBean> getContent() {
        return content == null ? new ArrayList<>() : content;
    }

    public void setContent(List<RecordBean> content) {
        this.content = content;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalPages() {
        return totalPages;
    }
}
