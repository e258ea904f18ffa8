// Stand-in for the OCR translation service behind the Youdao OCR SDK, served by TranslateServer at
// POST /ocrtransopenapi. It does not read letters: it reads a simple picture code. The image is
// decoded and scanned along its longer side (left to right, or top to bottom when it is taller
// than wide); each run of coloured (saturated) pixels is one word, the word of the WordTable whose
// index is the run's hue in 30-degree steps (red 0, yellow 2, green 4, cyan 6, blue 8, magenta 10).
// The words, in the source language, are the recognised text; WordTable translates it.
package server;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import common.RequestSigner;

public final class OcrServer {
    private static final int MIN_RUN = 3;

    private OcrServer() {
    }

    /** The form fields s (Base64 parameters) and et (their SHA-256) of the SDK's signed request. */
    static JsonObject recognise(Map<String, String> form) {
        byte[] packed;
        try {
            packed = Base64.getDecoder().decode(form.getOrDefault("s", ""));
        } catch (IllegalArgumentException e) {
            return Replies.error(5201, "图片解密失败");
        }
        if (!RequestSigner.sha256(packed).equals(form.get("et"))) {
            return Replies.error(5201, "图片解密失败");
        }
        Map<String, String> params = TranslateServer.form(new String(packed, StandardCharsets.UTF_8));
        String from = params.getOrDefault("z", "auto");
        String to = params.getOrDefault("to", WordTable.ENGLISH);
        from = "auto".equals(from) ? WordTable.CHINESE : from;
        if (!WordTable.supports(from) || !WordTable.supports(to)) {
            return Replies.error(5003, "不支持的识别语言");
        }
        String query = params.getOrDefault("q", "");
        if (query.isEmpty()) {
            return Replies.error(5006, "图片为空");
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(query)));
        } catch (Exception e) {
            image = null;
        }
        if (image == null) {
            return Replies.error(5005, "无法读取图片");
        }
        List<Integer> words = read(image);
        if (words.isEmpty()) {
            return Replies.error(5301, "未识别到文字");
        }
        StringBuilder text = new StringBuilder();
        for (int word : words) {
            text.append(text.length() > 0 && WordTable.ENGLISH.equals(from) ? " " : "").append(WordTable.word(word, from));
        }
        JsonObject reply = Replies.ok();
        reply.addProperty("context", text.toString());
        reply.addProperty("tranContent", WordTable.translate(text.toString(), from, to));
        return reply;
    }

    /** The word indexes of the coloured runs, in reading order. */
    private static List<Integer> read(BufferedImage image) {
        boolean tall = image.getHeight() > image.getWidth();
        int length = tall ? image.getHeight() : image.getWidth();
        int across = tall ? image.getWidth() : image.getHeight();
        List<Integer> words = new ArrayList<>();
        long[] sum = new long[4];
        int run = 0;
        for (int i = 0; i <= length; i++) {
            boolean ink = false;
            for (int j = 0; i < length && j < across; j++) {
                int rgb = tall ? image.getRGB(j, i) : image.getRGB(i, j);
                float[] hsv = java.awt.Color.RGBtoHSB(rgb >> 16 & 0xff, rgb >> 8 & 0xff, rgb & 0xff, null);
                if (hsv[1] > 0.5f && hsv[2] > 0.3f) {
                    ink = true;
                    sum[0] += rgb >> 16 & 0xff;
                    sum[1] += rgb >> 8 & 0xff;
                    sum[2] += rgb & 0xff;
                    sum[3]++;
                }
            }
            if (ink) {
                run++;
            } else {
                if (run >= MIN_RUN) {
                    float hue = java.awt.Color.RGBtoHSB((int) (sum[0] / sum[3]), (int) (sum[1] / sum[3]), (int) (sum[2] / sum[3]), null)[0];
                    words.add(Math.round(hue * 12) % 12);
                }
                run = 0;
                sum = new long[4];
            }
        }
        return words;
    }
}
