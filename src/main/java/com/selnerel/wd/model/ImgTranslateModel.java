/*
 * Builds the server calls for the image translation free-use quota and hands a captured image to
 * the result screen. The call methods only create Retrofit Calls; the presenter enqueues them and
 * handles responses.
 */
package com.selnerel.wd.model;

import android.content.Context;

import com.lib.wd.util.ToastUtil;
import com.selnerel.wd.activity.PhotoTranslateActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import language.Language;

import api.ApiClient2;

import retrofit2.Call;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.mvp.BaseModel;

import kotlin.jvm.internal.Intrinsics;

public final class ImgTranslateModel extends BaseModel {
    public ImgTranslateModel(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * 查询剩余翻译次数
     */
    public Call<RemainFreeTranslationTimesBean> fetchRemainFreeTimes() {
        return ApiClient2.Companion.service().getRemainTimes(3);
    }

    /**
     * 使用免费翻译次数
     */
    public Call<BaseBean> consumeFreeTimes() {
        return ApiClient2.Companion.service().consume(3);
    }

    /**
     * 打开拍照翻译结果页. The image goes over in a cache file: a photo is too big for an intent.
     */
    public void gotoPhotoActivity(byte[] image, Language from, Language to, String source) {
        // The fixed file name means each call overwrites the previous image, and the screen
        // receives only the path.
        File file = new File(getContext().getCacheDir(), "photo_translate.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        } catch (IOException e) {
            // On a write failure the error message is shown as a toast and no screen is opened.
            ToastUtil.INSTANCE.showToast(e.getMessage());
            return;
        }
        PhotoTranslateActivity.start(getContext(), file.getPath(), from, to, source);
    }
}
