// Stand-in for the Aliyun number-auth SDK (com.mobile.auth.gatewayauth), not served from Maven Central: the look of the login page.
package com.mobile.auth.gatewayauth;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of the login page, kept by name (the setter's name less "set", first letter
 * lower-case); drawables are given by resource name.
 */
public class AuthUIConfig {
    /**
     * Unlike the SDK class, which keeps each setting in its own field with a public getter such as
     * getNavText, this stub keeps the settings only in this map under their names.
     */
    private final Map<String, Object> values;

    AuthUIConfig(Map<String, Object> values) {
        this.values = new HashMap<>(values);
    }

    @SuppressWarnings("unchecked")
    <T> T get(String name, T fallback) {
        Object value = values.get(name);
        return value == null ? fallback : (T) value;
    }

    /**
     * This stub Builder has only the setters listed here. The SDK builder has more, such as
     * setLogBtnText, so code that calls those compiles only against the real SDK.
     */
    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder setAppPrivacyColor(int baseColor, int color) {
            values.put("privacyBaseColor", baseColor);
            values.put("privacyColor", color);
            return this;
        }

        public Builder setAppPrivacyOne(String name, String url) {
            values.put("privacyOneName", name);
            values.put("privacyOneUrl", url);
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            values.put("privacyTwoName", name);
            values.put("privacyTwoUrl", url);
            return this;
        }

        public Builder setPrivacyBefore(String text) { return put("privacyBefore", text); }
        public Builder setVendorPrivacyPrefix(String text) { return put("vendorPrivacyPrefix", text); }
        public Builder setVendorPrivacySuffix(String text) { return put("vendorPrivacySuffix", text); }
        public Builder setPrivacyOffsetY_B(int dp) { return put("privacyOffsetYB", dp); }
        public Builder setLogoWidth(int dp) { return put("logoWidth", dp); }
        public Builder setLogoHeight(int dp) { return put("logoHeight", dp); }
        public Builder setStatusBarColor(int color) { return put("statusBarColor", color); }
        public Builder setStatusBarUIFlag(int flag) { return put("statusBarUIFlag", flag); }
        public Builder setLightColor(boolean light) { return put("lightColor", light); }
        public Builder setNavHidden(boolean hidden) { return put("navHidden", hidden); }
        public Builder setNavText(String text) { return put("navText", text); }
        public Builder setNavColor(int color) { return put("navColor", color); }
        public Builder setNavTextColor(int color) { return put("navTextColor", color); }
        public Builder setNavTextSize(int sp) { return put("navTextSize", sp); }
        public Builder setNavReturnImgPath(String name) { return put("navReturnImgPath", name); }
        public Builder setNavReturnImgWidth(int dp) { return put("navReturnImgWidth", dp); }
        public Builder setNavReturnImgHeight(int dp) { return put("navReturnImgHeight", dp); }
        public Builder setWebNavColor(int color) { return put("webNavColor", color); }
        public Builder setWebNavTextColor(int color) { return put("webNavTextColor", color); }
        public Builder setWebNavTextSize(int sp) { return put("webNavTextSize", sp); }
        public Builder setWebNavReturnImgPath(String name) { return put("webNavReturnImgPath", name); }
        public Builder setSloganText(String text) { return put("sloganText", text); }
        public Builder setSloganTextColor(int color) { return put("sloganTextColor", color); }
        public Builder setSloganTextSize(int sp) { return put("sloganTextSize", sp); }
        public Builder setNumberColor(int color) { return put("numberColor", color); }
        public Builder setNumberSize(int sp) { return put("numberSize", sp); }
        public Builder setSwitchAccHidden(boolean hidden) { return put("switchAccHidden", hidden); }
        public Builder setCheckboxHidden(boolean hidden) { return put("checkboxHidden", hidden); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setCheckBoxHeight(int dp) { return put("checkBoxHeight", dp); }
        public Builder setCheckBoxWidth(int dp) { return put("checkBoxWidth", dp); }
        public Builder setUncheckedImgPath(String name) { return put("uncheckedImgPath", name); }
        public Builder setCheckedImgPath(String name) { return put("checkedImgPath", name); }
        public Builder setLogBtnToastHidden(boolean hidden) { return put("logBtnToastHidden", hidden); }
        public Builder setLogBtnTextSize(int sp) { return put("logBtnTextSize", sp); }
        public Builder setLogBtnBackgroundPath(String name) { return put("logBtnBackgroundPath", name); }
        public Builder setPageBackgroundPath(String name) { return put("pageBackgroundPath", name); }
        public Builder setLogoImgPath(String name) { return put("logoImgPath", name); }
        public Builder setScreenOrientation(int orientation) { return put("screenOrientation", orientation); }
        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
