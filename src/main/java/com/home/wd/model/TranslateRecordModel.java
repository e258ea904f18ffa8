package com.home.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordListP;
import com.lib.wd.mvp.BaseModel;

public final class TranslateRecordModel extends BaseModel {
    public TranslateRecordModel(Context context) {
        super(context);
    }

    /**
     * The server decides what action means; id is an empty string unless action is 2 (see
     * TranslateRecordPresenter.applyAction).
     */
    public Call<BaseBean> applyAction(int action, String id) {
        return ApiClient2.Companion.service().deleteRecords(action, id);
    }

    /**
     * page is zero-based; page 0 makes the presenter replace its list rather than append.
     */
    public Call<RecordListP> fetchPage(int page) {
        return ApiClient2.Companion.service().getRecordList(page);
    }
}
