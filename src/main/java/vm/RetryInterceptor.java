package vm;

import com.lib.wd.util.log.KLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request again when the connection fails, at most maxRetry more times. A reply from the
 * server, whatever its code, is not retried.
 */
public class RetryInterceptor implements Interceptor {
    public final int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Each attempt sends the same Request object again.
        Request request = chain.request();
        int retry = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                // Example: maxRetry 2 allows three attempts in all, and 0 allows one. A cancelled
                // call fails at once, without a retry.
                if (retry >= maxRetry || chain.call().isCanceled()) {
                    throw e;
                }
                retry++;
                KLog.INSTANCE.d("http", "retry " + retry + "/" + maxRetry + " " + request.url() + ": " + e);
            }
        }
    }
}
