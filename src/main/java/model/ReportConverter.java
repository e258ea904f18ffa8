/*
 * Converts between this app's report types and the RPC request and reply: ReportParams becomes a
 * DataReportRequest marked as coming from android, and the JSON reply becomes a ReportResult.
 */
package model;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import java.util.HashMap;

import org.json.JSONObject;

public final class ReportConverter {

    public static DataReportRequest toRequest(ReportParams params) {
        DataReportRequest request = new DataReportRequest();
        request.os = "android";
        request.type = params.type;
        // The map is copied, so later changes to params.data do not change a request that was
        // already built.
        request.data = new HashMap<>(params.data);
        return request;
    }

    /** reply is the service's JSON answer, or null when there was none. */
    public static ReportResult toResult(JSONObject reply) {
        ReportResult result = new ReportResult();
        // A missing field keeps its default: false for success, null for resultCode (given as
        // optString's fallback), and 0 for reportCount.
        if (reply != null) {
            result.success = reply.optBoolean("success");
            result.resultCode = reply.optString("resultCode", null);
            result.reportCount = reply.optInt("reportCount");
        }
        return result;
    }
}
