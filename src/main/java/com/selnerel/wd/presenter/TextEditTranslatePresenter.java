/*
 * Drives the text translation screen. checkFreeTimes consumes a free use and tells the view on
 * success; any nonzero error code opens the recharge page through the analytics jump helper with
 * "text_pay_int". translate sends a Translate result to the server to be recorded. The presenter
 * also holds the screen's source text, target text and the saved record's id.
 */
package com.selnerel.wd.presenter;

import analytics.AnalyticsManager;

import android.content.Context;

import api.ApiCallback;

import retrofit2.Call;

import com.selnerel.wd.model.TextEditTranslateModel;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.TranslateRecordBean;
import com.lib.wd.mvp.BasePresenter;
import com.youdao.sdk.ydtranslate.Translate;

import mvpview.TextEditTranslateView;

import kotlin.jvm.internal.Intrinsics;

public final class TextEditTranslatePresenter extends BasePresenter<TextEditTranslateModel, TextEditTranslateView> {
    public String sourceText = "";
    public String targetText = "";
    /**
     * -1 until a translate call succeeds with content.
     */
    public long recordId = -1L;
    public TextEditTranslatePresenter(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public TextEditTranslateModel createModel() {
        return new TextEditTranslateModel(this.getContext());
    }
    /**
     * 扣除翻译次数
     */
    public void checkFreeTimes() {
        TextEditTranslateModel model = this.getModel();
        if (model != null) {
            Call<BaseBean> request = model.consumeFreeTimes();
            if (request != null) {
                ApiCallback<BaseBean> callback = new ApiCallback<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean data, String msg) {
                        if (data.getErrorCode() == 0) {
                            TextEditTranslateView view = viewOf(TextEditTranslatePresenter.this);
                            if (view != null) {
                                view.onFreeTimesUsed();
                            }
                        } else {
                            AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("text_pay_int"
                            );
                        }

                    }
                };
                request.enqueue(callback);
            }
        }
    }

    /**
     * The response arrives asynchronously, so getRecordId called right after translate still
     * returns the earlier value.
     */
    public void translate(  final  Translate value){
        TextEditTranslateModel model = this.getModel();
        if (model != null) {
            Call<TranslateRecordBean> request = model.fetchTranslateRecord(value);
            if (request != null) {
                // TranslateRecordCallback keeps the id the server gave the new record.
                ApiCallback<TranslateRecordBean> callback = new TranslateRecordCallback(this);
                request.enqueue(callback);
            }
        }
    }


    public final String getSourceText() {
        return this.sourceText;
    }

    public final void setSourceText( String sourceText) {

        this.sourceText = sourceText;
    }



    public final String getTargetText() {
        return this.targetText;
    }

    public final void setTargetText( String targetText) {

        this.targetText = targetText;
    }

    public final long getRecordId() {
        return this.recordId;
    }

    public final void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public static final TextEditTranslateView viewOf(TextEditTranslatePresenter presenter) {
        return presenter.getView();
    }
}
