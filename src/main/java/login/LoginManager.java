/*
 * A singleton that drives one-click phone-number login through PhoneNumberAuthHelper.
 * initAuthHelper creates the helper, sets the SDK key and starts an environment check; result code
 * 600024 triggers a page prefetch. startLogin stores the callback and, if one-click is still
 * enabled and the helper's check passes, configureAuthUi registers click handling, custom views
 * and the page style, then fetchLoginToken installs a token listener and requests the page.
 * Results travel back through LoginCallback. release notifies onCleanup, detaches the listener,
 * closes the page and lets initAuthHelper run again. The anonymous SDK listeners read and write
 * the shared fields below.
 */
package login;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.view.View;

import analytics.AnalyticsManager;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.util.log.KLog;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Set by startLogin and cleared by release. Only onSuccess, onCleanup and environment errors
     * go through this field; the token and UI listeners use the loginCallback they captured
     * instead.
     */
    private LoginCallback callback;
    /**
     * Assigned in initAuthHelper and never set back to null, so release leaves it in place for the
     * next login.
     */
    private PhoneNumberAuthHelper authHelper;
    /**
     * Holds the last token from result code 600000, which is then handed to dispatchSuccess.
     */
    private String token;

    //true 支持一键登录，（会检测环境）
    //false 不支持一键登录，使用其他登录方式
    private boolean oneClickEnabled = true;
    /**
     * Passed to PhoneNumberAuthHelper.getInstance in initAuthHelper; its two methods set
     * oneClickEnabled and envChecked from the environment check result.
     */
    private TokenResultListener envListener;
    /**
     * Rebuilt on every fetchLoginToken call and installed with setAuthListener; release and the
     * failure path detach it by passing null.
     */
    private TokenResultListener tokenListener;
    /**
     * Stops initAuthHelper from running twice; release and configureAuthUi reset it to false so
     * the next call runs in full.
     */
    private boolean envInitialized = false;// 环境初始化
    /**
     * Set true only when the environment result is 600024; set false on a parse error, an
     * environment failure or a token failure.
     */
    private boolean envChecked;// 检查环境
    /**
     * Set true just before getLoginToken and not reset here; onTokenFailed counts code 700000 as
     * onOneClickSuccess only once this is true.
     */
    private boolean loginRequested = false;// true 表示开始登陆了

    /**
     * Private, so the holder's instance is the only one that exists.
     */
    private LoginManager() {
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, and that creates the
     * single instance.
     */
    private static class ManagerHolder {
        private static LoginManager instance = new LoginManager();
    }

    public static LoginManager getInstance() {
        return ManagerHolder.instance;
    }

    // 初始化各项数据
    public void initAuthHelper(Context context) {

        // Runs when the login screen opens and when configureAuthUi finds authHelper null.
        // release() clears this flag but keeps authHelper.
        if (envInitialized) return;

        // 初始化-环境检测
        envListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                // A result that fails to parse lands in the catch, which clears envChecked but
                // leaves oneClickEnabled as it was.
                try {
                    KLog.INSTANCE.d("AliLoginManger", "checkEnvAvailable：" + s);
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Only 600024 counts as a usable environment. Any other success code changes
                    // no flag and skips the prefetch.
                    if ("600024".equals(tokenRet.getCode())) {
                        envChecked = true;
                        oneClickEnabled = true;
                        prefetchLoginPage();// 预取号
                    }
                } catch (Exception e) {
                    envChecked = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                // Once this is false, every later startLogin goes straight to its onError branch,
                // until a 600024 result sets the flag true again.
                oneClickEnabled = false;
                envChecked = false;
                if (callback != null) {
                    callback.onError("环境检查失败,使用其他登录方式");
                }
                // After the error is reported, the auth page is closed if a helper exists.
                if (authHelper != null) {
                    authHelper.quitLoginPage();
                }
                KLog.INSTANCE.d("AliLoginManger", "checkEnvAvailable：" + s);
            }

        };

        // 初始化
        authHelper = PhoneNumberAuthHelper.getInstance(context, envListener);

        // 设置日志
        authHelper.getReporter().setLoggerEnable(true);
        //设置秘钥
        authHelper.setAuthSDKInfo(AnalyticsManager.getInstance().getConfig().authSdkInfo);
        KLog.INSTANCE.d("AliLoginManger", "密钥---已设置");
        // 环境检测
        authHelper.checkEnvAvailable(2);

        // This is set only after the key and the environment check have been issued; an exception
        // above leaves it false, so a later call tries again.
        envInitialized = true;
    }


    // 统一跳转流程
    public void startDefaultLogin(Context context, AuthUIConfig.Builder builder, LoginCallback loginCallback) {
        // Uses LoginUiConfig.getCustomViews, which returns one layout whose ll_other view maps to
        // the key "other_login".
        startLogin(context, builder, LoginUiConfig.getInstance().getCustomViews(), loginCallback);
    }

    /**
     * 登录入口
     *
     * @param loginViewConfigs 自定义控件
     */
    public void startLogin(Context context, AuthUIConfig.Builder builder, List<LoginViewConfig> loginViewConfigs, LoginCallback loginCallback) {
        // Stored before any check so that onSuccess, onCleanup and environment-failure errors
        // reach this caller.
        this.callback = loginCallback;
        // A first call before the login screen set things up creates the helper here.
        if (authHelper == null) initAuthHelper(context);
        // 支持一键登陆 并且环境检测通过
        if (oneClickEnabled && authHelper.checkEnvAvailable()) {

            // Reached only when oneClickEnabled is still true and checkEnvAvailable() returns
            // true. The flag starts as true, so before the asynchronous environment result
            // arrives, only the helper's own check decides.
            fetchLoginToken(context, builder, loginViewConfigs, loginCallback);

        } else {

            // Clears any listener from an earlier attempt before the caller is told to use another
            // login method.
            authHelper.setAuthListener(null);
            // 使用其他登录方式
            if (loginCallback != null) {
                loginCallback.onError("环境检查失败,使用其他登录方式");
            }
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        // authHelper must be non-null here: release checks it first, and the token listeners are
        // created only after it was set.
        authHelper.hideLoginLoading();
    }

    /**
     * 预取号
     */
    private void prefetchLoginPage() {
        // Prefetches with a timeout of 5000. Both outcomes are only logged, so a failed prefetch
        // changes no flag.
        authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String description) {
                KLog.INSTANCE.d("AliLoginManger", "预取号成功: " + description);
            }

            @Override
            public void onTokenFailed(String vendor, String description) {
                KLog.INSTANCE.d("AliLoginManger", "预取号失败：, " + description);
            }
        });
    }

    /**
     * 停止
     */
    public void release() {
        // onCleanup runs before the field is cleared, so the current caller hears of it; a second
        // release finds callback null and skips it.
        if (callback != null) callback.onCleanup();
        callback = null;
        if (authHelper != null) {
            KLog.INSTANCE.d("devuser", "LoginManager destory");
            // The listener is detached first; the loading indicator is then hidden and the page
            // quit with no listener attached.
            authHelper.setAuthListener(null);
            hideLoading();
            authHelper.quitLoginPage();
        }
        // Only this flag is reset. authHelper, oneClickEnabled and loginRequested keep their
        // values, so the next initAuthHelper call runs fully and reassigns authHelper.
        envInitialized = false;
    }

    /**
     * 拉起登录界面
     */
    private void fetchLoginToken(Context context, AuthUIConfig.Builder builder, List<LoginViewConfig> loginViewConfigs, LoginCallback loginCallback) {

        // 设置授权页样式
        configureAuthUi(builder, loginViewConfigs, loginCallback);

        // 处理授权页回调
        tokenListener = new TokenResultListener() {

            // 拉起失败
            @Override
            public void onTokenFailed(String s) {

                KLog.INSTANCE.d("AliLoginManger", "获取token失败：" + s);
                envChecked = false;
                hideLoading();
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);

                    // Code 700000 after a request gives onOneClickSuccess, and any other code
                    // gives onError. A 700000 arriving while loginRequested is false reports
                    // nothing.
                    if (loginRequested && "700000".equals(tokenRet.getCode())) {
                        if (loginCallback != null) {
                            loginCallback.onOneClickSuccess();
                        }
                    } else if (!"700000".equals(tokenRet.getCode())) {
                        if (loginCallback != null) {
                            loginCallback.onError("一键登录失败！");
                        }
                    }

                } catch (Exception e) {
                    // A result that cannot be parsed is reported as an unexpected error.
                    if (loginCallback != null) {
                        loginCallback.onError("意料之外的错误！");
                    }
                    e.printStackTrace();
                }
                // Every failure path ends here. release calls onCleanup, clears the callback field
                // and quits the page, so a later token success no longer reaches dispatchSuccess's
                // receiver.
                release();
                authHelper.setAuthListener(null);
            }

            @Override
            public void onTokenSuccess(final String ret) {
                KLog.INSTANCE.d("AliLoginManger", "onTokenSuccess：" + ret);
                hideLoading();
                try {
                    // The same listener sees two success codes: 600001 when the auth page appears
                    // and 600000 when the token is issued. Any other code is only logged.
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    //拉起授权页成功
                    if ("600001".equals(tokenRet.getCode())) {
                        KLog.INSTANCE.d("AliLoginManger", "唤起授权页成功：" + ret);
                        if (loginCallback != null) loginCallback.onAuthPageOpened();
                    }
                    // 获取token成功
                    if ("600000".equals(tokenRet.getCode())) {
                        KLog.INSTANCE.d("AliLoginManger", "获取token成功：" + ret);
                        token = tokenRet.getToken();
                        dispatchSuccess(token);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (loginCallback != null) loginCallback.onError("意料之外的错误！");
                }
            }
        };

        // The listener has to be installed before getLoginToken, or the page-open and token
        // results would not reach it.
        authHelper.setAuthListener(tokenListener);

        // 拉起登录界面
        loginRequested = true;
        // 5000 is the timeout passed to the SDK. The page-open and token results arrive later
        // through tokenListener.
        authHelper.getLoginToken(context, 5000);
    }


    /**
     * 自定义授权页面
     *
     * @param loginViewConfigs 自定义控件
     */
    private void configureAuthUi(AuthUIConfig.Builder builder, List<LoginViewConfig> loginViewConfigs, LoginCallback loginCallback) {

        // Fetched once and captured by the click listener; a click with code 700000 finishes this
        // activity.
        Activity appCompatActivity = AnalyticsManager.getInstance().getAppCompatActivity();

        // When no helper exists yet, the guard is reset and the helper is initialized with the
        // context from AnalyticsManager.
        if (authHelper == null) {
            envInitialized = false;
            initAuthHelper(AnalyticsManager.getInstance().getContext());
        }

        //根据id监听按钮事件
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                JSONObject jsonObject = null;
                try {
                    // The JSON is parsed before the switch, so unparsable input drops every code,
                    // the 700000 release included.
                    jsonObject = new JSONObject(jsonObj);

                    // The log lines name the codes: 700000 is the back button, 700001 switching
                    // login method, 700002 the login button, 700003 the checkbox and 700004 an
                    // agreement link.
                    switch (code) {
                        case "700000":
                            KLog.INSTANCE.d("AliLoginManger", "点击了授权页默认返回按钮");
                            release();
                            appCompatActivity.finish();
                            break;
                        case "700001":
                            if (loginCallback != null)
                                loginCallback.onUiEvent("700001", null, authHelper);
                            KLog.INSTANCE.d("AliLoginManger", "点击了授权页默认切换其他登录方式");
                            break;
                        case "700002":
                            // A login-button click is forwarded with the raw JSON string only when
                            // isChecked is false; a click with isChecked true goes no further than
                            // the log.
                            if (!jsonObject.getBoolean("isChecked")) {
                                if (loginCallback != null)
                                    loginCallback.onUiEvent("700002", jsonObj, authHelper);
                            }
                            KLog.INSTANCE.d("AliLoginManger", "点击了登录按钮");
                            break;
                        case "700003":
                            // The value passed is the Boolean read from isChecked.
                            if (loginCallback != null)
                                loginCallback.onUiEvent("700003", jsonObject.getBoolean("isChecked"), authHelper);
                            KLog.INSTANCE.d("AliLoginManger", "checkbox状态变为" + jsonObject.getBoolean("isChecked"));
                            break;
                        case "700004":
                            if (loginCallback != null) {
                                // The value is built as "name: X, url: Y" from the JSON's name and
                                // url fields.
                                loginCallback.onUiEvent("700004", "name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url"), authHelper);
                            }
                            KLog.INSTANCE.d("AliLoginManger", "点击协议，name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url"));
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    // A missing key also ends up here, so that event is neither forwarded nor
                    // logged.
                    e.printStackTrace();
                }
            }
        });

        // Both registries are cleared first, so running startLogin again does not stack custom
        // views from earlier calls.
        authHelper.removeAuthRegisterXmlConfig();
        authHelper.removeAuthRegisterViewConfig();

        // An empty list registers no custom views.
        for (LoginViewConfig config : loginViewConfigs) {

            // A layout id of -1 selects the plain-View branch below; any other id is registered as
            // an XML layout.
            if (config.getLayoutId() != -1) {// 自定义控件布局

                ArrayMap<Integer, String> viewIds = config.getViewIds();

                // A layout without a click map is skipped entirely and never registered.
                if (viewIds == null) continue;

                AuthRegisterXmlConfig.Builder xmlConfigBuilder = new AuthRegisterXmlConfig.Builder();
                xmlConfigBuilder.setLayout(config.getLayoutId(), new AbstractPnsViewDelegate() {

                    @Override
                    public void onViewCreated(final View view) {

                        // Without a callback, no click handlers are bound and onCustomViewBound is
                        // not called.
                        if (loginCallback == null) return;


                        // Each mapped id found in the inflated layout gets a click handler; ids
                        // missing from the layout are ignored.
                        for (Integer id : config.getViewIds().keySet()) {
                            if (findViewById(id) != null) {
                                findViewById(id).setOnClickListener(v -> handleClick(loginCallback, viewIds, id,v));
                            }
                        }

                        loginCallback.onCustomViewBound(view);
                    }

                    // Reports the click to Tracker first, then forwards the mapped key as the
                    // event key with a null value; R.id.ll_other, for example, is sent as
                    // "other_login".
                    private void handleClick(LoginCallback loginCallback, ArrayMap<Integer, String> viewIds, int id,View v) {
                        Tracker.onClick(v);
                        loginCallback.onUiEvent(viewIds.get(id), null, authHelper);
                    }

                });

                authHelper.addAuthRegisterXmlConfig(xmlConfigBuilder.build());


            } else {// 自定义view

                AuthRegisterViewConfig.Builder viewConfigBuilder = new AuthRegisterViewConfig.Builder()
                        .setView(config.getView())
                        .setRootViewId(0);

                // The click hook is added only when hasCustomClick is true; it reports viewKey
                // with the click's Context as its value.
                if (config.hasCustomClick()) {
                    viewConfigBuilder.setCustomInterface(new CustomInterface() {

                        @Override
                        public void onClick(Context context) {
                            // context 点击后用于当前所在页面的上下文
                            if (loginCallback != null)
                                loginCallback.onUiEvent(config.getViewKey(), context, authHelper);
                        }

                    });
                }

                authHelper.addAuthRegistViewConfig(config.getViewKey(), viewConfigBuilder.build());
            }
        }

        // create() runs last, after the listeners and custom views are registered, so the page
        // requested next uses this style.
        authHelper.setAuthUIConfig(builder.create());

    }

    /**
     * 登录成功回调
     *
     * @param token onTokenSuccess 中获取的 token
     */
    private void dispatchSuccess(String token) {

        // Reads the field rather than a captured callback, so a token that arrives after release
        // is dropped.
        if (callback != null) callback.onSuccess(token);
    }
}
