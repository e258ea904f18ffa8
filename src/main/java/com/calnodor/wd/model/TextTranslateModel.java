/*
 * Builds unexecuted Retrofit calls on the shared ApiClient2 service for text translation: reading
 * and consuming the free-use quota, translating, and saving or deleting a stored record by id. The
 * presenter enqueues each call and handles its result; nothing here sends a request by itself.
 */
package com.calnodor.wd.model;

import android.content.Context;

import api.ApiClient2;
import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BaseModel;
import com.youdao.sdk.ydtranslate.Translate;

import kotlin.jvm.internal.Intrinsics;

/**
 * 文本翻译数据逻辑
 */
public final class TextTranslateModel extends BaseModel {
    public TextTranslateModel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final Call<BaseBean> consumeTimes() {

        // Uses the same constant 1 as getRemainTimes, so consuming and reading refer to the same
        // quota.
        return ApiClient2.Companion.service().consume(1);
    }

    public final Call<BaseBean> deleteRecord(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        return ApiClient2.Companion.service().delete(id);
    }

    public final Call<BaseBean> saveRecord(String id) {
        Intrinsics.checkNotNullParameter(id, "id");

        // The record id travels as a string, sent together with the constant 2.
        return ApiClient2.Companion.service().save(2, id);
    }

    public final Call<RemainFreeTranslationTimesBean> getRemainTimes() {
        return ApiClient2.Companion.service().getRemainTimes(1);
    }

    public final Call<TranslateRecordBean> translateText(Translate translate) {

        return ApiClient2.Companion.service().translateText(translate);
    }
}
