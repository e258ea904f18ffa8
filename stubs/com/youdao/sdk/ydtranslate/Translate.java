// Stand-in for the Youdao translate SDK's result of one text translation (the SDK is not served
// from Maven Central): what the translation service stand-in answered.
package com.youdao.sdk.ydtranslate;

import java.util.List;

public class Translate {
    private final String query;
    private final List<String> translations;
    private final String resultSpeakUrl;

    public Translate(String query, List<String> translations, String resultSpeakUrl) {
        this.query = query;
        this.translations = translations;
        this.resultSpeakUrl = resultSpeakUrl;
    }

    public String getQuery() {
        return query;
    }

    /** The translations of the query, best first. */
    public List<String> getTranslations() {
        return translations;
    }

    /** Where the speech of the first translation can be fetched; empty when there is none. */
    public String getResultSpeakUrl() {
        return resultSpeakUrl;
    }
}
