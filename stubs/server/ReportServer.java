// Stand-in for the device-data report service the payment-SDK code reports to: a local server on
// 127.0.0.1 that records every request it gets and answers from what it has recorded.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * POST /report takes {userId, os, type, data} and answers {success, resultCode, reportCount};
 * POST /logCollect takes {userId} and answers {success}. Other paths answer 404.
 */
public final class ReportServer {
    private static MockWebServer server;
    /** The bodies received, in order, with the path under "path". */
    private static final List<JsonObject> received = new ArrayList<>();

    private ReportServer() {
    }

    /** Starts afresh on 127.0.0.1 (port 0 picks a free one) and returns the base URL. */
    public static synchronized String start(int port) throws IOException {
        shutdown();
        received.clear();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request.getPath(), request.getBody().readUtf8());
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    public static synchronized void shutdown() throws IOException {
        if (server != null) {
            server.shutdown();
            server = null;
        }
    }

    public static synchronized List<JsonObject> received() {
        return new ArrayList<>(received);
    }

    private static synchronized MockResponse answer(String path, String body) {
        JsonObject request;
        try {
            request = JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            return new MockResponse().setResponseCode(400);
        }
        String userId = Replies.string(request, "userId");
        JsonObject reply = new JsonObject();
        if ("/logCollect".equals(path)) {
            request.addProperty("path", path);
            received.add(request);
            reply.addProperty("success", !userId.isEmpty());
        } else if ("/report".equals(path)) {
            if (Replies.string(request, "type").isEmpty()) {
                reply.addProperty("success", false);
                reply.addProperty("resultCode", "MISSING_TYPE");
            } else {
                request.addProperty("path", path);
                received.add(request);
                int count = 0;
                for (JsonObject got : received) {
                    count += "/report".equals(Replies.string(got, "path"))
                            && userId.equals(Replies.string(got, "userId")) ? 1 : 0;
                }
                reply.addProperty("success", true);
                reply.addProperty("resultCode", "OK");
                reply.addProperty("reportCount", count);
            }
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(reply.toString());
    }
}
