package com.selnerel.wd.presenter;

import com.lib.wd.bean.TranslateRecordBean;

import api.ApiCallback;

import on.gx_2;

/**
 * Used when saving translation records. A successful response is received and nothing is done with
 * the record.
 */
public final class TranslateRecordCallback extends ApiCallback<TranslateRecordBean> {
    @Override
    public void onSuccess( TranslateRecordBean data, String msg) {
        gx_2.jd(data, "data");
    }
}
