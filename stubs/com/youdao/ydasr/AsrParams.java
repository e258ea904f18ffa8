// Stand-in for the Youdao streaming speech SDK's session parameters (the SDK is not served from
// Maven Central): the values one streaming session is built with, each with its default.
package com.youdao.ydasr;

import java.util.Map;

public final class AsrParams {
    private final Map<String, String> params;

    public AsrParams(Map<String, String> params) {
        this.params = params;
    }

    public final void addParam$ydasr_release(String key, String value) {
        params.put(key, value);
    }

    private String get(String key, String fallback) {
        String value = params.get(key);
        return value == null ? fallback : value;
    }

    public final String getFrom$ydasr_release() {
        return get("from", "zh-CHS");
    }

    public final String getTo$ydasr_release() {
        return get("to", "en");
    }

    public final String getAppKey$ydasr_release() {
        return get("APP_KEY", "");
    }

    public final int getRecordRate$ydasr_release() {
        return Integer.parseInt(get("rate", "16000"));
    }

    public final int getChannel$ydasr_release() {
        return Integer.parseInt(get("channel", "1"));
    }

    public final String getFormat$ydasr_release() {
        return get("format", "pcm");
    }

    public final String getTransPattern$ydasr_release() {
        return get("transPattern", "stream");
    }

    /** Silence before the first words that counts as a silent start, in ms. */
    public final long getTimeoutStart$ydasr_release() {
        return Long.parseLong(get("timeoutStart", "5000"));
    }

    /** Silence after the last words that counts as a silent end, in ms. */
    public final long getTimeoutEnd$ydasr_release() {
        return Long.parseLong(get("timeoutEnd", "3000"));
    }

    public final long getSentenceTimeout$ydasr_release() {
        return Long.parseLong(get("sentenceTimeout", "1000"));
    }

    /** Whether stop leaves closing the socket to the service. */
    public final boolean isWaitServerDisconnect$ydasr_release() {
        return Boolean.parseBoolean(get("waitServerDisconnect", "false"));
    }

    public final long getConnectTimeout() {
        return Long.parseLong(get("connectTimeout", "10000"));
    }
}
