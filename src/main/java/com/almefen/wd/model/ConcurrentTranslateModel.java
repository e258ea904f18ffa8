/*
 * Builds unexecuted Retrofit calls on the shared ApiClient2 service to read and consume remaining
 * free uses and to translate; nothing runs until the caller enqueues or executes a Call.
 * getRemainTimes and consumeTimes pass the same constant 4, so both address one quota.
 */
package com.almefen.wd.model;

import android.content.Context;

import api.ApiClient2;
import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import kotlin.jvm.internal.Intrinsics;

/**
 * 同声传译数据逻辑
 */
public final class ConcurrentTranslateModel extends BaseModel {
    public ConcurrentTranslateModel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final Call<RemainFreeTranslationTimesBean> getRemainTimes() {
        return ApiClient2.Companion.service().getRemainTimes(4);
    }

    public final Call<BaseBean> consumeTimes() {
        return ApiClient2.Companion.service().consume(4);
    }

    public final Call<BaseBean> translate(int seconds) {

        // The seconds value goes to the service unchanged, with no range check here.
        return ApiClient2.Companion.service().translate(seconds);
    }
}
