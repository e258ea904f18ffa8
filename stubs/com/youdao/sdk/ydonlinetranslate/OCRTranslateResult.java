// Stand-in for the Youdao OCR translate result (the SDK is not served from Maven Central): read
// from the JSON answer of the OCR service stand-in.
package com.youdao.sdk.ydonlinetranslate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class OCRTranslateResult {
    private final int errorCode;
    private final String sourceText;
    private final String translation;

    /** An answer that is not JSON reads as error 1 (UN_SPECIFIC_ERROR). */
    public OCRTranslateResult(String json) {
        JsonObject reply;
        try {
            reply = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            reply = new JsonObject();
            reply.addProperty("errorCode", 1);
        }
        errorCode = reply.has("errorCode") ? reply.get("errorCode").getAsInt() : 1;
        sourceText = reply.has("context") ? reply.get("context").getAsString() : "";
        translation = reply.has("tranContent") ? reply.get("tranContent").getAsString() : "";
    }

    public boolean success() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The text recognised in the image. */
    public String getSourceText() {
        return sourceText;
    }

    public String getTranslation() {
        return translation;
    }
}
