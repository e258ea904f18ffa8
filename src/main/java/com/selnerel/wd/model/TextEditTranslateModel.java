package com.selnerel.wd.model;

import android.content.Context;

import api.ApiClient2;

import ci.jd_2;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BaseModel;
import com.youdao.sdk.ydtranslate.Translate;

import on.gx_2;

public final class TextEditTranslateModel extends BaseModel {
    public TextEditTranslateModel(Context context) {
        super(context);
        gx_2.jd(context, "context");
    }
    /**
     * 使用免费翻译次数
     */
    public jd_2<BaseBean> consumeFreeTimes() {
       // Passes 1, where ImgTranslateModel passes 3.
       return ApiClient2.Companion.getService().useFreeTimes(1);
    }


    public jd_2<TranslateRecordBean> fetchTranslateRecord(Translate value){
        // Sends the translation result to addTranslateRecord, so a record is added, not just read.
        return ApiClient2.Companion.getService().addTranslateRecord(value);
    }
}
