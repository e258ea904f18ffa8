// Stand-in for the app's backend: the translation record endpoints of the local backend server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The user's translation history, favourites and the readings of its records.
 */
public final class RecordApi {
    private RecordApi() {
    }

    static final String AUDIO_PATH = "/audio/";

    /**
     * /translation/listHis: one page of the user's records, newest first. page is zero-based;
     * totalPages is 0 when there are no records.
     */
    public static JsonObject listHis(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        return page(state, request, state.recordsOf(user.userId), state.marksOf(user.userId));
    }

    /** /translation/listMarkHis: one page of the user's favourites, newest record first. */
    public static JsonObject listMarkHis(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        Set<Long> marked = state.marksOf(user.userId);
        List<BackendState.Record> records = state.recordsOf(user.userId);
        records.removeIf(record -> !marked.contains(record.id));
        return page(state, request, records, marked);
    }

    /** /translation/delHis: type 1 deletes all the user's records, type 2 the one with this id. */
    public static JsonObject delHis(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        int type = Replies.integer(request, "type", 0);
        if (type == 1) {
            state.records.removeIf(record -> record.userId == user.userId);
            state.marksOf(user.userId).clear();
            return Replies.ok();
        }
        BackendState.Record record = type == 2 ? ownRecord(state, user, request) : null;
        if (record == null) {
            return Replies.error(Replies.BAD_REQUEST, "记录不存在");
        }
        state.records.remove(record);
        state.marksOf(user.userId).remove(record.id);
        return Replies.ok();
    }

    /** /translation/mark: adds the user's record with this id to the favourites. */
    public static JsonObject mark(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        BackendState.Record record = ownRecord(state, user, request);
        if (record == null) {
            return Replies.error(Replies.BAD_REQUEST, "记录不存在");
        }
        state.marksOf(user.userId).add(record.id);
        return Replies.ok();
    }

    /** /translation/unmark: takes the record with this id out of the favourites; no id empties them. */
    public static JsonObject unmark(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        Set<Long> marked = state.marksOf(user.userId);
        if (Replies.string(request, "id").isEmpty()) {
            marked.clear();
            return Replies.ok();
        }
        BackendState.Record record = ownRecord(state, user, request);
        if (record == null || !marked.remove(record.id)) {
            return Replies.error(Replies.BAD_REQUEST, "收藏不存在");
        }
        return Replies.ok();
    }

    /**
     * /translation/record: saves a translation for the user; content is the new record's id. A
     * record sent without contentUrl gets the server's own reading of it.
     */
    public static JsonObject record(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        String originalText = Replies.string(request, "originalText");
        String translatedText = Replies.string(request, "translatedText");
        if (originalText.isEmpty() || translatedText.isEmpty()) {
            return Replies.error(Replies.BAD_REQUEST, "翻译内容为空");
        }
        String contentUrl = Replies.string(request, "contentUrl");
        BackendState.Record record = state.addRecord(user.userId, originalText, translatedText, contentUrl.isEmpty() ? null : contentUrl);
        JsonObject reply = Replies.ok();
        reply.addProperty("content", record.id);
        return reply;
    }

    /**
     * GET /audio/ID: the reading of record ID as a WAV file (16 kHz, 16-bit mono), a tone of
     * 80 ms per character of the translation.
     */
    public static MockResponse audio(BackendState state, String id) {
        BackendState.Record found = null;
        for (BackendState.Record record : state.records) {
            if (String.valueOf(record.id).equals(id)) {
                found = record;
            }
        }
        if (found == null) {
            return new MockResponse().setResponseCode(404);
        }
        int rate = 16000;
        int samples = rate * 80 / 1000 * Math.max(1, found.translatedText.length());
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        }
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav.array()));
    }

    private static BackendState.Record ownRecord(BackendState state, BackendState.User user, JsonObject request) {
        try {
            return state.recordOf(user.userId, Long.parseLong(Replies.string(request, "id").trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject page(BackendState state, JsonObject request, List<BackendState.Record> records, Set<Long> marked) {
        int page = Math.max(0, Replies.integer(request, "page", 0));
        int pageSize = Replies.integer(request, "pageSize", state.pageSize);
        if (pageSize <= 0) {
            pageSize = state.pageSize;
        }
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
