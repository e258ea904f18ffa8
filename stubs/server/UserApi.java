// Stand-in for the app's backend: the user endpoints of the local backend server.
package server;

import com.google.gson.JsonObject;

/**
 * Device registration, user info, user config and OAID upload.
 */
public final class UserApi {
    private UserApi() {
    }

    /** /global/newRegist: the user of the device named by androidId. */
    public static JsonObject register(BackendState state, JsonObject request) {
        String androidId = Replies.string(request, "androidId");
        if (androidId.isEmpty()) {
            return Replies.error(Replies.BAD_REQUEST, "设备标识为空");
        }
        BackendState.User user = state.registerDevice(androidId);
        String oaid = Replies.string(request, "oaid");
        if (!oaid.isEmpty()) {
            user.oaid = oaid;
        }
        return user.toJson(state.now(), state.vipStrategyImgUrl);
    }

    /** /viewUserInfo: the user the token belongs to. */
    public static JsonObject viewUserInfo(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        return user.toJson(state.now(), state.vipStrategyImgUrl);
    }

    /** /getConfig: the settings the app shows to this user (customer service contact). */
    public static JsonObject getConfig(BackendState state, JsonObject request) {
        if (state.userForToken(Replies.string(request, "token")) == null) {
            return Replies.notLoggedIn();
        }
        JsonObject reply = Replies.ok();
        reply.addProperty("phoneService", state.phoneService);
        reply.addProperty("serviceContent", state.serviceContent);
        reply.addProperty("serviceTime", state.serviceTime);
        return reply;
    }

    /** /guiyin/uploadOaid: stores the oaid on the user of the token, or else of the device. */
    public static JsonObject uploadOaid(BackendState state, JsonObject request) {
        String oaid = Replies.string(request, "oaid");
        if (oaid.isEmpty()) {
            return Replies.error(Replies.BAD_REQUEST, "oaid为空");
        }
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            user = state.userForDevice(Replies.string(request, "androidId"));
        }
        if (user == null) {
            return Replies.notLoggedIn();
        }
        user.oaid = oaid;
        return Replies.ok();
    }
}
