// Stand-in for the app's backend: the VIP purchase endpoints of the local backend server.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The purchase page's products, orders and their pay results. Only a reported pay success
 * (resultStatus 9000) whose result names the order makes it paid, and only a paid order makes its
 * user VIP.
 */
public final class PayApi {
    private PayApi() {
    }

    /** /products/list: products, banners, privileges and reviews as RechargeP reads them. */
    public static JsonObject listProducts(BackendState state, JsonObject request) {
        JsonObject reply = Replies.ok();
        JsonArray products = new JsonArray();
        for (BackendState.Product product : state.products) {
            JsonObject json = new JsonObject();
            json.addProperty("id", product.id);
            json.addProperty("name", product.name);
            json.addProperty("discountPrice", product.discountPrice);
            json.addProperty("endTime", product.endTime);
            json.addProperty("description", product.description);
            json.addProperty("vipTime", product.vipDays + "天");
            products.add(json);
        }
        reply.add("products", products);
        JsonArray banners = new JsonArray();
        state.banners.forEach(banners::add);
        reply.add("bannerList", banners);
        reply.addProperty("showBannerPage", state.showBannerPage);
        reply.addProperty("defaultSelected", state.defaultSelected);
        reply.add("privileges", pairs(state.privileges, "name", "icon"));
        reply.add("reviews", pairs(state.reviews, "nickName", "content"));
        return reply;
    }

    /** /unified/order: an unpaid order for the product, with the order string for the pay SDK. */
    public static JsonObject unifiedOrder(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        int productId = Replies.integer(request, "productId", -1);
        BackendState.Product product = null;
        for (BackendState.Product p : state.products) {
            if (p.id == productId) {
                product = p;
            }
        }
        if (product == null) {
            return Replies.error(Replies.BAD_REQUEST, "商品不存在");
        }
        BackendState.Order order = state.addOrder(user.userId, product, Replies.string(request, "payScene"));
        JsonObject reply = Replies.ok();
        reply.addProperty("orderId", order.id);
        reply.addProperty("orderInfo", "out_trade_no=" + order.id + "&total_amount=" + order.amount
                + "&subject=" + URLEncoder.encode(order.productName, StandardCharsets.UTF_8));
        return reply;
    }

    /**
     * /order/uploadStatus: the pay SDK's answer for an order of this user. A success for an unpaid
     * order marks it paid and adds its days to the user's VIP time; any other answer changes
     * nothing.
     */
    public static JsonObject uploadStatus(BackendState state, JsonObject request) {
        BackendState.User user = state.userForToken(Replies.string(request, "token"));
        if (user == null) {
            return Replies.notLoggedIn();
        }
        long orderId = Replies.integer(request, "orderId", -1);
        BackendState.Order order = null;
        for (BackendState.Order o : state.orders) {
            if (o.id == orderId && o.userId == user.userId) {
                order = o;
            }
        }
        if (order == null) {
            return Replies.error(Replies.BAD_REQUEST, "订单不存在");
        }
        if ("9000".equals(Replies.string(request, "resultStatus")) && !order.paid
                && String.valueOf(order.id).equals(paidTradeNo(Replies.string(request, "result")))) {
            order.paid = true;
            user.vipUntil = Math.max(user.vipUntil, state.now()) + TimeUnit.DAYS.toMillis(order.vipDays);
            user.newUser = 0;
        }
        JsonObject reply = Replies.ok();
        reply.addProperty("paid", order.paid);
        return reply;
    }

    /** The out_trade_no of the pay SDK's result text, or "" when it names none. */
    private static String paidTradeNo(String result) {
        try {
            JsonObject response = JsonParser.parseString(result).getAsJsonObject()
                    .getAsJsonObject("alipay_trade_app_pay_response");
            return Replies.string(response, "out_trade_no");
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static JsonArray pairs(Iterable<String[]> rows, String first, String second) {
        JsonArray array = new JsonArray();
        for (String[] row : rows) {
            JsonObject json = new JsonObject();
            json.addProperty(first, row[0]);
            json.addProperty(second, row[1]);
            array.add(json);
        }
        return array;
    }
}
