/*
 * Each language is a fixed name and request code. The constructor is private, so only these
 * instances exist, and code lookups elsewhere search languages in this order.
 */
package language;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A language the translator knows: the name shown to the user and the code sent with a request.
 * The first entry of languages detects the source language, so it is offered as a source only.
 */
public final class Language {
    public static final Language AUTO = new Language("自动检测", "auto");
    public static final Language CHINESE = new Language("中文", "zh-CHS");
    public static final Language ENGLISH = new Language("英语", "en");

    /**
     * A read-only view over Arrays.asList: callers can read it, but add, remove or set throws.
     */
    public static final List<Language> languages = Collections.unmodifiableList(Arrays.asList(
            AUTO, CHINESE, ENGLISH,
            new Language("日语", "ja"),
            new Language("韩语", "ko"),
            new Language("法语", "fr"),
            new Language("德语", "de"),
            new Language("俄语", "ru")));

    private final String name;
    private final String code;

    private Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
