// Stand-in for the Youdao SDK's request parameter list (the SDK is not served from Maven Central):
// parameters in the order added, written out as a form-encoded string.
package params;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    /** key=value pairs joined by '&', each part URL-encoded. */
    public String encode() {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            out.append(out.length() > 0 ? "&" : "").append(Uri.encode(param.getKey())).append('=')
                    .append(Uri.encode(param.getValue()));
        }
        return out.toString();
    }
}
