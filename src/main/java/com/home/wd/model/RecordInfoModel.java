/*
 * Wraps two server calls on one record, delete and mark, each taking the record id as a string and
 * returning an unsent Retrofit call for the caller to enqueue.
 */
package com.home.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.mvp.BaseModel;

public final class RecordInfoModel extends BaseModel {
    public RecordInfoModel(Context context) {
        super(context);
    }

    public Call<BaseBean> deleteRecord(String id) {
        return ApiClient2.Companion.service().deleteRecord(id);
    }

    /**
     * Marking goes through the save endpoint with action code 2.
     */
    public Call<BaseBean> markRecord(String id) {
        return ApiClient2.Companion.service().save(2, id);
    }
}
