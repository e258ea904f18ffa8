/*
 * Runs the main screen, where two tab fragments share one container and the bottom buttons either
 * switch between them or open other screens through AnalyticsManager's jump helper. initData
 * creates both fragments and adds them. initListener wires the clicks and the fragment callbacks,
 * and both depend on the homeFragment, mineFragment and currentFragment fields, which the click
 * handler keeps in step. Each onResume shows loading, then either refreshes user data and config
 * or registers first. The presenter answers through onLoadUserSuccess, onLoadUserFailed or
 * onRegisterSuccess, which hide loading and refresh the fragments. Photo entry points pass through
 * a runtime permission check whose request code decides the source tag sent when the image screen
 * opens.
 */
package com.main.wd.activity;

import analytics.AnalyticsManager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.home.HomeFragment;

import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.log.KLog;
import com.main.wd.R;
import com.main.wd.model.MainModel;
import com.main.wd.presenter.MainPresenter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import mine.MineFragment;

import androidx.core.content.ContextCompat;

import kotlin.Unit;

import tab.TabType;

/**
 * App主界面
 *
 */
public final class MainActivity extends BaseMvpActivity<MainModel, contract.MainView, MainPresenter> implements contract.MainView {
    public HomeFragment homeFragment;
    /**
     * Tab now on screen; switchFragment hides it before showing the next one, so the click handler
     * must reassign it after every switch.
     */
    public Fragment currentFragment;
    public MineFragment mineFragment;
    /**
     * Per-instance cache from view id to view, filled lazily by findViewCached.
     */
    public Map<Integer, View> cachedViews = new LinkedHashMap<>();

    /**
     * Permissions needed before the image screen opens; both request codes ask for this same set.
     */
    public final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /** 底部拍照按钮的权限请求码 **/
    public final int cameraRequestCode = 22;

    /** 首页拍照入口的权限请求码 **/
    public final int storageRequestCode = 23;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public Companion() {
        }

        /**
         * 启动App主界面
         *
         * @param context 上下文实例
         */
        public final void start(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true only when every permission in list is already granted. Otherwise it starts an
     * asynchronous system request and returns false, and the answer arrives later in
     * onRequestPermissionsResult under requestCode. An empty list counts as all granted.
     */
    public final boolean checkPermissions(String[] list, int requestCode) {
        // 列出所有没有的权限
        ArrayList permissionToRequest = new ArrayList();
        boolean allGranted = false;
        for (String requestPermission : list) {
            if (ContextCompat.checkSelfPermission(this, requestPermission) != PackageManager.PERMISSION_GRANTED) {
                permissionToRequest.add(requestPermission);
            }
        }
        if (permissionToRequest.size() > 0) {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        } else {
            allGranted = true;
        }
        return allGranted;
    }

    /**
     * When the permissions are already held, this opens the image screen at once, tagged as the
     * bottom button for cameraRequestCode and as the home entry for any other code. Otherwise
     * opening waits for onRequestPermissionsResult.
     */
    public final void checkPermissionAndOpenImage(int requestCode) {
        if (checkPermissions(permissions, requestCode)) {
            AnalyticsManager.getInstance().getJumpHelper().gotoImgTraslate(requestCode == cameraRequestCode ? "menu_photo_tra" : "home_photo_tra");
        }
    }

    @Override
    public void onLoadUserFailed() {
        hideLoading();
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // Both fragments are added in one transaction with the mine tab hidden, so home shows
        // first and later switches only hide and show, without re-adding. The tags are the TabType
        // names.
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        currentFragment = homeFragment;
        if (currentFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_content, mineFragment, TabType.ME.name()).hide(mineFragment).add(R.id.frame_content, homeFragment, TabType.HOME.name()).commit();
            findViewCached(R.id.tv_home).setSelected(true);
        }
    }

    /**
     * Does nothing if either fragment is null. A fragment never added is added under the tag name;
     * one already added is only shown, so its state is kept. The caller must update
     * currentFragment itself.
     */
    public final void switchFragment(Fragment hideFragment, Fragment showFragment, String name) {
        if (hideFragment == null || showFragment == null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!showFragment.isAdded()) {
            transaction.hide(hideFragment).add(R.id.frame_content, showFragment, name).commit();
        } else {
            transaction.hide(hideFragment).show(showFragment).commit();
        }
    }

    @Override
    public void onLoadUserSuccess() {
        hideLoading();
        //第一次加载，并且不是vip
        if (getPresenter().getLoadCount() == 1 && !UserData.Companion.isVip()) {
            AnalyticsManager.getInstance().getJumpHelper().gotoRecharge("from_first_open_auto");
        }
        // A header is refreshed only for a fragment that reports isReady; a fragment that is not
        // ready is skipped, and this call does not retry it.
        boolean isMePageReady = false;
        boolean isHomePageReady = false;
        if (mineFragment != null) {
            isMePageReady = mineFragment.isReady();
        }

        if (isMePageReady && mineFragment != null) {
            mineFragment.refreshHeader();
        }

        if (homeFragment != null) {
            isHomePageReady = homeFragment.isReady();
        }
        if (isHomePageReady && homeFragment != null) {
            homeFragment.refreshHeader();
        }
    }

    /**
     * Copies the current session id into the analytics config's ssid field and logs it at debug
     * level; onResume schedules this three seconds after each resume.
     */
    public static final void logSsid() {
        AnalyticsManager.getInstance().getConfig().ssid = AnalyticsManager.getInstance().getSessionId();
        KLog.INSTANCE.d("zhangsan", "ssid---" +
                AnalyticsManager.getInstance().getConfig().ssid);
    }

    @Override
    public void onConfigLoaded() {

    }

    @Override
    public void onRegisterSuccess() {
        // After registration the same user and config load that a logged-in resume runs is
        // started, and then the home records are updated.
        refreshData();
        if (homeFragment != null) {
            homeFragment.updateRecords();
        }
    }

    /**
     * Starts both presenter loads. User results come back in onLoadUserSuccess or
     * onLoadUserFailed, and config in onConfigLoaded, which does nothing here.
     */
    public final void refreshData() {
        getPresenter().loadUserData();
        getPresenter().loadConfig();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading shown here is hidden by onLoadUserSuccess or onLoadUserFailed.
        showLoading();
        // A user who is not logged in registers first; onRegisterSuccess then runs the same
        // refresh.
        if (UserData.Companion.isLogin()) {
            refreshData();
        } else {
            getPresenter().register();
        }
        // A Handler built this way posts to the current thread's looper, so each resume queues one
        // more delayed ssid log.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                MainActivity.logSsid();
            }
        }, 3000L);
        // The OAID is fetched only while the config field is empty; once it is set, each resume
        // just logs it.
        if (TextUtils.isEmpty(AnalyticsManager.getInstance().getConfig().oaid)) {
            AnalyticsManager.getInstance().fetchOaid();
        } else {
            KLog.INSTANCE.d("zhangsan", "oaid---" + AnalyticsManager.getInstance().getConfig().oaid);
        }
    }

    @Override
    public void initListener() {
        // All five tab views share clickListener, which branches on the view id.
        findViewCached(R.id.tv_home).setOnClickListener(clickListener);
        findViewCached(R.id.tv_photo).setOnClickListener(clickListener);
        findViewCached(R.id.tv_mine).setOnClickListener(clickListener);
        findViewCached(R.id.tv_audio).setOnClickListener(clickListener);
        findViewCached(R.id.tv_text).setOnClickListener(clickListener);
        // These callbacks need the fragments that initData creates; if initListener ran before
        // initData, the fields would be null and no callbacks would be set.
        if (mineFragment != null) {
            mineFragment.setRefreshCallback(new Function0() {
                public Object invoke() {
                    invokeRefresh();
                    return Unit.INSTANCE;
                }

                public final void invokeRefresh() {
                    MainActivity.this.refreshData();
                }
            });
        }
        if (mineFragment != null) {
            // State 1 from the mine page shows loading; any other value hides it.
            mineFragment.setPageSelectListener(new Function1() {
                public Object invoke(Object value) {
                    invokeSelect(((Number) value).intValue());
                    return Unit.INSTANCE;
                }

                public final void invokeSelect(int state) {
                    if (state == 1) {
                        MainActivity.this.showLoading();
                    } else {
                        MainActivity.this.hideLoading();
                    }
                }
            });
        }
        if (homeFragment != null) {
            // The home page's photo entry uses storageRequestCode, so a grant is tagged as the
            // home source.
            homeFragment.setCameraPermissionCallback(new Function0() {
                public Object invoke() {
                    invokeCamera();
                    return Unit.INSTANCE;
                }

                public final void invokeCamera() {
                    MainActivity.this.checkPermissionAndOpenImage(MainActivity.this.storageRequestCode);
                }
            });
        }
    }

    /**
     * Clears the selected state of all five tab views; the caller then selects one.
     */
    public final void resetTabSelection(int viewId) {
        findViewCached(R.id.tv_home).setSelected(false);
        findViewCached(R.id.tv_photo).setSelected(false);
        findViewCached(R.id.tv_text).setSelected(false);
        findViewCached(R.id.tv_audio).setSelected(false);
        findViewCached(R.id.tv_mine).setSelected(false);
    }

    /**
     * Only home and mine switch fragments and change the tab selection; photo, audio and text open
     * other screens and leave the current tab as it is. Example: tapping mine while home shows
     * hides homeFragment, shows the already added mineFragment and makes it currentFragment.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            Tracker.onClick(view);
            if (view.getId() == R.id.tv_home) {
                MainActivity.this.resetTabSelection(view.getId());
                MainActivity.this.findViewCached(R.id.tv_home).setSelected(true);
                MainActivity.this.switchFragment(MainActivity.this.currentFragment, MainActivity.this.homeFragment, TabType.HOME.name());
                MainActivity.this.currentFragment = MainActivity.this.homeFragment;
            } else if (view.getId() == R.id.tv_photo) {
                MainActivity.this.checkPermissionAndOpenImage(MainActivity.this.cameraRequestCode);
            } else if (view.getId() == R.id.tv_mine) {
                MainActivity.this.resetTabSelection(view.getId());
                MainActivity.this.findViewCached(R.id.tv_mine).setSelected(true);
                MainActivity.this.switchFragment(MainActivity.this.currentFragment, MainActivity.this.mineFragment, TabType.ME.name());
                MainActivity.this.currentFragment = MainActivity.this.mineFragment;
            } else if (view.getId() == R.id.tv_audio) {
                AnalyticsManager.getInstance().getJumpHelper().gotoVoiceActivity("home_voice_tra");
            } else if (view.getId() == R.id.tv_text) {
                AnalyticsManager.getInstance().getJumpHelper().gotoTextTraslate("home_text_tra");
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to mineFragment, but only while it is added.
        if (this.mineFragment != null && this.mineFragment.isAdded()) {
            this.mineFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request code maps to the same source tag that checkPermissionAndOpenImage uses, so
        // a grant opens the same screen a pre-granted check would have opened.
        if (requestCode == this.cameraRequestCode) {
            // Only the first result is checked. An empty array, as when the request is
            // interrupted, opens nothing.
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyticsManager.getInstance().getJumpHelper().gotoImgTraslate("menu_photo_tra");
            }
        } else if (requestCode == this.storageRequestCode) {
            if (!(grantResults.length == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AnalyticsManager.getInstance().getJumpHelper().gotoImgTraslate("home_photo_tra");
            }
        }
    }

    /**
     * Looks a view up once and caches it by id. A null result is not cached, so an id that is not
     * found is searched again on every call.
     */
    public View findViewCached(int id) {
        View view = cachedViews.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cachedViews.put(id, view);
            }
        }
        return view;
    }
}
