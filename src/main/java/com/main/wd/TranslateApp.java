/*
 * Runs once per process before any screen. It copies every string resource the SDKs and services
 * need into one AppConfig, adds the package name, icon and version name, and passes the config to
 * AnalyticsManager. The SDKs start here only when an agreement is already stored; otherwise
 * LauncherActivity starts them after the user agrees.
 */
package com.main.wd;

import analytics.AnalyticsManager;
import analytics.AppConfig;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Builds the app's settings from resources, hands them to the analytics hub with the router, and
 * starts the SDKs at once when the privacy policy was agreed on an earlier start.
 */
public final class TranslateApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig config = new AppConfig(this);
        config.appName = getString(R.string.app_name);
        config.channel = getString(R.string.channel);
        config.umengAppKey = getString(R.string.umeng_app_key);
        config.appLogAppId = getString(R.string.applog_app_id);
        config.csjAppId = getString(R.string.csj_app_id);
        config.csjChannelId = getString(R.string.csj_channel_id);
        config.baseUrl = getString(R.string.base_url);
        config.translateUrl = getString(R.string.translate_url);
        config.asrUrl = getString(R.string.asr_url);
        config.asrAppKey = getString(R.string.asr_app_key);
        config.asrDesKey = getString(R.string.asr_des_key);
        config.asrDesIv = getString(R.string.asr_des_iv);
        config.ocrUrl = getString(R.string.ocr_url);
        config.ocrInterUrl = getString(R.string.ocr_inter_url);
        config.authSdkInfo = getString(R.string.auth_sdk_info);
        config.sloganText = getString(R.string.auth_slogan_text);
        config.packageName = getPackageName();
        config.appCode = getString(R.string.app_code);
        config.appIcon = getApplicationInfo().icon;
        try {
            // When this lookup throws, versionName is left unassigned and start-up goes on.
            config.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        // Built with the Application so AppRouter.context() has a fallback before any activity
        // exists, and set before initWithConfig so the config passed in already carries it.
        config.setJumpHandler(new AppRouter(this));
        AnalyticsManager.getInstance().initWithConfig(this, config);
        // On a first start nothing is agreed yet, so initialize waits for the dialog in
        // LauncherActivity.
        if (AnalyticsManager.getInstance().hasAgreedPrivacy()) {
            AnalyticsManager.getInstance().initialize();
        }
    }
}
