// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: one answer of the SDK, read from its JSON text.
package com.mobile.auth.gatewayauth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenRet {
    private String code;
    private String token;

    /**
     * Only code and token are read here; the SDK's TokenRet also keeps msg and the vendor.
     */
    public static TokenRet fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        TokenRet ret = new TokenRet();
        ret.code = object.optString("code");
        ret.token = object.optString("token");
        return ret;
    }

    /** The answer as JSON text, the form the listeners receive. */
    public static String toJson(String code, String msg, String token) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
