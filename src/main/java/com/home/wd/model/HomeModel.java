/*
 * Builds, without sending, the Retrofit call for page 0 of the record list; HomePresenter enqueues
 * it and handles the reply.
 */
package com.home.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

public final class HomeModel extends BaseModel {
    public HomeModel(Context context) {
        super(context);
    }

    public Call<RecordListP> fetchRecords() {
        return ApiClient2.Companion.service().getRecordList(0);
    }
}
