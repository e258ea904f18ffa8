// Stand-in for the Youdao translate SDK's result listener (the SDK is not served from Maven
// Central): told on a background thread.
package com.youdao.sdk.ydtranslate;

import java.util.List;

public interface TranslateListener {
    void onError(TranslateErrorCode errorCode, String requestId);

    void onResult(Translate result, String input, String requestId);

    void onResult(List<Translate> results, List<String> inputs, List<TranslateErrorCode> errorCodes, String requestId);
}
