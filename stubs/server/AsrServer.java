// Stand-in for the Youdao streaming speech translation service (not reachable here): a websocket
// on 127.0.0.1 that reads the encrypted query and answers each audio chunk by a fixed rule; it
// recognises no speech.
package server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.ByteString;

/**
 * GET /stream_speech_trans?s= upgrades to a websocket. s is the query, DES/CBC encrypted with the
 * key and IV the server was started with, then Base64; it must carry appKey, sign, salt, curtime
 * and a from and to of the word table, else the reply is errorCode 101 and the socket closes.
 * Each binary message is 16-bit little-endian PCM; its level is the mean absolute sample. A level
 * of 1000 or more adds word (level / 1000) of the word table, in language from, to the sentence
 * and answers it as a partial result; a quieter chunk ends a non-empty sentence with a final
 * result (and answers an empty partial otherwise). Results carry the sentence (context) and its
 * word-table translation (tranContent). A text message with "end" ends the sentence and closes.
 */
public final class AsrServer {
    private static MockWebServer server;

    private AsrServer() {
    }

    /** Starts on 127.0.0.1 (port 0 picks a free port) and returns the stream URL. */
    public static synchronized String start(int port, String desKey, String desIv) throws IOException {
        shutdown();
        MockWebServer webServer = new MockWebServer();
        webServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                if (url == null || !"/stream_speech_trans".equals(url.encodedPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().withWebSocketUpgrade(new Session(query(url.queryParameter("s"), desKey, desIv)));
            }
        });
        webServer.start(InetAddress.getByName("127.0.0.1"), port);
        server = webServer;
        return "ws://127.0.0.1:" + webServer.getPort() + "/stream_speech_trans";
    }

    public static synchronized void shutdown() throws IOException {
        if (server != null) {
            MockWebServer webServer = server;
            server = null;
            webServer.shutdown();
        }
    }

    /** The decrypted query's parameters; none when it cannot be decrypted. */
    static Map<String, String> query(String s, String desKey, String desIv) {
        Map<String, String> params = new HashMap<>();
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))),
                    new IvParameterSpec(desIv.getBytes(StandardCharsets.UTF_8)));
            String text = new String(cipher.doFinal(Base64.getDecoder().decode(s)), StandardCharsets.UTF_8);
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        } catch (Exception e) {
            params.clear();
        }
        return params;
    }

    private static final class Session extends WebSocketListener {
        private final Map<String, String> params;
        private final String from;
        private final String to;
        private final StringBuilder sentence = new StringBuilder();

        Session(Map<String, String> params) {
            this.params = params;
            this.from = params.getOrDefault("from", "");
            this.to = params.getOrDefault("to", "");
        }

        private boolean valid() {
            for (String name : new String[]{"appKey", "sign", "salt", "curtime"}) {
                if (params.getOrDefault(name, "").isEmpty()) {
                    return false;
                }
            }
            return WordTable.supports(from) && WordTable.supports(to);
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            if (!valid()) {
                JsonObject reply = new JsonObject();
                reply.addProperty("errorCode", "101");
                webSocket.send(reply.toString());
                webSocket.close(1000, "invalid query");
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            long sum = 0;
            int samples = bytes.size() / 2;
            for (int i = 0; i < samples; i++) {
                sum += Math.abs((short) ((bytes.getByte(2 * i) & 0xff) | (bytes.getByte(2 * i + 1) << 8)));
            }
            long level = samples == 0 ? 0 : sum / samples;
            if (level >= 1000) {
                if (sentence.length() > 0 && WordTable.ENGLISH.equals(from)) {
                    sentence.append(' ');
                }
                sentence.append(WordTable.word((int) (level / 1000), from));
                webSocket.send(result(true));
            } else {
                webSocket.send(result(false));
                sentence.setLength(0);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.contains("end")) {
                if (sentence.length() > 0) {
                    webSocket.send(result(false));
                }
                webSocket.close(1000, "end");
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
        }

        private String result(boolean partial) {
            JsonObject result = new JsonObject();
            String text = sentence.toString();
            result.addProperty("context", text);
            result.addProperty("tranContent", text.isEmpty() ? "" : WordTable.translate(text, from, to));
            result.addProperty("partial", partial || text.isEmpty());
            JsonObject reply = new JsonObject();
            reply.addProperty("errorCode", "0");
            reply.add("result", result);
            return reply.toString();
        }
    }
}
