package com.selnerel.wd.model;

import android.content.Context;

import api.ApiClient2;

import ci.jd_2;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import on.gx_2;

/**
 * Both requests in this model pass 3. TextEditTranslateModel passes 1 for its own use count.
 */
public final class ImgTranslateModel extends BaseModel {
    public ImgTranslateModel(Context context) {
        super(context);
        gx_2.jd(context, "context");
    }

    /**
     * 查询剩余翻译次数
     */
    public jd_2<RemainFreeTranslationTimesBean> fetchRemainFreeTimes() {
        return ApiClient2.Companion.getService().getRemainFreeTimes(3);
    }

    /**
     * 使用免费翻译次数
     */
    public jd_2<BaseBean> consumeFreeTimes() {
        return ApiClient2.Companion.getService().useFreeTimes(3);
    }
}
