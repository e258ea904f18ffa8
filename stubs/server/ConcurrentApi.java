// Stand-in for the app's backend: the time of simultaneous interpretation each user has used.
package server;

import com.google.gson.JsonObject;

public final class ConcurrentApi {
    private ConcurrentApi() {
    }

    /** /uploadUseRealTimeSeconds: adds the seconds of simultaneous interpretation the user used. */
    public static JsonObject uploadRealTimeSeconds(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        int seconds = Replies.integer(request, "seconds", -1);
        if (seconds < 0) {
            return Replies.error(Replies.BAD_REQUEST, "时长无效");
        }
        state.realTimeSeconds.merge(user.userId, seconds, Integer::sum);
        return Replies.ok();
    }
}
