/*
 * Runs the report client against a local report service started for each test, checking what the
 * service receives and what the client makes of its answers. Before each test, the service starts
 * on a free port and the backend factory's report URL is pointed at it. The client singleton is
 * also cleared, so getInstance builds a client for that URL. After each test, the service is
 * stopped and the URL cleared.
 */
package com.paysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.main.wd.AppTestBase;

import backend.BackendFactory;
import model.ReportParams;
import model.ReportResult;
import report.ReportClient;
import report.ReportClientImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ReportServer;

public class ReportClientTest extends AppTestBase {

    @Before
    public void startReportService() throws Exception {
        // Port 0 lets the system choose a free port; start returns the URL to use.
        BackendFactory.reportUrl = ReportServer.start(0);
        // Clearing the singleton makes getInstance build a new client instead of reusing one from
        // an earlier test.
        ReportClientImpl.instance = null;
    }

    @After
    public void stopReportService() throws Exception {
        ReportServer.shutdown();
        BackendFactory.reportUrl = null;
    }

    private static ReportParams params(String type) {
        ReportParams params = new ReportParams();
        params.type = type;
        // Every report carries a device model, so the payload's data map can be checked.
        params.data.put("model", "P40");
        return params;
    }

    @Test
    public void reportsReachTheServiceAndItsAnswerComesBack() throws Exception {
        ReportClient client = ReportClientImpl.getInstance(RuntimeEnvironment.getApplication(), "u1");
        assertTrue(client.logCollect("u1"));
        client.report(params("device"));
        ReportResult result = client.report(params("device"));

        assertTrue(result.success);
        assertEquals("OK", result.resultCode);
        // The service received three requests in all, the log-collect call and two reports.
        // reportCount is 2, so it counts only the reports.
        assertEquals(2, result.reportCount);
        List<JsonObject> got = ReportServer.received();
        assertEquals(3, got.size());
        // The third request is the last report; it must carry the user id, "android" as os and the
        // data map.
        JsonObject last = got.get(2);
        assertEquals("u1", last.get("userId").getAsString());
        assertEquals("android", last.get("os").getAsString());
        assertEquals("P40", last.getAsJsonObject("data").get("model").getAsString());
    }

    @Test
    public void refusedOrUnreachableReportsFail() throws Exception {
        // Without a context no client is built.
        assertNull(ReportClientImpl.getInstance(null, "u1"));
        ReportClient client = ReportClientImpl.getInstance(RuntimeEnvironment.getApplication(), "u1");
        // An empty user id is refused.
        assertFalse(client.logCollect(""));

        ReportResult refused = client.report(params(""));
        assertFalse(refused.success);
        // The service rejects an empty type with MISSING_TYPE.
        assertEquals("MISSING_TYPE", refused.resultCode);

        ReportServer.shutdown();
        ReportResult unreachable = client.report(params("device"));
        assertFalse(unreachable.success);
        // With the service down, the report fails and carries no result code, since no answer came
        // back.
        assertNull(unreachable.resultCode);
    }
}
