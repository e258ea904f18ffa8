// Stand-in for the app's backend: reply and request helpers of the local backend server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Builds reply bodies and reads request fields.
 */
public final class Replies {
    public static final int NOT_LOGGED_IN = 401;
    public static final int BAD_REQUEST = 400;

    private Replies() {
    }

    public static JsonObject ok() {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMsg", "success");
        return reply;
    }

    public static JsonObject error(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", code);
        reply.addProperty("errorMsg", msg);
        return reply;
    }

    public static JsonObject notLoggedIn() {
        return error(NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    public static String string(JsonObject request, String name) {
        JsonElement value = request.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    public static int integer(JsonObject request, String name, int fallback) {
        String value = string(request, name);
        try {
            return value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
