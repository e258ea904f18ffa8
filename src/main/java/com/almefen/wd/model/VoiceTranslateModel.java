/*
 * Builds unexecuted Retrofit calls on the shared ApiClient2 service to read and consume remaining
 * free uses; both pass the constant 2, so they address the same quota, and nothing runs until the
 * caller enqueues or executes the Call.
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
 * 语音翻译数据逻辑
 */
public final class VoiceTranslateModel extends BaseModel {
    public VoiceTranslateModel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final Call<RemainFreeTranslationTimesBean> getRemainTimes() {
        return ApiClient2.Companion.service().getRemainTimes(2);
    }

    public final Call<BaseBean> consumeTimes() {
        return ApiClient2.Companion.service().consume(2);
    }
}
