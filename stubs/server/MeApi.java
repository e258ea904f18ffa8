// Stand-in for the app's backend: the account and refund endpoints of the local backend server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


/**
 * Closing an account, the user's paid orders and refund requests.
 */
public final class MeApi {
    private MeApi() {
    }

    /** /closeAccount: deletes the user of the token with its records and favourites. */
    public static JsonObject closeAccount(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        state.users.remove(user.userId);
        state.records.removeIf(record -> record.userId == user.userId);
        state.marks.remove(user.userId);
        return Replies.ok();
    }

    /** /order/his: the paid orders of the token's user, newest first, as RefundBean reads them. */
    public static JsonObject orderHistory(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        JsonArray list = new JsonArray();
        for (int i = state.orders.size() - 1; i >= 0; i--) {
            BackendState.Order order = state.orders.get(i);
            if (order.userId == user.userId && order.paid) {
                JsonObject item = new JsonObject();
                item.addProperty("outTradeNo", order.id);
                item.addProperty("cashFee", order.amount);
                list.add(item);
            }
        }
        JsonObject reply = Replies.ok();
        reply.add("userOrder", list);
        return reply;
    }

    /** /refund/order: accepts one refund request for a paid order of the token's user. */
    public static JsonObject refundOrder(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        String outTradeNo = Replies.string(request, "outTradeNo");
        BackendState.Order order = null;
        for (BackendState.Order each : state.orders) {
            if (String.valueOf(each.id).equals(outTradeNo) && each.userId == user.userId) {
                order = each;
            }
        }
        if (order == null || !order.paid) {
            return Replies.error(Replies.BAD_REQUEST, "订单不存在或未支付");
        }
        if (order.refunded) {
            return Replies.error(Replies.BAD_REQUEST, "该订单已申请过退款");
        }
        if (Replies.string(request, "phoneNum").isEmpty() || Replies.string(request, "RefundReason").isEmpty()) {
            return Replies.error(Replies.BAD_REQUEST, "参数错误");
        }
        order.refunded = true;
        return Replies.ok();
    }
}
