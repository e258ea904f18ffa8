// Stand-in for the sign-in services the backend asks: the carrier's number service (one-click
// token to phone number) and Alipay's auth-code service (auth code to Alipay user id).
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The number-auth and Alipay SDK stand-ins issue tokens and codes here; the backend redeems each
 * once.
 */
public final class SignInServices {
    private static final Map<String, String> carrierTokens = new HashMap<>();
    private static final Map<String, String> alipayCodes = new HashMap<>();

    private SignInServices() {
    }

    public static synchronized String issueCarrierToken(String phone) {
        String token = UUID.randomUUID().toString();
        carrierTokens.put(token, phone);
        return token;
    }

    /** The phone number the token was issued for, or null when it is unknown or used. */
    public static synchronized String redeemCarrierToken(String token) {
        return carrierTokens.remove(token);
    }

    public static synchronized String issueAlipayCode(String appId, String alipayUserId) {
        String code = UUID.randomUUID().toString().replace("-", "");
        alipayCodes.put(appId + "/" + code, alipayUserId);
        return code;
    }

    /** The Alipay user who granted the code to this app, or null when it is unknown or used. */
    public static synchronized String redeemAlipayCode(String appId, String code) {
        return alipayCodes.remove(appId + "/" + code);
    }
}
