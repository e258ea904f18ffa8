/*
 * A refund request form, driven through `RefundPresenter`. `initData` reads an optional
 * `RefundBean` from the intent under `EXTRA_DATA` and uses it to pre-fill the order number and
 * amount; the app name is always filled in. Confirming checks the order number, name, phone and
 * refund reason in that order, then packs them with the app code and the free-text field into JSON
 * for the presenter. When the presenter reports success through `onRefundSubmitted`, the screen
 * toasts and closes. The cause row opens a picker with three fixed reasons, and a text link opens
 * a system chat dialog.
 */
package com.brivotra.wd.activity;

import analytics.AnalyticsManager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ansen.shape.AnsenEditText;
import com.ansen.shape.AnsenTextView;
import com.bytedance.applog.tracker.Tracker;
import com.lib.wd.base.BaseMvpActivity;
import com.lib.wd.bean.RefundBean;
import com.lib.wd.util.ToastUtil;
import com.lib.wd.view.picker.OptionPicker;
import com.brivotra.wd.R;
import com.brivotra.wd.model.RefundModel;
import com.brivotra.wd.presenter.RefundPresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import chat.dialog.SystemChatDialog;

import contract.RefundView;

public final class RefundActivity extends BaseMvpActivity<RefundModel, RefundView, RefundPresenter> implements RefundView {
    public ImageView iv_top_start;
    public TextView txt_top_center;
    public View view_top_start;
    /**
     * Null when the intent carried no extra, or an extra of another type.
     */
    public RefundBean refundBean;
    /**
     * Created on first use and then reused for later opens.
     */
    public SystemChatDialog systemChatDialog;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public RefundPresenter createPresenter() {
        return new RefundPresenter(this);
    }

    @Override
    public void initView() {
        txt_top_center = this.findCachedView(R.id.title_top).findViewById(R.id.txt_top_center);
        iv_top_start = this.findCachedView(R.id.title_top).findViewById(R.id.iv_top_start);
        view_top_start = this.findCachedView(R.id.title_top).findViewById(R.id.view_top_start);
    }

    @Override
    public void initListener() {
        // Relies on `initView` having set `view_top_start`; here there is no null check.
        view_top_start.setOnClickListener(
                (it) -> {
                    Tracker.onClick(it);
                    finish();
                }
        );

        ((AnsenTextView) findCachedView(R.id.tv_confirm)).setOnClickListener((it) -> {
            Tracker.onClick(it);
            submitRefund();
        });

        ((TextView) findCachedView(R.id.tv_system_chat)).setOnClickListener((it) -> {
            Tracker.onClick(it);
            showSystemChat();
        });
        ((RelativeLayout) findCachedView(R.id.rl_cause)).setOnClickListener((it) -> {
            Tracker.onClick(it);
            showCausePicker();
        });
    }

    @Override
    public void onRefundListLoaded() {
    }

    @Override
    public void initData() {
        Serializable data = getIntent().getSerializableExtra(EXTRA_DATA);
        // The `instanceof` test yields false for both a missing extra and a wrong type, so both
        // give null.
        refundBean = data instanceof RefundBean ? (RefundBean) data : null;
        txt_top_center.setText(getString(R.string.string_refund_title));
        iv_top_start.setImageResource(R.mipmap.icon_back);
        // The order number and amount are only pre-filled when a bean came in. The user can still
        // type the order number by hand.
        if (refundBean != null) {
            ((AnsenEditText) findCachedView(R.id.et_order)).setText(refundBean.getOutTradeNo());
            ((TextView) findCachedView(R.id.tv_money)).setText(refundBean.getCashFee());
        }
        ((AnsenEditText) findCachedView(R.id.et_app_name)).setText(AnalyticsManager.getInstance().getConfig().appName);
    }

    public final void submitRefund() {
        String orderNo = String.valueOf(((AnsenEditText) findCachedView(R.id.et_order)).getText());
        // The checks run in order and stop at the first empty field. For example, with both the
        // order number and the name blank, only the order-number toast appears.
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtil.INSTANCE.showToast("请输入订单号");
            return;
        }
        String nickName = String.valueOf(((AnsenEditText) findCachedView(R.id.et_name)).getText());
        if (TextUtils.isEmpty(nickName)) {
            ToastUtil.INSTANCE.showToast("请输入称呼");
            return;
        }
        String phoneNum = String.valueOf(((AnsenEditText) findCachedView(R.id.et_phone)).getText());
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.INSTANCE.showToast("请输入手机号");
            return;
        }
        // The reason text is filled by the picker's listener, so an empty value means no cause has
        // been chosen yet.
        String refundReason = ((AnsenTextView) findCachedView(R.id.tv_cause)).getText().toString();
        if (TextUtils.isEmpty(refundReason)) {
            ToastUtil.INSTANCE.showToast("请选择退款原因");
            return;
        }
        String appCode = AnalyticsManager.getInstance().getConfig().appCode;
        // The extra-content field is optional and is not checked; it may be sent as an empty
        // string.
        String other = String.valueOf(((AnsenEditText) findCachedView(R.id.et_other_content)).getText());
        JSONObject json=new JSONObject();
        try {
            // Key names go out exactly as spelled here, so renaming any of them changes the
            // request body.
            json.put("outTradeNo",orderNo);
            json.put("nickName",nickName);
            json.put("phoneNum",phoneNum);
            json.put("RefundReason",refundReason);
            json.put("appCode",appCode);
            json.put("otoher",other);
        } catch (JSONException e) {
            // The keys are literals and the values are strings, so a `JSONException` is not
            // expected here; it is rethrown as an unchecked exception.
            throw new RuntimeException(e);
        }
        // The presenter does the network work, and success comes back through `onRefundSubmitted`.
        getPresenter().submitRefund(json);
    }

    // Looks a view up once and caches it by id
    public View findCachedView(int viewId) {
        Map<Integer, View> viewCache = this.viewCache;
        View v = viewCache.get(viewId);
        if (v == null) {
            v = findViewById(viewId);
            if (v != null) {
                viewCache.put(viewId, v);
            }
        }
        return v;
    }

    @Override
    public void onRefundSubmitted() {
        ToastUtil.INSTANCE.showToast("退款申请成功，系统将在24小时内处理完成");
        // Closes the form after the success toast, so the user cannot submit the same request
        // twice from this screen.
        finish();
    }

    public final void showCausePicker() {
        // The reasons are fixed in this order, and index 0 is preselected below.
        List<String> causes = new ArrayList<>();
        causes.add("七天无理由");
        causes.add("功能不好用");
        causes.add("没注意付款提醒");

        OptionPicker picker = new OptionPicker(this, causes);
        picker.setSelectedIndex(0);
        picker.setLineSpaceMultiplier(3.0F);
        // Colour ints with a full alpha byte set the sign bit, so these arguments show up as
        // negative numbers.
        picker.setDividerColor(-5329234);
        picker.setCycleEnabled(false);
        picker.setCancelTextColor(-8497151);
        picker.setSubmitTextColor(-8497151);
        picker.setSelectedColor(-13421773);
        picker.setSelectedBold(true);
        picker.setUnselectedColor(-6710887);
        // Writes the picked item's text into `tv_cause`, which `submitRefund` later reads as the
        // refund reason.
        picker.setOnOptionChangeListener((index, item) -> {
            ((AnsenTextView) findCachedView(R.id.tv_cause)).setText(item.toString());
        });

        picker.show();
    }


    public final void showSystemChat() {
        // The first call creates the dialog. A later call while it is showing dismisses it before
        // showing it again.
        if (systemChatDialog == null) {
            systemChatDialog = new SystemChatDialog();
        } else if (systemChatDialog.isVisible()) {
            systemChatDialog.dismiss();
        }
        if (systemChatDialog != null)
            systemChatDialog.show(getSupportFragmentManager(), "system_chat");
    }


    public static final class Companion {
        public final String getExtraKey() {
            // Returns the same key that `initData` reads, so the sender and the receiver agree.
            return EXTRA_DATA;
        }

        public final void start(Context context, RefundBean refundBean) {
            Intent intent = new Intent(context, RefundActivity.class);
            // The bean is carried as a `Serializable` extra and is read back in `initData`.
            intent.putExtra(getExtraKey(), refundBean);
            context.startActivity(intent);
        }

    }

    public final static Companion companion = new Companion();
    /**
     * The intent-extra key shared by `Companion.start` and `initData`.
     */
    public final static String EXTRA_DATA = "data_content";
}
