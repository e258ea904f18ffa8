// Stand-in for the Youdao streaming speech SDK's result (the SDK is not served from Maven
// Central): one message of the service, read with Gson.
package com.youdao.ydasr.asrengine.model;

public final class AsrResult {
    private String errorCode;
    private String lang;
    private Result result;

    public String getErrorCode() {
        return errorCode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public Result getResult() {
        return result;
    }

    /** The sentence heard so far, its translation, and whether it may still change. */
    public static final class Result {
        private String context;
        private String tranContent;
        private boolean partial;

        public String getContext() {
            return context;
        }

        public String getTranContent() {
            return tranContent;
        }

        public boolean getPartial() {
            return partial;
        }
    }
}
