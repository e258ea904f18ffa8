// Stand-in for com.alipay.sdk.app.PayTask (Alipay pay SDK), which cannot be had here: pays an
// order string. The user does not pay (the answer is a cancel, resultStatus 6001) unless a test
// has called payNextOrder() first.
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** TEST HOOK: set only by a test's own call to payNextOrder(); used up by the next payV2. */
    private static volatile boolean payNext;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** TEST HOOK: the user pays the next order instead of cancelling it. */
    public static void payNextOrder() {
        payNext = true;
    }

    /**
     * Blocks like the SDK (call it off the main thread) and answers with resultStatus, memo and
     * result. A paid answer's result names the order's out_trade_no and total_amount.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> answer = new HashMap<>();
        Uri order = Uri.parse("?" + orderInfo);
        String tradeNo = order.getQueryParameter("out_trade_no");
        boolean pays = payNext && tradeNo != null && activity != null;
        payNext = false;
        if (!pays) {
            answer.put("resultStatus", tradeNo == null ? "4000" : "6001");
            answer.put("memo", tradeNo == null ? "订单支付失败" : "用户中途取消");
            answer.put("result", "");
            return answer;
        }
        try {
            // Unlike the real SDK's answer, the paid result holds no sign or sign_type, and
            // trade_no is only the order's own number behind a prefix.
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("out_trade_no", tradeNo)
                    .put("total_amount", order.getQueryParameter("total_amount"))
                    .put("trade_no", "ALI" + tradeNo);
            answer.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer.put("resultStatus", "9000");
        answer.put("memo", "");
        return answer;
    }
}
