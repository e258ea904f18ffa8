// Stand-in for the Youdao online text translator (the SDK is not served from Maven Central): sends
// the text to the translation service stand-in, whose address is the app's translate_url setting.
package com.youdao.sdk.ydonlinetranslate;

import analytics.AnalyticsManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a text to the translation service as an OkHttp form and hands the answer to a
 * TranslateListener. lookup builds the form from the TranslateParameters, and post resolves the
 * path against the configured translateUrl and reads the JSON reply. A URL that does not parse, a
 * failed call or a non-2xx status gives HTTP_REQUEST_ERROR, an unreadable body gives
 * UN_SPECIFIC_ERROR, and a nonzero errorCode goes through TranslateErrorCode.fromCode.
 */
public class Translator {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final TranslateParameters parameters;

    private Translator(TranslateParameters parameters) {
        this.parameters = parameters;
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator(parameters);
    }

    /** Translates input; the listener hears the result or the error on a background thread. */
    public void lookup(String input, String requestId, TranslateListener listener) {
        FormBody body = new FormBody.Builder()
                .add("q", input)
                .add("from", parameters.getFrom().getCode())
                .add("to", parameters.getTo().getCode())
                .add("source", parameters.getSource())
                .build();
        post(CLIENT, "api/translate", body, requestId, listener);
    }

    /** Posts the form to the translation service at path; the listener hears its translation. */
    static void post(OkHttpClient client, String path, FormBody body, String requestId, TranslateListener listener) {
        HttpUrl url = HttpUrl.parse(AnalyticsManager.getInstance().getConfig().translateUrl);
        if (url == null) {
            listener.onError(TranslateErrorCode.HTTP_REQUEST_ERROR, requestId);
            return;
        }
        Request request = new Request.Builder().url(url.resolve(path)).post(body).build();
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
