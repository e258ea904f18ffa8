// Stand-in for the Youdao translate SDK's error codes (the SDK is not served from Maven Central):
// the failures the translation service stand-in and the network can give.
package com.youdao.sdk.ydtranslate;

public enum TranslateErrorCode {
    UN_SPECIFIC_ERROR(1, "翻译失败"),
    HTTP_REQUEST_ERROR(2, "网络请求失败"),
    QUERY_EMPTY(101, "翻译内容为空"),
    LANGUAGE_NOT_SUPPORTED(102, "不支持的语言类型");

    private final int code;
    private final String message;

    TranslateErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** The error with this code from the service; UN_SPECIFIC_ERROR for one it does not know. */
    public static TranslateErrorCode fromCode(int code) {
        for (TranslateErrorCode error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return UN_SPECIFIC_ERROR;
    }
}
