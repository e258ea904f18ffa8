// Stand-in for the Youdao translate SDK's error codes (the SDK is not served from Maven Central):
// the failures the translation service stand-in and the network can give.
package com.youdao.sdk.ydtranslate;

public enum TranslateErrorCode {
    UN_SPECIFIC_ERROR(1, "翻译失败"),
    HTTP_REQUEST_ERROR(2, "网络请求失败"),
    QUERY_EMPTY(101, "翻译内容为空"),
    LANGUAGE_NOT_SUPPORTED(102, "不支持的语言类型"),
    TRANS_UNSUPPORT_OCRTYPE(5001, "不支持的识别类型"),
    TRANS_UNSUPPORT_OCR_IMG_TYPE(5002, "不支持的图片类型"),
    TRANS_UNSUPPORT_OCR_LANG_TYPE(5003, "不支持的识别语言"),
    TRANS_QUERY_IMAGE_TOO_LARGE(5004, "图片过大"),
    TRANS_UNSUPPORT_OCR_IMG_FILE(5005, "无法读取图片"),
    TRANS_EMPTY_IMG_FILE(5006, "图片为空"),
    TRANS_IMG_DECRYPT_ERROR(5201, "图片解密失败"),
    TRANS_OCR_PARA_QUERY_FAILED(5301, "未识别到文字"),
    TRANS_OCR_MAX_QUERY_COUNT_ERROR(5411, "识别次数超出限制"),
    TRANS_OCR_MAX_QUERY_SIZE_ERROR(5412, "识别内容超出限制");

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
