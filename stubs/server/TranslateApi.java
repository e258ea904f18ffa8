// Stand-in for the app's backend: the free-use counter and the saving and marking of finished
// translations on the local backend server.
package server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each user has freeTimesPerType free uses of each type of translation; VIP users are not counted.
 */
public final class TranslateApi {
    public static final int NO_FREE_TIMES = 403;

    private TranslateApi() {
    }

    /** /getRemainFreeTranslationTimes: the free uses of this type the user has left. */
    public static JsonObject remainFreeTimes(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        int type = Replies.integer(request, "type", 0);
        JsonObject reply = Replies.ok();
        reply.addProperty("freeTimes", Math.max(0, state.freeTimesPerType - used(state, user).getOrDefault(type, 0)));
        return reply;
    }

    /** /checkRights: uses up one free use of this type; refused when none are left, unless VIP. */
    public static JsonObject checkRights(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        if (user.isVip(state.now())) {
            return Replies.ok();
        }
        int type = Replies.integer(request, "type", 0);
        Map<Integer, Integer> used = used(state, user);
        int count = used.getOrDefault(type, 0);
        if (count >= state.freeTimesPerType) {
            return Replies.error(NO_FREE_TIMES, "今日免费次数已用完");
        }
        used.put(type, count + 1);
        return Replies.ok();
    }

    private static Map<Integer, Integer> used(BackendState state, BackendState.User user) {
        return state.usedCounts.computeIfAbsent(user.userId, id -> new HashMap<>());
    }
}
