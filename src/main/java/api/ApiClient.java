/*
 * Builds one shared Retrofit client for ApiService: an OkHttp client with custom TLS settings,
 * three interceptors and fixed timeouts, aimed at the base URL from the analytics config.
 * getInstance creates it on first call and returns that same object afterwards.
 */
package api;

import analytics.AnalyticsManager;

import retrofit2.Retrofit;

import retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import vm.RetryInterceptor;

public class ApiClient {
    public static ApiClient instance;
    public final ApiService api;

    public ApiClient() {
        // Interceptors run in the order added: headers first, then logging, then retry.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().sslSocketFactory(re.TlsSettings.socketFactory(), re.TlsSettings.trustManager())
                .hostnameVerifier(re.TlsSettings.hostnameVerifier())
                .addInterceptor(new vm.HeaderInterceptor())
                .addInterceptor(new vm.LoggingInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();

        // The base URL is read only here, so the config must hold it before the first getInstance
        // call; later config changes never reach this client.
        api = new Retrofit.Builder().baseUrl(AnalyticsManager.getInstance().getConfig().baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    public ApiService getApi() {
        return api;
    }
}
