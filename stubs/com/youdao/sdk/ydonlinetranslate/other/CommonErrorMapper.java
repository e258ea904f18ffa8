// Stand-in for the Youdao SDK's mapping of the error codes all its services share (the SDK is not
// served from Maven Central).
package com.youdao.sdk.ydonlinetranslate.other;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;

public final class CommonErrorMapper {
    private CommonErrorMapper() {
    }

    /** Codes below 5000 are common to all services; any other code is UN_SPECIFIC_ERROR here. */
    public static TranslateErrorCode mapCommonError(int errorCode) {
        return errorCode < 5000 ? TranslateErrorCode.fromCode(errorCode) : TranslateErrorCode.UN_SPECIFIC_ERROR;
    }
}
