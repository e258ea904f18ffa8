// Stand-in for the Youdao speech translator (the SDK is not served from Maven Central): sends the
// recorded speech to the translation service stand-in, whose address is the translate_url setting.
package com.youdao.sdk.ydonlinetranslate;

import analytics.AnalyticsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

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
        HttpUrl url = HttpUrl.parse(AnalyticsManager.getInstance().getConfig().translateUrl);
        if (url == null) {
            listener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, requestId);
            return;
        }
        FormBody body = new FormBody.Builder()
                .add("q", wavBase64)
                .add("from", parameters.from.getCode())
                .add("to", parameters.to.getCode())
                .add("source", parameters.source)
                .add("rate", String.valueOf(parameters.rate))
                .add("voice", String.valueOf(parameters.voice))
                .build();
        Request request = new Request.Builder().url(url.resolve("api/speechtranslate")).post(body).build();
        OkHttpClient client = CLIENT.newBuilder().callTimeout(parameters.timeout, TimeUnit.MILLISECONDS).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, requestId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                JsonObject reply;
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        listener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, requestId);
                        return;
                    }
                    reply = JsonParser.parseString(r.body().string()).getAsJsonObject();
                } catch (IOException | RuntimeException e) {
                    listener.onError(TranslateErrorCode.UN_SPECIFIC_ERROR, requestId);
                    return;
                }
                int errorCode = reply.get("errorCode").getAsInt();
                if (errorCode != 0) {
                    listener.onError(TranslateErrorCode.fromCode(errorCode), requestId);
                    return;
                }
                List<String> translations = new ArrayList<>();
                JsonArray array = reply.getAsJsonArray("translation");
                for (int i = 0; i < array.size(); i++) {
                    translations.add(array.get(i).getAsString());
                }
                String query = reply.get("query").getAsString();
                listener.onResult(new Translate(query, translations, reply.get("speakUrl").getAsString()), query, requestId);
            }
        });
    }
}
