// Stand-in for the app's backend: the translation record endpoints of the local backend server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;

/**
 * The user's translation history.
 */
public final class RecordApi {
    private RecordApi() {
    }

    /**
     * /translation/listHis: one page of the user's records, newest first. page is zero-based;
     * totalPages is 0 when there are no records.
     */
    public static JsonObject listHis(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        int page = Math.max(0, Replies.integer(request, "page", 0));
        int pageSize = Replies.integer(request, "pageSize", state.pageSize);
        if (pageSize <= 0) {
            pageSize = state.pageSize;
        }
        List<BackendState.Record> records = state.recordsOf(user.userId);
        Set<Long> marked = state.marksOf(user.userId);
        JsonArray content = new JsonArray();
        for (int i = page * pageSize; i < records.size() && i < (page + 1) * pageSize; i++) {
            BackendState.Record record = records.get(i);
            content.add(record.toJson(marked.contains(record.id)));
        }
        JsonObject reply = Replies.ok();
        reply.add("content", content);
        reply.addProperty("pageNumber", page);
        reply.addProperty("totalPages", (records.size() + pageSize - 1) / pageSize);
        return reply;
    }
}
