/*
 * Wraps the favourites calls of ApiClient2's service: fetching one page of marked records and
 * removing marks. Each call returns an unsent Retrofit Call for the presenter to enqueue.
 */
package com.collect.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

public final class CollectModel extends BaseModel {
    public CollectModel(Context context) {
        super(context);
    }

    /**
     * page is zero-based.
     */
    public Call<RecordListP> fetchPage(int page) {
        // Nothing is sent until the returned Call is enqueued or executed.
        return ApiClient2.Companion.service().getMarkList(page);
    }

    /**
     * An empty id takes every record out of the favourites.
     */
    public Call<BaseBean> unmark(String id) {
        return ApiClient2.Companion.service().delete(id);
    }
}
