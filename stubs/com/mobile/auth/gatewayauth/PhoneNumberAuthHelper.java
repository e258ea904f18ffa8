// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: a phone whose SIM can or cannot do carrier one-click login (setSimNumber), and the SDK's login page as a full-screen dialog.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.SignInServices;

/**
 * Answers come on the main thread, after the call, as the SDK's do. Codes: 600024 environment
 * usable, 600008 no SIM able to do one-click login, 600001 login page shown, 600000 token,
 * 700000 user left the page.
 */
public class PhoneNumberAuthHelper {
    /** The number of the SIM that can do one-click login; null (the default) for none. */
    private static volatile String simNumber;
    private static PhoneNumberAuthHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PnsReporter reporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private TokenResultListener listener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private Dialog page;
    private ProgressBar pageLoading;

    /** Puts a SIM that can do one-click login in the phone, or takes it out (null). */
    public static void setSimNumber(String number) {
        simNumber = number;
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.listener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        // The key is only measured and logged, never checked; the SDK uses it to authenticate the
        // app.
        reporter.log("sdk info set, " + (info == null ? 0 : info.length()) + " chars");
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
        viewConfigs.put(key, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /** Whether this phone can do one-click login now. */
    public boolean checkEnvAvailable() {
        return simNumber != null;
    }

    /** The same check, answered later to the listener set now. */
    public void checkEnvAvailable(int type) {
        // type is ignored here; the SDK uses it to choose between the authentication and login
        // services.
        TokenResultListener asked = listener;
        boolean usable = checkEnvAvailable();
        main.post(() -> answer(asked, usable, TokenRet.toJson(usable ? "600024" : "600008", usable ? "终端支持认证" : "无可用于一键登录的SIM卡", "")));
    }

    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        // timeout is ignored here; the SDK stops waiting for the prefetch after it.
        boolean usable = checkEnvAvailable();
        main.post(() -> {
            if (usable) {
                preLoginListener.onTokenSuccess("预取号成功");
            } else {
                preLoginListener.onTokenFailed("", "无可用于一键登录的SIM卡");
            }
        });
    }

    /** Shows the login page; its token comes when the user taps the login button with the box checked. */
    public void getLoginToken(Context context, int timeout) {
        // timeout is ignored here; the SDK stops waiting for the token after it, and it shows its
        // page as an activity rather than a dialog.
        TokenResultListener asked = listener;
        String number = simNumber;
        if (number == null) {
            main.post(() -> answer(asked, false, TokenRet.toJson("600008", "无可用于一键登录的SIM卡", "")));
            return;
        }
        quitLoginPage();
        page = buildPage(context, number);
        page.show();
        main.post(() -> answer(asked, true, TokenRet.toJson("600001", "唤起授权页成功", "")));
    }

    public void hideLoginLoading() {
        if (pageLoading != null) {
            pageLoading.setVisibility(View.GONE);
        }
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
        }
        page = null;
        pageLoading = null;
    }

    private static void answer(TokenResultListener to, boolean success, String json) {
        if (to == null) {
            return;
        }
        if (success) {
            to.onTokenSuccess(json);
        } else {
            to.onTokenFailed(json);
        }
    }

    private void click(String code, Context context, String json) {
        reporter.log("click " + code + " " + json);
        if (uiClickListener != null) {
            uiClickListener.onClick(code, context, json);
        }
    }

    private Dialog buildPage(Context context, String number) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Settings such as statusBarColor, webNavColor and screenOrientation are never read when
        // this page is built, though the SDK applies them.
        root.setBackground(drawable(context, uiConfig.get("pageBackgroundPath", "")));
        if (!uiConfig.get("navHidden", false)) {
            LinearLayout nav = new LinearLayout(context);
            nav.setBackgroundColor(uiConfig.get("navColor", 0xFFFFFFFF));
            ImageView back = new ImageView(context);
            back.setImageDrawable(drawable(context, uiConfig.get("navReturnImgPath", "")));
            back.setContentDescription("返回");
            back.setOnClickListener(v -> {
                click("700000", context, "{}");
                TokenResultListener left = listener;
                quitLoginPage();
                answer(left, false, TokenRet.toJson("700000", "用户取消操作", ""));
            });
            nav.addView(back, dp(context, uiConfig.get("navReturnImgWidth", 24)), dp(context, uiConfig.get("navReturnImgHeight", 24)));
            nav.addView(text(context, uiConfig.get("navText", ""), uiConfig.get("navTextColor", 0xFF333333), uiConfig.get("navTextSize", 16)));
            root.addView(nav);
        }
        // No switch-account control is built, so switchAccHidden and the SDK's switch code 700001
        // never take effect here.
        ImageView logo = new ImageView(context);
        logo.setImageDrawable(drawable(context, uiConfig.get("logoImgPath", "")));
        root.addView(logo, dp(context, uiConfig.get("logoWidth", 80)), dp(context, uiConfig.get("logoHeight", 80)));
        String masked = number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number;
        root.addView(text(context, masked, uiConfig.get("numberColor", 0xFF333333), uiConfig.get("numberSize", 18)));
        root.addView(text(context, uiConfig.get("sloganText", ""), uiConfig.get("sloganTextColor", 0xFF999999), uiConfig.get("sloganTextSize", 14)));
        pageLoading = new ProgressBar(context);
        pageLoading.setVisibility(View.GONE);
        root.addView(pageLoading);

        boolean[] checked = {uiConfig.get("privacyState", false)};
        ImageView checkbox = new ImageView(context);
        checkbox.setContentDescription("同意协议");
        checkbox.setImageDrawable(drawable(context, uiConfig.get("uncheckedImgPath", "")));
        checkbox.setVisibility(uiConfig.get("checkboxHidden", false) ? View.GONE : View.VISIBLE);
        checkbox.setOnClickListener(v -> {
            checked[0] = !checked[0];
            checkbox.setImageDrawable(drawable(context, uiConfig.get(checked[0] ? "checkedImgPath" : "uncheckedImgPath", "")));
            click("700003", context, "{\"isChecked\":" + checked[0] + "}");
        });
        TextView login = text(context, "本机号码一键登录", 0xFFFFFFFF, uiConfig.get("logBtnTextSize", 16));
        login.setBackground(drawable(context, uiConfig.get("logBtnBackgroundPath", "")));
        login.setOnClickListener(v -> {
            click("700002", context, "{\"isChecked\":" + checked[0] + "}");
            if (!checked[0]) {
                if (!uiConfig.get("logBtnToastHidden", false)) {
                    Toast.makeText(context, "请同意服务条款", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            pageLoading.setVisibility(View.VISIBLE);
            String token = SignInServices.issueCarrierToken(number);
            main.post(() -> answer(listener, true, TokenRet.toJson("600000", "获取token成功", token)));
        });
        root.addView(login);

        for (AuthRegisterXmlConfig config : xmlConfigs) {
            View custom = LayoutInflater.from(context).inflate(config.layoutId, root, false);
            root.addView(custom);
            config.delegate.bind(custom);
        }
        for (AuthRegisterViewConfig config : viewConfigs.values()) {
            if (config.view != null) {
                root.addView(config.view);
                if (config.customInterface != null) {
                    config.view.setOnClickListener(v -> config.customInterface.onClick(context));
                }
            }
        }

        LinearLayout privacy = new LinearLayout(context);
        privacy.addView(checkbox, dp(context, uiConfig.get("checkBoxWidth", 12)), dp(context, uiConfig.get("checkBoxHeight", 12)));
        // The terms are plain text here, so privacyOneUrl and privacyTwoUrl are never opened; the
        // SDK links each name to a web page.
        String terms = uiConfig.get("privacyBefore", "") + uiConfig.get("vendorPrivacyPrefix", "") + "认证服务条款"
                + uiConfig.get("vendorPrivacySuffix", "") + uiConfig.get("privacyOneName", "") + uiConfig.get("privacyTwoName", "");
        privacy.addView(text(context, terms, uiConfig.get("privacyBaseColor", 0xFF999999), 12));
        root.addView(privacy);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        return dialog;
    }

    private static TextView text(Context context, String text, int color, int sp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        return view;
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A drawable or mipmap of the app named as in the config; null when there is none. */
    private static Drawable drawable(Context context, String name) {
        for (String type : new String[]{"drawable", "mipmap"}) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            if (id != 0) {
                return context.getDrawable(id);
            }
        }
        return null;
    }
}
