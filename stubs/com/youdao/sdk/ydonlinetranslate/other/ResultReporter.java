// Stand-in for the Youdao SDK's usage reporter (the SDK is not served from Maven Central): counts
// the OCR results per error code instead of sending them anywhere.
package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ResultReporter {
    public static final Map<Integer, Integer> counts = new ConcurrentHashMap<>();

    private ResultReporter() {
    }

    public static void report(OCRTranslateResult result) {
        counts.merge(result.getErrorCode(), 1, Integer::sum);
    }
}
