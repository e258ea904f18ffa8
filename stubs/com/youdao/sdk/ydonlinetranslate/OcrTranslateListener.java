// Stand-in for the Youdao OCR translate listener (the SDK is not served from Maven Central): told
// on a background thread.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

public interface OcrTranslateListener {
    void onResult(OCRTranslateResult result, String query, String tag);

    void onError(TranslateErrorCode errorCode, String tag);
}
