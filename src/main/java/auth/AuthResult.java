/*
 * Parses the raw map once in the constructor, and the getters return null for any field the map
 * lacked. result is split on "&" and each piece on its first "="; only result_code and auth_code
 * are kept.
 */
package auth;

import android.text.TextUtils;

import java.util.Map;

/**
 * The result map of the Alipay auth flow: resultStatus ("9000" done), and in result the
 * "&"-separated key=value pairs result_code ("200" granted) and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * @param removeBrackets strip the quotes around each value in result
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) {
            return;
        }
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            // A piece with no "=" carries no value and is skipped.
            if (eq < 0) {
                continue;
            }
            // Splitting at the first "=" keeps any later "=" inside the value, e.g. auth_code=a=b
            // gives a=b.
            String value = pair.substring(eq + 1);
            // Quotes are stripped only when both ends have one, e.g. auth_code="abc" gives abc,
            // while a lone leading quote is kept.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            String key = pair.substring(0, eq);
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
