/*
 * An OkHttp interceptor that copies each request, adds its headers, and passes it on down the
 * chain.
 */
package vm;

import android.text.TextUtils;

import analytics.AnalyticsManager;
import analytics.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every API request carries. The request data itself goes in the jsonData form
 * field, which ApiClient2 builds.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any earlier value instead of adding a second one.
        Request.Builder builder = chain.request().newBuilder()
                .header("Accept", "application/json");
        AppConfig config = AnalyticsManager.getInstance().getConfig();
        // The User-Agent is set only once the config exists and holds a non-empty value; otherwise
        // the request keeps whatever it had.
        if (config != null && !TextUtils.isEmpty(config.userAgent)) {
            builder.header("User-Agent", config.userAgent);
        }
        return chain.proceed(builder.build());
    }
}
