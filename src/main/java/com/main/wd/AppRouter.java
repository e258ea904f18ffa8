/*
 * Each IJump call is handed to the matching screen's start or launch method, with the context that
 * context() picks at the moment of the call. TranslateApp creates one router with the Application
 * and sets it as the config's jump handler. Screens that show a record get the RecordBean itself;
 * the others get a source tag or a type. uploadOaid is the only call that does not open a screen:
 * it sends the id to the server and ignores the answer.
 */
package com.main.wd;

import analytics.AnalyticsManager;

import android.content.Context;

import api.ApiCallback;
import api.ApiClient2;

import com.almefen.wd.activity.VoiceTranslateActivity;
import com.almefen.wd.activity.ConcurrentTranslateActivity;
import com.lanbefen.wd.activity.RechargeActivity;
import com.lib.wd.bean.BaseBean;
import com.lib.wd.bean.RecordBean;
import com.lib.wd.util.IJump;
import com.home.wd.activity.CollectActivity;
import com.home.wd.activity.RecordInfoActivity;
import com.home.wd.activity.TranslateRecordActivity;
import com.calnodor.wd.activity.PreViewTextActivity;
import com.calnodor.wd.activity.TextTranslateActivity;
import com.selnerel.wd.activity.ImgTranslateActivity;
import com.login.wd.activity.LoginActivity;
import com.main.wd.activity.MainActivity;
import com.main.wd.activity.UserPolicyActivity;

/**
 * Opens each screen through its own start method, from the screen shown now (or the application
 * before any is shown).
 */
public final class AppRouter implements IJump {
    /**
     * The Application given at construction, kept as the fallback so a screen can still be started
     * when no activity is held.
     */
    public final Context appContext;

    public AppRouter(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Picked again on every call, never cached: the analytics manager's activity when it is not
     * null, otherwise appContext.
     */
    public Context context() {
        Context activity = AnalyticsManager.getInstance().activity;
        return activity != null ? activity : appContext;
    }

    @Override
    public void gotoMain() {
        MainActivity.Companion.start(context());
    }

    @Override
    public void gotoUserPolicy(int type) {
        UserPolicyActivity.Companion.start(context(), type);
    }

    @Override
    public void gotoImgTraslate(String from) {
        ImgTranslateActivity.Companion.start(context(), from);
    }

    @Override
    public void gotoTextTraslate(String from) {
        TextTranslateActivity.Companion.start(context(), from);
    }

    @Override
    public void gotoVoiceActivity(String from) {
        VoiceTranslateActivity.Companion.start(context(), from);
    }

    @Override
    public void gotoVoiceConcurrentActivity(String from) {
        ConcurrentTranslateActivity.start(context(), from);
    }

    @Override
    public void gotoRecharge(String from) {
        RechargeActivity.Companion.launch(context(), from);
    }

    @Override
    public void gotoLogin(String from) {
        LoginActivity.Companion.start(context(), from);
    }

    @Override
    public void gotoCollect() {
        CollectActivity.start(context());
    }

    @Override
    public void gotoRecordList() {
        TranslateRecordActivity.launcher.start(context());
    }

    @Override
    public void gotoTranslateInfo(RecordBean record) {
        RecordInfoActivity.start(context(), record);
    }

    @Override
    public void gotoPreviewText(RecordBean record) {
        PreViewTextActivity.companion.start(context(), record);
    }

    @Override
    public void uploadOaid(String oaid) {
        // enqueue returns at once; the success handler is empty, so callers learn nothing of the
        // outcome.
        ApiClient2.Companion.service().uploadOaid(oaid).enqueue(new ApiCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data, String msg) {
            }
        });
    }
}
