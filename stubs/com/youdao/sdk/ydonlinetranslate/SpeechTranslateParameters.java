// Stand-in for the Youdao speech translate SDK's request parameters (the SDK is not served from
// Maven Central): the source tag, the two languages, the audio rate, the voice and the timeout.
package com.youdao.sdk.ydonlinetranslate;

import language.Language;

public class SpeechTranslateParameters {
    final String source;
    final Language from;
    final Language to;
    final int rate;
    final int voice;
    final int timeout;

    private SpeechTranslateParameters(Builder builder) {
        source = builder.source;
        from = builder.from;
        to = builder.to;
        rate = builder.rate;
        voice = builder.voice;
        timeout = builder.timeout;
    }

    public static class Builder {
        private String source = "";
        private Language from = Language.CHINESE;
        private Language to = Language.ENGLISH;
        private int rate = 16000;
        private int voice;
        private int timeout = 10000;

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

        public Builder rate(int rate) {
            this.rate = rate;
            return this;
        }

        public Builder voice(int voice) {
            this.voice = voice;
            return this;
        }

        /** Milliseconds the whole request may take. */
        public Builder timeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public SpeechTranslateParameters build() {
            return new SpeechTranslateParameters(this);
        }
    }
}
