/*
 * Builds, without sending, the server calls for text translation: one that consumes a free use and
 * one that submits a Translate result to be saved as a record; the presenter enqueues both.
 */
package com.selnerel.wd.model;

import android.content.Context;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BaseModel;
import com.youdao.sdk.ydtranslate.Translate;

import kotlin.jvm.internal.Intrinsics;

public final class TextEditTranslateModel extends BaseModel {
    public TextEditTranslateModel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }
    /**
     * 使用免费翻译次数
     */
    public Call<BaseBean> consumeFreeTimes() {
       return ApiClient2.Companion.service().consume(1);
    }


    public Call<TranslateRecordBean> fetchTranslateRecord(Translate value){
        return ApiClient2.Companion.service().translateText(value);
    }
}
