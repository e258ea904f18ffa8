// Stand-in for the Youdao SDK's HTTP client (the SDK is not served from Maven Central): posts the
// parameters as a form with OkHttp and hands the answer to the callback on a background thread.
package http;

import common.HttpError;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private HttpClient() {
    }

    public interface ResultCallback {
        void onResult(String result);

        void onError(HttpError error);
    }

    /** timeout in milliseconds, for the whole call. */
    public static void request(String url, Map<String, String> params, ResultCallback callback, int timeout) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            callback.onError(HttpError.NETWORK_ERROR);
            return;
        }
        CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(HttpError.NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    if (!r.isSuccessful() || r.body() == null) {
                        callback.onError(HttpError.HTTP_STATUS_ERROR);
                        return;
                    }
                    callback.onResult(r.body().string());
                }
            }
        });
    }
}
