/*
 * Serves as the base for translate request parameters. Each setter stores one value under a short
 * fixed key through the inherited addParam, and the context, app secret and session id are kept as
 * fields for subclasses.
 */
package com.youdao.sdk.app.other;

import android.content.Context;

import params.RequestParams;

public abstract class TranslateRequestParams extends RequestParams {
    public String appSecret;
    public String sessionId;
    public Context context;

    public TranslateRequestParams(Context c) {
        this.context = c;
    }

    public void setQuery(String query) {
        addParam("q", query);
    }

    public void setSourceLang(String sourceLang) {
        addParam("z", sourceLang);
    }

    public void setAppKey(String key) {
        addParam("appKey", key);
    }

    public void setScaleFactor(float scale) {
        // The float becomes text by concatenation, so 1.5f becomes 1.5.
        addParam("sc_a", scale + "");
    }

    public void setType(String type) {
        addParam("o", type);
    }

    public void setPackageName(String packageName) {
        addParam("pkn", packageName);
    }
}
