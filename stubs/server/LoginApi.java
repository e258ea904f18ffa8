// Stand-in for the app's backend: the login endpoints of the local backend server.
package server;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * SMS code, one-click (carrier token) and Alipay login. A login with a phone or Alipay account
 * already bound answers with that account; otherwise the account is bound to the caller's user
 * (by token, else by device) and that user answers.
 */
public final class LoginApi {
    private static final SecureRandom random = new SecureRandom();

    private LoginApi() {
    }

    /**
     * /getSmsCode: makes a 6-digit code for the phone and keeps it, replacing an earlier one. A
     * real service would text it to the phone; this stand-in hands it back in the reply ("code")
     * so that a test can read it.
     */
    public static JsonObject getSmsCode(BackendState state, JsonObject request) {
        String phone = Replies.string(request, "phone");
        if (!phone.matches("1\\d{10}")) {
            return Replies.error(Replies.BAD_REQUEST, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        state.smsCodes.put(phone, code);
        JsonObject reply = Replies.ok();
        reply.addProperty("code", code);
        return reply;
    }

    /** /checkVerificationCode: a right code is used up and logs in with the phone. */
    public static JsonObject checkVerificationCode(BackendState state, JsonObject request) {
        String phone = Replies.string(request, "phone");
        String code = Replies.string(request, "code");
        if (code.isEmpty() || !code.equals(state.smsCodes.get(phone))) {
            return Replies.error(Replies.BAD_REQUEST, "验证码错误");
        }
        state.smsCodes.remove(phone);
        return loginWithPhone(state, request, phone);
    }

    /** /getPhoneCode: the carrier turns the one-click token into the phone number. */
    public static JsonObject getPhoneCode(BackendState state, JsonObject request) {
        String phone = SignInServices.redeemCarrierToken(Replies.string(request, "accessToken"));
        if (phone == null) {
            return Replies.error(Replies.BAD_REQUEST, "一键登录失败，请使用其他方式登录");
        }
        return loginWithPhone(state, request, phone);
    }

    /** /aliauthUrl: the auth request the app hands to Alipay. */
    public static JsonObject aliauthUrl(BackendState state, JsonObject request) {
        JsonObject reply = Replies.ok();
        reply.addProperty("authInfo", "app_id=" + state.alipayAppId + "&scope=auth_user&target_id="
                + UUID.randomUUID().toString().replace("-", ""));
        return reply;
    }

    /** /thirdPartyAccountAuth: type 2 (Alipay) with the auth code Alipay gave the app. */
    public static JsonObject thirdPartyAccountAuth(BackendState state, JsonObject request) {
        if (Replies.integer(request, "type", 0) != 2) {
            return Replies.error(Replies.BAD_REQUEST, "不支持的登录方式");
        }
        String alipayUserId = SignInServices.redeemAlipayCode(state.alipayAppId, Replies.string(request, "accessToken"));
        if (alipayUserId == null) {
            return Replies.error(Replies.BAD_REQUEST, "支付宝授权失败");
        }
        for (BackendState.User user : state.users.values()) {
            if (alipayUserId.equals(user.alipayUserId)) {
                return user.toJson(state.now(), state.vipStrategyImgUrl);
            }
        }
        BackendState.User user = caller(state, request);
        if (user == null) {
            return Replies.notLoggedIn();
        }
        user.alipayUserId = alipayUserId;
        user.authZfb = true;
        if (user.thirdPartyAuth == 0) {
            user.thirdPartyAuth = 2;
        }
        return user.toJson(state.now(), state.vipStrategyImgUrl);
    }

    private static JsonObject loginWithPhone(BackendState state, JsonObject request, String phone) {
        for (BackendState.User user : state.users.values()) {
            if (phone.equals(user.phone)) {
                return user.toJson(state.now(), state.vipStrategyImgUrl);
            }
        }
        BackendState.User user = caller(state, request);
        if (user == null) {
            return Replies.notLoggedIn();
        }
        user.phone = phone;
        user.userName = phone;
        if (user.thirdPartyAuth == 0) {
            user.thirdPartyAuth = 1;
        }
        return user.toJson(state.now(), state.vipStrategyImgUrl);
    }

    /** The user of the request's token, else of its device (registered if new); null without either. */
    private static BackendState.User caller(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null && !Replies.string(request, "androidId").isEmpty()) {
            user = state.registerDevice(Replies.string(request, "androidId"));
        }
        return user;
    }
}
