/*
 * Checks the stored privacy agreement when the screen's data is set up. Agreed users go straight
 * to the main screen and others see the dialog; either way this screen finishes and is not left
 * under the main screen.
 */
package com.main.wd.activity;

import analytics.AnalyticsManager;

import app.privacy.PrivacyPolicyDialog;

import com.lib.wd.base.BaseActivity;
import com.main.wd.R;

import kotlin.Unit;

/**
 * 启动页：同意隐私政策之前先弹出隐私政策，同意后进入主界面，拒绝则退出。
 */
public final class LauncherActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public void initData() {
        if (AnalyticsManager.getInstance().hasAgreedPrivacy()) {
            openMain();
            return;
        }
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.setPrivacyPolicyCallback(which -> {
            if (which == 0) {
                // Stored before initialize, so the next cold start finds the agreement and
                // TranslateApp starts the SDKs itself.
                AnalyticsManager.getInstance().setPrivacyAgreed(true);
                AnalyticsManager.getInstance().initialize();
                openMain();
            } else {
                finish();
            }
            return Unit.INSTANCE;
        });
        dialog.show(getSupportFragmentManager(), "privacy");
    }

    public void openMain() {
        AnalyticsManager.getInstance().getJumpHelper().gotoMain();
        finish();
    }
}
