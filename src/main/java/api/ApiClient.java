package api;

import analytics.AnalyticsManager;

import go.mi_2;

import hb.wf_2;

import java.util.concurrent.TimeUnit;

import ob.jk_2;

import vm.do__2;

public class ApiClient {
    public static ApiClient instance;
    public final ApiService api;

    public ApiClient() {
        jk_2 okHttpClient = new jk_2.rm_2().wp(re.ct_2.ij(), re.ct_2.do__4())
                .ui(re.ct_2.ct())
                .rm(new vm.ct_2())
                .rm(new vm.rm_2())
                .rm(new do__2(3))
                .ij(15, TimeUnit.SECONDS)
                .bp(30, TimeUnit.SECONDS)
                .lw(30, TimeUnit.SECONDS)
                .do__4();

        // The base URL is read from the AnalyticsManager config only once, so a later config
        // change does not reach an existing instance.
        api = new mi_2.ct_2().do__4(AnalyticsManager.getInstance().getConfig().baseUrl)
                .ki(okHttpClient)
                .rm(wf_2.ij())
                .ct(wi.rm_2.ij())
                .jd()
                .ij(ApiService.class);
    }

    /**
     * The check inside the lock stops two threads that both saw null from each building a client.
     */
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
