// Stand-in for the Youdao streaming speech SDK's recognition settings (the SDK is not served from
// Maven Central): the settings an app hands to AsrManager; none set means the defaults of AsrParams.
package com.youdao.ydasr;

import java.util.HashMap;
import java.util.Map;

public final class ASRParams {
    private final Map<String, String> params = new HashMap<>();

    /** A copy of the settings, for one session's AsrParams. */
    public Map<String, String> params() {
        return new HashMap<>(params);
    }
}
