/*
 * Wraps the report service's two calls, logCollect and report. Each builds its own JSON body and
 * passes it to post, which appends the call name to baseUrl, sends it through one shared
 * OkHttpClient and parses the JSON reply. Every failure, whether a bad status, an I/O error or
 * unparsable JSON, ends as false or null instead of an exception, so callers only have to check
 * the result.
 */
package backend;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import java.io.IOException;

import app.utils.AlipayLogger;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the device-data report service: each call POSTs a JSON body to baseUrl + path and
 * blocks for the JSON answer, so it must not run on the main thread.
 */
public class ReportBackend {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * One client per backend, reused for every call so its connections can be pooled.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final String baseUrl;
    private final String userId;

    public ReportBackend(String baseUrl, String userId) {
        this.baseUrl = baseUrl;
        this.userId = userId;
    }

    /** Asks the service to collect the user's logs; false when it refuses or cannot be reached. */
    public boolean logCollect(String userId) {
        try {
            // The userId argument is sent here, not the userId field given to the constructor.
            JSONObject reply = post("logCollect", new JSONObject().put("userId", userId));
            // A reply with no boolean success field counts as false, because optBoolean defaults
            // to false.
            return reply != null && reply.optBoolean("success");
        } catch (JSONException e) {
            return false;
        }
    }

    /** The service's answer, or null when it cannot be reached. */
    public JSONObject report(DataReportRequest request) {
        try {
            return post("report", new JSONObject().put("userId", userId).put("os", request.os)
                    .put("type", request.type).put("data", new JSONObject(request.data)));
        } catch (JSONException e) {
            return null;
        }
    }

    private JSONObject post(String path, JSONObject body) {
        // baseUrl and path are joined with no separator, so baseUrl must end with a slash: a base
        // ending in /api/ gives /api/report.
        Request request = new Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(body.toString(), JSON)).build();
        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status yields null without reading the body; try-with-resources closes the
            // response on every path.
            return response.isSuccessful() ? new JSONObject(response.body().string()) : null;
        } catch (IOException | JSONException e) {
            // Logged and turned into null, so callers see an unreachable service and a bad reply
            // the same way.
            AlipayLogger.logException(e);
            return null;
        }
    }
}
