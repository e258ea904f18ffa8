/*
 * Supplies the default style for the one-click login page and its custom views. getCustomViews
 * builds a new list on each call, holding one layout config that maps ll_other to the key
 * "other_login", which LoginManager forwards through onUiEvent when clicked. buildAuthUiConfig
 * returns an AuthUIConfig.Builder that is not yet built, carrying colors, texts, privacy links,
 * image resource names and orientation; LoginManager.startLogin accepts it and calls create(). The
 * single instance is reached through getInstance.
 */
package login;

import analytics.AnalyticsManager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.util.ArrayMap;
import android.view.View;

import com.login.wd.R;
import com.mobile.auth.gatewayauth.AuthUIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 阿里登录样式配置
 */
public class LoginUiConfig {

    /**
     * A hex string that Color.parseColor turns into the phone-number color on each build.
     */
    private String numberColor = "#333333";

    /**
     * A new list on every call, so a caller may change it without affecting later calls.
     */
    public List<LoginViewConfig> getCustomViews() {
        List<LoginViewConfig> configList = new ArrayList<>();

        // 自定义背景
        ArrayMap<Integer, String> customBgViewIds = new ArrayMap<>();
        customBgViewIds.put(R.id.ll_other, "other_login");
        configList.add(new LoginViewConfig(R.layout.layout_custom_bg, customBgViewIds));

        return configList;
    }

    /**
     * 构建阿里登录framework样式
     */
    public AuthUIConfig.Builder buildAuthUiConfig(Context mContext) {

        // Sensor portrait is the default; on API level 26 exactly, SCREEN_ORIENTATION_BEHIND is
        // passed instead.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // Returned without create(), so a caller can still override any value before LoginManager
        // builds it.
        return new AuthUIConfig.Builder()
                // 授权页隐私栏文字颜色
                .setAppPrivacyColor(Color.GRAY, Color.parseColor("#6B7CD4"))
                // 应用自身的用户协议页，协议标题
                .setAppPrivacyOne("《用户协议》", "http://download.provider.example/app/yhxy.html")
                // 应用自身的隐私政策页，协议标题
                .setAppPrivacyTwo("《隐私协议》", "http://api.provider.example/html/privacy.html")
                // 隐私栏开始文字
                .setPrivacyBefore("同意")
                // 隐私栏协议名称左边文字
                .setVendorPrivacyPrefix("《")
                // 隐私栏协议名称右边文字
                .setVendorPrivacySuffix("》")
                .setPrivacyOffsetY_B(22)
                .setLogoWidth(92)
                .setLogoHeight(92)
                // 状态栏颜色
                .setStatusBarColor(0xFFFFFF)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LOW_PROFILE)
                .setLightColor(true)
                .setNavHidden(false)
                .setNavText("一键登录")
                .setNavColor(0xFFFFFFFF)
                .setNavTextColor(0xFF333333)
                .setNavTextSize(16)
                .setNavReturnImgPath("icon_back")
                .setNavReturnImgWidth(15)
                .setNavReturnImgHeight(15)
                .setWebNavColor(0xFFFFFFFF)
                .setWebNavTextColor(0xFF333333)
                .setWebNavTextSize(16)
                .setWebNavReturnImgPath("icon_back")
                .setSloganText(AnalyticsManager.getInstance().getConfig().sloganText)
                .setSloganTextColor(0xFF333333)
                .setSloganTextSize(16)
                .setNumberColor(Color.parseColor(numberColor))
                .setNumberSize(16)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setPrivacyState(false)
                .setCheckBoxHeight(12)
                .setCheckBoxWidth(12)
                .setUncheckedImgPath("icon_unselect_item")
                .setCheckedImgPath("icon_select_item")
                .setLogBtnToastHidden(true)
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("shape_main_color_bg")
                .setPageBackgroundPath("page_background_color")
                .setLogoImgPath("ic_launcher")
                .setScreenOrientation(screenOrientation)
                ;
    }

    /**
     * Returns the instance that the holder class creates on first use.
     */
    public static LoginUiConfig getInstance() {
        return MHolder.instance;
    }

    private static class MHolder {
        private static LoginUiConfig instance = new LoginUiConfig();
    }

    private LoginUiConfig() {
    }
}
