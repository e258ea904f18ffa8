// Stand-in for the translation service behind the Youdao SDK: a small Chinese-English word table,
// applied word by word; words it does not know are passed through.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class WordTable {
    public static final String CHINESE = "zh-CHS";
    public static final String ENGLISH = "en";

    private static final String[][] PAIRS = {
            {"早上好", "good morning"}, {"晚上好", "good evening"}, {"你好", "hello"}, {"世界", "world"},
            {"谢谢", "thank you"}, {"再见", "goodbye"}, {"我们", "we"}, {"他们", "they"}, {"我", "I"},
            {"你", "you"}, {"他", "he"}, {"她", "she"}, {"是", "is"}, {"爱", "love"}, {"喜欢", "like"},
            {"今天", "today"}, {"明天", "tomorrow"}, {"天气", "weather"}, {"很", "very"}, {"好", "good"},
            {"中国", "China"}, {"学生", "student"}, {"老师", "teacher"}, {"学习", "learn"},
            {"中文", "Chinese"}, {"英语", "English"}, {"翻译", "translate"}, {"朋友", "friend"},
            {"吃", "eat"}, {"苹果", "apple"}, {"水", "water"}, {"书", "book"}, {"猫", "cat"}, {"狗", "dog"},
            {"家", "home"}, {"去", "go"}, {"工作", "work"}, {"时间", "time"}, {"这", "this"}, {"那", "that"},
            {"请", "please"}, {"问题", "question"}, {"欢迎", "welcome"}, {"早上", "morning"},
            {"晚上", "evening"}, {"一个", "a"}, {"和", "and"}, {"在", "in"},
    };
    private static final Map<String, String> ZH_EN = new LinkedHashMap<>();
    private static final Map<String, String> EN_ZH = new LinkedHashMap<>();
    private static final int MAX_ZH = 3;
    private static final int MAX_EN_WORDS = 2;

    static {
        for (String[] pair : PAIRS) {
            ZH_EN.putIfAbsent(pair[0], pair[1]);
            EN_ZH.putIfAbsent(pair[1].toLowerCase(), pair[0]);
        }
    }

    private WordTable() {
    }

    /** The word at index in the table, in Chinese or English. */
    public static String word(int index, String language) {
        return PAIRS[index][CHINESE.equals(language) ? 0 : 1];
    }

    public static boolean supports(String code) {
        return CHINESE.equals(code) || ENGLISH.equals(code);
    }

    /** Chinese when the text has a CJK character, else English. */
    public static String detect(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (isHan(text.charAt(i))) {
                return CHINESE;
            }
        }
        return ENGLISH;
    }

    /** The text in language to; the same text when both languages are one. */
    public static String translate(String text, String from, String to) {
        if (from.equals(to)) {
            return text;
        }
        return CHINESE.equals(from) ? toEnglish(text) : toChinese(text);
    }

    private static String toEnglish(String text) {
        StringBuilder out = new StringBuilder();
        boolean lastWord = false;
        boolean lastDict = false;
        int i = 0;
        while (i < text.length()) {
            String word = null;
            int length = Math.min(MAX_ZH, text.length() - i);
            for (; length > 0 && word == null; length--) {
                word = ZH_EN.get(text.substring(i, i + length));
            }
            String piece = word != null ? word : punctuation(text.charAt(i));
            boolean isWord = word != null || Character.isLetterOrDigit(piece.charAt(0));
            if (isWord && lastWord && (word != null || lastDict) && !Character.isWhitespace(out.charAt(out.length() - 1))) {
                out.append(' ');
            }
            out.append(piece);
            lastWord = isWord;
            lastDict = word != null;
            i += word != null ? length + 1 : 1;
        }
        String result = out.toString().trim();
        return result.isEmpty() ? result : Character.toUpperCase(result.charAt(0)) + result.substring(1);
    }

    private static String toChinese(String text) {
        String[] tokens = text.split("(?<=[A-Za-z'])(?=[^A-Za-z'])|(?<=[^A-Za-z'])(?=[A-Za-z'])");
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            String word = null;
            int words = MAX_EN_WORDS;
            for (; words > 0 && word == null; words--) {
                word = phrase(tokens, i, words);
            }
            if (word != null) {
                out.append(word);
                i += 2 * words;
            } else if (tokens[i].trim().isEmpty() && i > 0 && i + 1 < tokens.length
                    && (isHan(out.charAt(out.length() - 1)) || EN_ZH.containsKey(tokens[i + 1].toLowerCase()))) {
                // The space between two words is dropped once one side is Chinese.
                continue;
            } else {
                out.append(tokens[i]);
            }
        }
        return out.toString();
    }

    /** The Chinese for count words from tokens[start], separated by single spaces, or null. */
    private static String phrase(String[] tokens, int start, int count) {
        StringBuilder key = new StringBuilder();
        for (int k = 0; k < count; k++) {
            int index = start + 2 * k;
            if (index >= tokens.length || (k > 0 && !" ".equals(tokens[index - 1]))) {
                return null;
            }
            key.append(k > 0 ? " " : "").append(tokens[index].toLowerCase());
        }
        return EN_ZH.get(key.toString());
    }

    private static String punctuation(char c) {
        switch (c) {
            case '，': return ", ";
            case '。': return ". ";
            case '！': return "! ";
            case '？': return "? ";
            default: return String.valueOf(c);
        }
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
