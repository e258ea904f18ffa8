/*
 * Sends an OCR translation request and turns the reply into listener callbacks. translateOcr signs
 * the parameter string built from the query, posts the two signed values to the domestic or
 * international OCR host, and on a reply builds an OCRTranslateResult, reports it, and calls
 * onResult or onError. Server error codes become TranslateErrorCode values by trying the common
 * mapping first and then the OCR-specific codes.
 */
package com.youdao.sdk.ydonlinetranslate.other;

import analytics.AnalyticsManager;

import android.content.Context;

import com.youdao.sdk.ydonlinetranslate.OCRTranslateResult;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateListener;
import com.youdao.sdk.ydonlinetranslate.OcrTranslateParameters;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;

import java.util.HashMap;
import java.util.Map;

import http.HttpClient;

import log.Logger;

import common.HttpError;
import common.RequestSigner;
import sdk.SdkInitializer;

public class OcrTranslateHelper {
    public static TranslateErrorCode mapErrorCode(int errorCode) {
        return mapOcrErrorCode(errorCode);
    }

    /**
     * Codes that the common mapper resolves are returned as is. Only codes it leaves as
     * UN_SPECIFIC_ERROR are matched here, so 5004 gives TRANS_QUERY_IMAGE_TOO_LARGE, and a code
     * that neither step knows stays UN_SPECIFIC_ERROR.
     */
    private static TranslateErrorCode mapOcrErrorCode(int errorCode) {
        TranslateErrorCode trCode = CommonErrorMapper.mapCommonError(errorCode);
        TranslateErrorCode unSpecificError = TranslateErrorCode.UN_SPECIFIC_ERROR;
        if (trCode != unSpecificError) {
            return trCode;
        }
        if (errorCode == 5001) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCRTYPE;
        }
        if (errorCode == 5002) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_TYPE;
        }
        if (errorCode == 5003) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCR_LANG_TYPE;
        }
        if (errorCode == 5004) {
            return TranslateErrorCode.TRANS_QUERY_IMAGE_TOO_LARGE;
        }
        if (errorCode == 5005) {
            return TranslateErrorCode.TRANS_UNSUPPORT_OCR_IMG_FILE;
        }
        if (errorCode == 5006) {
            return TranslateErrorCode.TRANS_EMPTY_IMG_FILE;
        }
        if (errorCode == 5201) {
            return TranslateErrorCode.TRANS_IMG_DECRYPT_ERROR;
        }
        if (errorCode == 5301) {
            return TranslateErrorCode.TRANS_OCR_PARA_QUERY_FAILED;
        }
        if (errorCode == 5411) {
            return TranslateErrorCode.TRANS_OCR_MAX_QUERY_COUNT_ERROR;
        }
        if (errorCode == 5412) {
            return TranslateErrorCode.TRANS_OCR_MAX_QUERY_SIZE_ERROR;
        }
        return unSpecificError;
    }

    public static void translateOcr(final String query, final OcrTranslateListener listener, OcrTranslateParameters ocrTranslateParameters, Context con, final String tag) {
        String api = "/ocrtransopenapi";
        Map<String, String> paramMap = new HashMap<>();
        // The signer's result is indexed at 0 and 1: the first value is sent as s and the second
        // as et. Only these two entries go into the request map.
        String[] signs = RequestSigner.sign(ocrTranslateParameters.paramString(con, query));
        paramMap.put("s", signs[0]);
        paramMap.put("et", signs[1]);
        String host = AnalyticsManager.getInstance().getConfig().ocrUrl;
        // International mode replaces ocrUrl with ocrInterUrl, and the path is appended to
        // whichever host is chosen.
        if (SdkInitializer.isInternational()) {
            host = AnalyticsManager.getInstance().getConfig().ocrInterUrl;
        }
        HttpClient.request(host + api, paramMap, new HttpClient.ResultCallback() {
            @Override
            public void onResult(String strResult) {
                // Without a listener, the reply is neither parsed nor reported.
                if (listener != null) {
                    OCRTranslateResult result = new OCRTranslateResult(strResult);
                    ResultReporter.report(result);
                    if (result.success()) {
                        // The original query and the caller's tag are handed back so the caller
                        // can match the result to its request.
                        listener.onResult(result, query, tag);
                    } else {
                        listener.onError(OcrTranslateHelper.mapErrorCode(result.getErrorCode()), tag);
                    }
                }
            }

            @Override
            public void onError(HttpError error) {
                // The HttpError name appears only in this log, and the listener receives only
                // HTTP_REQUEST_ERROR.
                Logger.logError("recogniz voice  http error:" + error.name());
                OcrTranslateListener ocrTranslateListener = listener;
                if (ocrTranslateListener != null) {
                    ocrTranslateListener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, tag);
                }
            }
        }, ocrTranslateParameters.getTimeout());
    }
}
