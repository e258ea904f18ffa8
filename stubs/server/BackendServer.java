// Stand-in for the app's backend: a local server on 127.0.0.1 that answers the app's API
// endpoints from in-memory state.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Every request is a form POST whose jsonData field holds the request JSON. Each path has one
 * Handler in {@link #routes()}; an unknown path answers 404.
 */
public final class BackendServer {
    private static MockWebServer server;
    private static BackendState state = new BackendState();

    private BackendServer() {
    }

    /** The endpoints served, one line each. */
    static Map<String, Handler> routes() {
        Map<String, Handler> routes = new HashMap<>();
        routes.put("/global/newRegist", UserApi::register);
        routes.put("/viewUserInfo", UserApi::viewUserInfo);
        routes.put("/getConfig", UserApi::getConfig);
        routes.put("/guiyin/uploadOaid", UserApi::uploadOaid);
        routes.put("/translation/listHis", RecordApi::listHis);
        routes.put("/closeAccount", MeApi::closeAccount);
        routes.put("/order/his", MeApi::orderHistory);
        routes.put("/refund/order", MeApi::refundOrder);
        routes.put("/translation/delHis", RecordApi::delHis);
        routes.put("/translation/mark", RecordApi::mark);
        routes.put("/translation/unmark", RecordApi::unmark);
        routes.put("/translation/listMarkHis", RecordApi::listMarkHis);
        routes.put("/translation/record", RecordApi::record);
        routes.put("/getRemainFreeTranslationTimes", TranslateApi::remainFreeTimes);
        routes.put("/checkRights", TranslateApi::checkRights);
        routes.put("/uploadUseRealTimeSeconds", ConcurrentApi::uploadRealTimeSeconds);
        routes.put("/getSmsCode", LoginApi::getSmsCode);
        routes.put("/checkVerificationCode", LoginApi::checkVerificationCode);
        routes.put("/getPhoneCode", LoginApi::getPhoneCode);
        routes.put("/aliauthUrl", LoginApi::aliauthUrl);
        routes.put("/thirdPartyAccountAuth", LoginApi::thirdPartyAccountAuth);
        routes.put("/products/list", PayApi::listProducts);
        routes.put("/unified/order", PayApi::unifiedOrder);
        routes.put("/order/uploadStatus", PayApi::uploadStatus);
        return Collections.unmodifiableMap(routes);
    }

    /**
     * Starts on 127.0.0.1 with empty state (port 0 picks a free port) and returns the base URL,
     * e.g. "http://127.0.0.1:8080/".
     */
    public static synchronized String start(int port) throws IOException {
        if (server != null) {
            shutdown();
        }
        state = new BackendState();
        MockWebServer webServer = new MockWebServer();
        webServer.setDispatcher(new BackendDispatcher(state, routes()));
        webServer.start(InetAddress.getByName("127.0.0.1"), port);
        server = webServer;
        state.baseUrl = getBaseUrl();
        return state.baseUrl;
    }

    public static synchronized void shutdown() throws IOException {
        if (server != null) {
            MockWebServer webServer = server;
            server = null;
            webServer.shutdown();
        }
    }

    public static synchronized BackendState getState() {
        return state;
    }

    public static synchronized String getBaseUrl() {
        if (server == null) {
            throw new IllegalStateException("backend server is not started");
        }
        return "http://127.0.0.1:" + server.getPort() + "/";
    }

    static final class BackendDispatcher extends Dispatcher {
        private final BackendState state;
        private final Map<String, Handler> routes;

        BackendDispatcher(BackendState state, Map<String, Handler> routes) {
            this.state = state;
            this.routes = routes;
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            HttpUrl url = request.getRequestUrl();
            if (url != null && url.encodedPath().startsWith(RecordApi.AUDIO_PATH)) {
                synchronized (state) {
                    return RecordApi.audio(state, url.encodedPath().substring(RecordApi.AUDIO_PATH.length()));
                }
            }
            Handler handler = url == null ? null : routes.get(url.encodedPath());
            if (handler == null) {
                return new MockResponse().setResponseCode(404);
            }
            JsonObject reply;
            JsonObject params = parse(request.getBody().readUtf8());
            if (params == null) {
                reply = Replies.error(Replies.BAD_REQUEST, "参数错误");
            } else {
                synchronized (state) {
                    reply = handler.handle(state, params);
                }
            }
            return new MockResponse()
                    .setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(reply.toString());
        }

        /** The jsonData field of a form body as JSON, or null when it is missing or not JSON. */
        static JsonObject parse(String form) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq < 0 || !"jsonData".equals(decode(pair.substring(0, eq)))) {
                        continue;
                    }
                    return JsonParser.parseString(decode(pair.substring(eq + 1))).getAsJsonObject();
                } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
                    return null;
                }
            }
            return null;
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
