/*
 * Shows the signed-in user's id, VIP state and remaining VIP days, and offers sign-out and account
 * write-off. Clicks go through static helpers that log the click with Tracker before acting.
 * Sign-out opens one confirmation dialog, and confirming it clears the user id and token and
 * closes the screen. Write-off passes through two dialogs; the second asks MainMePresenter to send
 * the request, and the presenter calls back onWriteOffSuccess, which clears the session the same
 * way. Views are looked up through a map cache, and each dialog is built on first use and then
 * reused.
 */
package com.brivotra.wd.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.UserData;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.view.ConfirmDialog;
import com.brivotra.wd.R;
import com.brivotra.wd.model.MainMeModel;
import com.brivotra.wd.presenter.MainMePresenter;

import contract.MainMeView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户详情（注销）页
 */
public final class UserDetailActivity extends BaseMvpActivity<MainMeModel, MainMeView, MainMePresenter> implements MainMeView {
    /**
     * Callers open this screen through launcher.start(context) rather than building the Intent
     * themselves.
     */
    public static final Launcher launcher = new Launcher();

    /**
     * Second write-off dialog with the full notice; its confirm button is the one that sends the
     * request.
     */
    public ConfirmDialog writeOffDialog;

    /**
     * Sign-out confirmation, built on the first call to showLoginOutConfirmDialog and reused
     * afterwards.
     */
    public ConfirmDialog loginOutDialog;

    /**
     * First write-off confirmation; confirming it only opens writeOffDialog and sends nothing.
     */
    public ConfirmDialog writeOffConfirmDialog;

    /**
     * Maps a resource id to its view, filled by getCachedView; only views that were found are
     * stored.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initTitleBar() {
        View titleView = getCachedView(R.id.in_title);

        setTitleBackImage(titleView, R.mipmap.icon_back);
        // Same id as titleView, so this returns the instance already cached in viewCache instead
        // of searching again.
        View contentView = getCachedView(R.id.in_title);
        String string = getString(R.string.string_user_detail_title);
        setTitleText(contentView, string);
    }

    @Override
    public void initData() {
        TextView tvId = (TextView) getCachedView(R.id.tv_id);
        tvId.setText(String.valueOf(UserData.Companion.getInstance().getUserId()));
        AnsenTextView tvVipLevel = (AnsenTextView) getCachedView(R.id.tv_vip_level);
        // The selected flag is set from isVip, so the VIP badge's look follows the view's
        // selected-state styling.
        tvVipLevel.setSelected(UserData.Companion.isVip());
        // TextUtils.isEmpty is true for both null and "", so a missing remaining-days value is
        // shown as "0天".
        String vipDayRemain = UserData.Companion.getInstance().getVipDayRemain();
        ((TextView) getCachedView(R.id.tv_time)).setText(TextUtils.isEmpty(vipDayRemain) ? "0天" : vipDayRemain);
    }

    @Override
    public void initListener() {
        View titleView = getCachedView(R.id.in_title);
        View leftView = getTitleBackView(titleView);
        // getTitleBackView may return null, so the back listener is attached only when the title
        // bar has a back view.
        if (leftView != null) {
            leftView.setOnClickListener(v -> {
                onBackClicked(UserDetailActivity.this, v);
            });
        }

        ((AnsenTextView) getCachedView(R.id.tv_login_out)).setOnClickListener(v -> {
            onLoginOutClicked(UserDetailActivity.this, v);
        });

        ((TextView) getCachedView(R.id.tv_write_off)).setOnClickListener(v -> {
            onWriteOffClicked(UserDetailActivity.this, v);
        });
    }

    /**
     * These static helpers take the activity as a parameter, and each logs the click with
     * Tracker.onClick before acting.
     */
    public static final void onBackClicked(UserDetailActivity activity, View view) {
        Tracker.onClick(view);
        activity.finish();
    }

    public static final void onLoginOutClicked(UserDetailActivity activity, View view) {
        Tracker.onClick(view);
        activity.showLoginOutConfirmDialog();
    }

    public static final void onWriteOffClicked(UserDetailActivity activity, View view) {
        Tracker.onClick(view);
        activity.showWriteOffConfirmDialog();
    }

    public static final void onLoginOutConfirmed(UserDetailActivity activity) {
        activity.logoutAccount();
    }

    /**
     * Confirming the first write-off question only opens the detailed notice; the request goes out
     * from that notice's confirm button.
     */
    public static final void onWriteOffConfirmed(UserDetailActivity activity) {
        activity.showWriteOffDialog();
    }

    /**
     * Builds the dialog on the first call; on later calls it dismisses the existing instance
     * before showing it again under the same tag.
     */
    public final void showLoginOutConfirmDialog() {
        if (loginOutDialog == null) {
            loginOutDialog = new ConfirmDialog.Builder()
                    .setTitle("")
                    .setContent("确定要退出登录？")
                    .setConfirmText("是")
                    .setCancelText("否")
                    .setOnButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            //退出
                            ToastUtil.INSTANCE.showToast("退出登录成功");
                            // The success toast appears before the session is cleared;
                            // logoutAccount also finishes this activity.
                            onLoginOutConfirmed(UserDetailActivity.this);
                        }

                        @Override
                        public void onCancelClick(View view) {
                        }
                    }).build();
        } else {
            if (loginOutDialog != null) {
                loginOutDialog.dismiss();
            }
        }
        if (loginOutDialog != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            loginOutDialog.show(supportFragmentManager, "confirm_login_out_dialog");
        }
    }

    /**
     * Same lazy-build, dismiss-then-show pattern as the sign-out dialog, shown under its own tag.
     */
    public final void showWriteOffConfirmDialog() {
        if (this.writeOffConfirmDialog == null) {
            this.writeOffConfirmDialog = new ConfirmDialog.Builder()
                    .setTitle("")
                    .setContent("确定要注销账号？")
                    .setConfirmText("是")
                    .setCancelText("否")
                    .setOnButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            onWriteOffConfirmed(UserDetailActivity.this);
                        }

                        @Override
                        public void onCancelClick(View view) {
                        }
                    }).build();
        } else {
            if (this.writeOffConfirmDialog != null) {
                this.writeOffConfirmDialog.dismiss();
            }
        }
        if (this.writeOffConfirmDialog != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            this.writeOffConfirmDialog.show(supportFragmentManager, "write_off_confrim_dialog");
        }
    }

    /**
     * Built once and reused; the confirm button sends the write-off through the presenter, and the
     * cancel button does nothing.
     */
    public final void showWriteOffDialog() {
        if (this.writeOffDialog == null) {
            this.writeOffDialog = new ConfirmDialog.Builder()
                    .setTitle("注销账号告知")
                    .setContent("为了保障您的账号安全，请阅读账户注销的影响:\n1. 账号注销不是退出登录，注销后不可恢复。\n2. 当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复。\n3. 因您注销账号造成的会员权益损失，由用户个人承担")
                    .setConfirmText("注销账号")
                    .setCancelText("不注销了")
                    .setOnButtonClickListener(new ConfirmDialog.ButtonClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            // The presenter's writeOff sends the write-off request. The screen stays
                            // open until onWriteOffSuccess arrives.
                            presenterOf(UserDetailActivity.this).writeOff();
                        }

                        @Override
                        public void onCancelClick(View view) {
                        }
                    }).build();
        } else {
            if (this.writeOffDialog != null) {
                this.writeOffDialog.dismiss();
            }
        }
        if (this.writeOffDialog != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            this.writeOffDialog.show(supportFragmentManager, "write_off_content_dialog");
        }
    }

    @Override
    public void onWriteOffSuccess() {
        ToastUtil.INSTANCE.showToast("注销成功");
        // After a successful write-off the session is cleared exactly as it is for sign-out.
        logoutAccount();
    }

    @Override
    public MainMePresenter createPresenter() {
        // The activity itself is passed as the presenter's Context.
        return new MainMePresenter(this);
    }

    /**
     * Marks the user as signed out by setting the id to -1 and the token to empty, then closes the
     * screen, which is why both dialog paths end here.
     */
    public final void logoutAccount() {
        UserData.Companion.getInstance().setUserId(-1L);
        UserData.Companion.getInstance().setToken("");
        finish();
    }

    /**
     * Returns the cached view, or looks it up with findViewById and caches it; a null result is
     * not stored, so a missing id is searched again on each call.
     */
    public View getCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View view = map.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                map.put(id, view);
            }
        }
        return view;
    }

    /**
     * Static access to the presenter for the anonymous dialog listener in showWriteOffDialog.
     */
    public static final MainMePresenter presenterOf(UserDetailActivity userDetailActivity) {
        return userDetailActivity.getPresenter();
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            // Uses an explicit Intent with no extras; this screen reads everything it shows from
            // UserData.
            context.startActivity(new Intent(context, UserDetailActivity.class));
        }
    }
}
