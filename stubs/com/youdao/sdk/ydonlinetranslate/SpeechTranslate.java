// Stand-in for the Youdao speech translator (the SDK is not served from Maven Central): sends the
// recorded speech to the translation service stand-in, whose address is the translate_url setting.
package com.youdao.sdk.ydonlinetranslate;

import com.youdao.sdk.ydtranslate.TranslateListener;

import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

public class SpeechTranslate {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final SpeechTranslateParameters parameters;

    private SpeechTranslate(SpeechTranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static SpeechTranslate getInstance(SpeechTranslateParameters parameters) {
        return new SpeechTranslate(parameters);
    }

    /**
     * Recognises and translates the speech in wavBase64 (a Base64 WAV); the listener hears the
     * result, whose query is the recognised text, or the error on a background thread.
     */
    public void lookup(String wavBase64, String requestId, TranslateListener listener) {
        FormBody body = new FormBody.Builder()
                .add("q", wavBase64)
                .add("from", parameters.from.getCode())
                .add("to", parameters.to.getCode())
                .add("source", parameters.source)
                .add("rate", String.valueOf(parameters.rate))
                .add("voice", String.valueOf(parameters.voice))
                .build();
        OkHttpClient client = CLIENT.newBuilder().callTimeout(parameters.timeout, TimeUnit.MILLISECONDS).build();
        Translator.post(client, "api/speechtranslate", body, requestId, listener);
    }
}
