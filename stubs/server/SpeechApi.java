// Stand-in for the speech translation service behind the Youdao SDK: recognises speech by a plain
// rule over the samples (no speech recognition) and translates it with the word table.
package server;

import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * The rule: the 16-bit PCM WAV is cut into 10 ms frames; a frame whose loudest sample reaches 1000
 * is voiced, and voiced frames less than 100 ms apart form one word. A word's pitch, counted from
 * its zero crossings and rounded to 100 Hz, picks the word table's entry pitch / 100 - 1 in the
 * source language (300 Hz is 你好 / hello, 400 Hz is 世界 / world); other pitches are not heard.
 */
public final class SpeechApi {
    private static final int VOICE_LEVEL = 1000;
    private static final int WORD_GAP_FRAMES = 10;

    private SpeechApi() {
    }

    /** POST api/speechtranslate (form q = Base64 WAV, from, to): answers as api/translate. */
    static JsonObject translate(HttpUrl url, Map<String, String> params) {
        String from = params.getOrDefault("from", "");
        if (!WordTable.supports(from)) {
            return Replies.error(102, "不支持的语言类型");
        }
        short[] samples;
        int rate;
        try {
            ByteBuffer wav = ByteBuffer.wrap(Base64.getDecoder().decode(params.getOrDefault("q", "")))
                    .order(ByteOrder.LITTLE_ENDIAN);
            if (wav.getInt(0) != 0x46464952 || wav.getInt(8) != 0x45564157 || wav.getShort(34) != 16) {
                return Replies.error(1, "音频格式错误");
            }
            rate = wav.getInt(24);
            wav.position(44);
            samples = new short[wav.remaining() / 2];
            wav.asShortBuffer().get(samples);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return Replies.error(1, "音频格式错误");
        }
        Map<String, String> query = new HashMap<>(params);
        query.put("q", String.join(WordTable.CHINESE.equals(from) ? "" : " ", words(samples, rate, from)));
        return TranslateServer.translate(url, query);
    }

    private static List<String> words(short[] samples, int rate, String lang) {
        List<String> words = new ArrayList<>();
        int frame = Math.max(1, rate / 100);
        int start = -1;
        int end = -1;
        for (int f = 0; f * frame < samples.length; f++) {
            boolean voiced = false;
            for (int i = f * frame; i < Math.min(samples.length, (f + 1) * frame) && !voiced; i++) {
                voiced = Math.abs(samples[i]) >= VOICE_LEVEL;
            }
            if (voiced && start >= 0 && f - end > WORD_GAP_FRAMES) {
                addWord(words, samples, start * frame, (end + 1) * frame, rate, lang);
                start = -1;
            }
            if (voiced) {
                start = start < 0 ? f : start;
                end = f;
            }
        }
        if (start >= 0) {
            addWord(words, samples, start * frame, Math.min(samples.length, (end + 1) * frame), rate, lang);
        }
        return words;
    }

    private static void addWord(List<String> words, short[] samples, int from, int to, int rate, String lang) {
        int crossings = 0;
        for (int i = from + 1; i < to; i++) {
            crossings += (samples[i - 1] < 0) != (samples[i] < 0) ? 1 : 0;
        }
        long pitch = Math.round(crossings / 2.0 * rate / (to - from) / 100) * 100;
        String word = WordTable.entry((int) (pitch / 100) - 1, lang);
        if (word != null) {
            words.add(word);
        }
    }
}
