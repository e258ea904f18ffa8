// Stand-in for the Youdao translate SDK's request parameters (the SDK is not served from Maven
// Central): the source tag and the two languages.
package com.youdao.sdk.ydtranslate;

import language.Language;

/**
 * Holds the source tag and the two languages that a text lookup sends; the Builder starts them at
 * an empty tag and Language.AUTO.
 */
public class TranslateParameters {
    private final String source;
    private final Language from;
    private final Language to;

    private TranslateParameters(Builder builder) {
        this.source = builder.source;
        this.from = builder.from;
        this.to = builder.to;
    }

    public String getSource() {
        return source;
    }

    public Language getFrom() {
        return from;
    }

    public Language getTo() {
        return to;
    }

    public static class Builder {
        private String source = "";
        private Language from = Language.AUTO;
        private Language to = Language.AUTO;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder from(Language from) {
            this.from = from;
            return this;
        }

        public Builder to(Language to) {
            this.to = to;
            return this;
        }

        public TranslateParameters build() {
            return new TranslateParameters(this);
        }
    }
}
