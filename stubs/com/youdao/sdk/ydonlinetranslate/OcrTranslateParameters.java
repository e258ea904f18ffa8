// Stand-in for the Youdao OCR translate parameters (the SDK is not served from Maven Central): the
// two languages, written out with the SDK's request parameters.
package com.youdao.sdk.ydonlinetranslate;

import android.content.Context;

import com.youdao.sdk.app.other.DeviceInfo;
import com.youdao.sdk.app.other.TranslateRequestParams;

import language.Language;

public class OcrTranslateParameters {
    private static final int TIMEOUT_MILLIS = 15000;

    private final Language from;
    private final Language to;

    public OcrTranslateParameters(Language from, Language to) {
        this.from = from;
        this.to = to;
    }

    /** The form-encoded request: the Base64 image (query), both languages and the package. */
    public String paramString(Context context, String query) {
        TranslateRequestParams params = new TranslateRequestParams(context) {
        };
        params.setQuery(query);
        params.setSourceLang(from.getCode());
        params.addParam("to", to.getCode());
        params.setPackageName(DeviceInfo.getInstance(context).getPackageName());
        return params.encode();
    }

    public int getTimeout() {
        return TIMEOUT_MILLIS;
    }
}
