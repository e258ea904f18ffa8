/*
 * Logs a line before each request goes on and another once the reply or failure comes back. The
 * time taken covers the rest of the chain.
 */
package vm;

import com.lib.wd.util.log.KLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each API request (path and form fields) and its reply (code, time, body) under "http".
 */
public class LoggingInterceptor implements Interceptor {
    /**
     * The most body bytes peekBody reads; a longer reply shows in the log cut off at 4096 bytes.
     */
    private static final long MAX_LOG_BODY = 4096L;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder fields = new StringBuilder();
        // Only form bodies have their fields listed; any other body is logged without them.
        if (request.body() instanceof FormBody) {
            FormBody form = (FormBody) request.body();
            for (int i = 0; i < form.size(); i++) {
                fields.append(' ').append(form.name(i)).append('=').append(form.value(i));
            }
        }
        KLog.INSTANCE.d("http", "--> " + request.method() + " " + request.url() + fields);
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The failure is logged and then rethrown unchanged, so the caller still gets the
            // exception.
            KLog.INSTANCE.d("http", "<-- failed " + request.url() + ": " + e);
            throw e;
        }
        // Measured from just before proceed, so the time includes any interceptors that come later
        // and the network.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start);
        // peekBody leaves the body for the converter.
        String body = response.peekBody(MAX_LOG_BODY).string();
        KLog.INSTANCE.d("http", "<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms) " + body);
        return response;
    }
}
