// Stand-in for the Alipay auth SDK's AuthTask (com.alipay.sdk.app), not served from Maven Central: the Alipay app's answer to an auth request, a user who cancels unless setGrantingUser names one who agrees.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import server.SignInServices;

/**
 * resultStatus 9000 with result_code=200 and a fresh auth_code in result when the user agrees,
 * 6001 when the user cancels, 4000 when the request is not a valid auth request.
 */
public class AuthTask {
    /** The Alipay user id of the user who agrees; null (the default) for a user who cancels. */
    private static volatile String grantingUser;

    private final Activity activity;

    public static void setGrantingUser(String alipayUserId) {
        grantingUser = alipayUserId;
    }

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks until the user has answered, so it is called off the main thread. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> params = new HashMap<>();
        for (String pair : (authInfo == null ? "" : authInfo).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Map<String, String> answer = new HashMap<>();
        String user = grantingUser;
        if (activity == null || !params.containsKey("app_id") || !params.containsKey("target_id")) {
            answer.put("resultStatus", "4000");
            answer.put("memo", "系统繁忙，请稍后再试");
        } else if (user == null) {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户取消");
        } else {
            // The auth code comes from this program's SignInServices, not from the Alipay app that
            // the real SDK opens, and isShowLoading is ignored.
            String code = SignInServices.issueAlipayCode(params.get("app_id"), user);
            answer.put("resultStatus", "9000");
            answer.put("result", "success=true&result_code=200&app_id=" + params.get("app_id") + "&auth_code=" + code + "&user_id=" + user);
            answer.put("memo", "");
        }
        return answer;
    }
}
