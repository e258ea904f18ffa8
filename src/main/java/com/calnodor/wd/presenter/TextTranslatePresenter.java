/*
 * Drives the text translation screen by enqueuing the model's calls and turning their results into
 * presenter state and EventListener callbacks. translateText stores the server's record id in
 * recordId, which saveRecord and deleteRecord require, so a record can be saved or deleted only
 * after a successful translation. loadRemainTimes caches the free-use bean in remainTimes, which
 * updateFreeTimes later edits in place. Every request method does nothing if getModel returns
 * null, and results are acted on only in onSuccess, where an error code of 0 means success.
 */
package com.calnodor.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import retrofit2.Call;

import api.ApiCallback;

import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RemainFreeTranslationTimesBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BasePresenter;
import com.lib.wd.util.ToastUtil;
import com.calnodor.wd.R;
import com.calnodor.wd.model.TextTranslateModel;
import com.youdao.sdk.ydtranslate.Translate;

import events.EventListener;

import kotlin.jvm.internal.Intrinsics;

public final class TextTranslatePresenter extends BasePresenter<TextTranslateModel, EventListener> {
    /**
     * Null until loadRemainTimes succeeds; the same object is handed out by getRemainTimes and
     * changed by updateFreeTimes.
     */
    public RemainFreeTranslationTimesBean remainTimes;
    /**
     * -1 means no translated record yet; saveRecord and deleteRecord check for this value before
     * calling the server.
     */
    public long recordId = -1L;

    public TextTranslatePresenter(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public void loadRemainTimes() {
        TextTranslateModel textTranslateModel = getModel();
        if (textTranslateModel != null) {
            Call<RemainFreeTranslationTimesBean> call = textTranslateModel.getRemainTimes();
            if (call != null) {

                call.enqueue(new ApiCallback<RemainFreeTranslationTimesBean>() {
                    @Override public void onSuccess(RemainFreeTranslationTimesBean data, String msg) {
                        // Any non-zero error code leaves the cached bean and the view untouched.
                        if (data.getErrorCode() == 0) {
                            // Stored before the view is notified, so a getRemainTimes call made
                            // from that callback already sees the new bean.
                            setRemainTimes(data);

                            EventListener eventListener = TextTranslatePresenter.this.getView();
                            if (eventListener != null) {
                                // Remaining-times loaded goes to updateFreeTimesView, consume to onFreeTimesUsed,
                                // save to onCollect, delete to onDelete.
                                eventListener.updateFreeTimesView();
                            }
                        }
                    }
                });
            }
        }
    }

    public void consumeTimes() {
        TextTranslateModel textTranslateModel = getModel();
        if (textTranslateModel != null) {
            Call<BaseBean> call = textTranslateModel.consumeTimes();
            if (call != null) {

                call.enqueue(new ApiCallback<BaseBean>() {
                    @Override public void onSuccess(BaseBean data, String msg) {
                        if (data.getErrorCode() == 0) {
                            EventListener eventListener = TextTranslatePresenter.this.getView();
                            if (eventListener != null) {
                                eventListener.onFreeTimesUsed();
                            }
                        } else {
                            // On a non-zero error code no toast is shown; the user is sent to the
                            // recharge flow with the tag text_pay_int.
                            AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("text_pay_int");
                        }
                    }
                });
            }
        }
    }

    public void saveRecord() {

        // Without a record id there is nothing to save, so a generic system error toast is shown
        // and no request is made.
        if (recordId == -1L) {
            String string = AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error);
            ToastUtil.INSTANCE.showToast(string);

            return;
        }

        TextTranslateModel textTranslateModel = getModel();
        if (textTranslateModel != null) {
            // The id is sent as its decimal string, e.g. recordId 57 becomes "57".
            Call<BaseBean> call = textTranslateModel.saveRecord(String.valueOf(recordId));
            if (call != null) {

                call.enqueue(new ApiCallback<BaseBean>() {
                    @Override public void onSuccess(BaseBean data, String msg) {
                        if (data.getErrorCode() == 0) {
                            EventListener eventListener = TextTranslatePresenter.this.getView();
                            if (eventListener != null) {
                                eventListener.onCollect();
                            }
                        } else {

                            // Server errors reach the user as the server's own message.
                            String errorMsg = data.getErrorMsg();
                            Intrinsics.checkNotNullExpressionValue(errorMsg, "data.errorMsg");
                            ToastUtil.INSTANCE.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    public void deleteRecord() {

        // Same guard as saveRecord: before any successful translation, recordId is still -1.
        if (recordId == -1L) {

            String string = AnalyticsManager.getInstance().getContext().getString(R.string.string_system_error);
            ToastUtil.INSTANCE.showToast(string);
            return;
        }

        TextTranslateModel textTranslateModel = getModel();
        if (textTranslateModel != null) {
            Call<BaseBean> call = textTranslateModel.deleteRecord(String.valueOf(recordId));
            if (call != null) {

                call.enqueue(new ApiCallback<BaseBean>() {
                    @Override public void onSuccess(BaseBean data, String msg) {
                        if (data.getErrorCode() == 0) {
                            EventListener eventListener = TextTranslatePresenter.this.getView();
                            if (eventListener != null) {
                                eventListener.onDelete();
                            }
                        } else {

                            String errorMsg = data.getErrorMsg();
                            Intrinsics.checkNotNullExpressionValue(errorMsg, "data.errorMsg");
                            ToastUtil.INSTANCE.showToast(errorMsg);
                        }
                    }
                });
            }
        }
    }

    public void translateText(Translate translate) {

        TextTranslateModel textTranslateModel = getModel();
        if (textTranslateModel != null) {
            Call<TranslateRecordBean> call = textTranslateModel.translateText(translate);
            if (call != null) {

                call.enqueue(new ApiCallback<TranslateRecordBean>() {
                    @Override public void onSuccess(TranslateRecordBean data, String msg) {
                        // Only the record id is kept; the view gets no callback here, and a
                        // non-zero error code leaves the previous recordId in place.
                        if (data.getErrorCode() == 0) {

                            // content carries the new record id as a number; e.g. 57 becomes
                            // recordId 57L, enabling save and delete for that record.
                            Number num = data.getContent();
                            Intrinsics.checkNotNullExpressionValue(num, "data.content");
                            TextTranslatePresenter.this.setRecordId(num.longValue());
                        }
                    }
                });
            }
        }
    }

    public final void setRemainTimes(RemainFreeTranslationTimesBean remainFreeTranslationTimesBean) {
        this.remainTimes = remainFreeTranslationTimesBean;
    }

    /**
     * Edits the cached bean in place; before loadRemainTimes has succeeded there is no bean and
     * the value is dropped.
     */
    public final void updateFreeTimes(int i) {

        RemainFreeTranslationTimesBean remainFreeTranslationTimesBean = this.remainTimes;
        if (remainFreeTranslationTimesBean != null) {
            remainFreeTranslationTimesBean.setFreeTimes(i);
        }
    }

    @Override
    public TextTranslateModel createModel() {
        return new TextTranslateModel(getContext());
    }

    public final RemainFreeTranslationTimesBean getRemainTimes() {
        return this.remainTimes;
    }

    public final long getRecordId() {
        return this.recordId;
    }

    public final void setRecordId(long j) {
        this.recordId = j;
    }
}
