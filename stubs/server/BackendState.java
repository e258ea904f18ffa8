// Stand-in for the app's backend: the in-memory data of the local backend server.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Users, their translation records, favourite marks, free-use counts, the VIP products and
 * orders. The server runs each request under this object's lock; tests may read and seed it
 * between requests.
 */
public final class BackendState {

    public static final class User {
        public final long userId;
        public final String androidId;
        public String token;
        public String oaid = "";
        public String userName = "";
        public String userNickName;
        public String headUrl = "";
        /** VIP until this time (epoch ms); 0 for never. */
        public long vipUntil;
        public boolean authZfb;
        /** 0 nothing bound, 1 phone, 2 Alipay. */
        public int thirdPartyAuth;
        public int payMethodId;
        public int newUser = 1;
        /** The bound phone number and Alipay user id; null when not bound. */
        public String phone;
        public String alipayUserId;

        User(long userId, String androidId, String token) {
            this.userId = userId;
            this.androidId = androidId;
            this.token = token;
            this.userNickName = "用户" + userId;
        }

        public boolean isVip(long now) {
            return vipUntil > now;
        }

        /** The user as the app's UserData reads it. */
        public JsonObject toJson(long now, String vipStrategyImgUrl) {
            JsonObject json = Replies.ok();
            boolean vip = isVip(now);
            json.addProperty("userId", userId);
            json.addProperty("token", token);
            json.addProperty("userName", userName);
            json.addProperty("userNickName", userNickName);
            json.addProperty("headUrl", headUrl);
            json.addProperty("vipLevel", vip ? 1 : 0);
            json.addProperty("vipDayRemain", vip ? (TimeUnit.MILLISECONDS.toDays(vipUntil - now - 1) + 1) + "天" : "");
            json.addProperty("vipContent", vip ? "VIP会员" : "");
            json.addProperty("vipStrategyImgUrl", vip ? "" : vipStrategyImgUrl);
            json.addProperty("authZfb", authZfb);
            json.addProperty("thirdPartyAuth", thirdPartyAuth);
            json.addProperty("payMethodId", payMethodId);
            json.addProperty("newUser", newUser);
            return json;
        }
    }

    public static final class Record {
        public final long id;
        public final long userId;
        public final String originalText;
        public final String translatedText;
        public final String contentUrl;
        public final long createdAt;

        Record(long id, long userId, String originalText, String translatedText, String contentUrl, long createdAt) {
            this.id = id;
            this.userId = userId;
            this.originalText = originalText;
            this.translatedText = translatedText;
            this.contentUrl = contentUrl;
            this.createdAt = createdAt;
        }

        /** The record as the app's RecordBean reads it. */
        public JsonObject toJson(boolean marked) {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("originalText", originalText);
            json.addProperty("translatedText", translatedText);
            json.addProperty("contentUrl", contentUrl);
            json.addProperty("mark", marked ? 1 : 0);
            return json;
        }
    }

    /** One VIP product of the purchase page; endTime (epoch ms) ends a limited offer, 0 for none. */
    public static final class Product {
        public final int id;
        public final String name;
        public final double discountPrice;
        public final int vipDays;
        public final String description;
        public long endTime;

        public Product(int id, String name, double discountPrice, int vipDays, String description) {
            this.id = id;
            this.name = name;
            this.discountPrice = discountPrice;
            this.vipDays = vipDays;
            this.description = description;
        }
    }

    /** An order: unpaid when made, paid only by a successful pay result for it. */
    public static final class Order {
        public final long id;
        public final long userId;
        public final String productName;
        public final String amount;
        public boolean paid;
        public boolean refunded;
        public final long createdAt;
        public final int vipDays;
        public final String payScene;

        Order(long id, long userId, String productName, String amount, long createdAt, int vipDays, String payScene) {
            this.id = id;
            this.userId = userId;
            this.productName = productName;
            this.amount = amount;
            this.createdAt = createdAt;
            this.vipDays = vipDays;
            this.payScene = payScene;
        }
    }

    public final Map<Long, User> users = new LinkedHashMap<>();
    /** Every record ever saved, oldest first; deleting removes it here. */
    public final List<Record> records = new ArrayList<>();
    /** userId to the ids of the records in that user's favourites. */
    public final Map<Long, Set<Long>> marks = new HashMap<>();
    /** userId to (type of use to uses made today). */
    public final Map<Long, Map<Integer, Integer>> usedCounts = new HashMap<>();
    /** userId to the seconds of simultaneous interpretation used. */
    public final Map<Long, Integer> realTimeSeconds = new HashMap<>();
    /** phone number to the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** The app id the backend asks Alipay auth codes for. */
    public String alipayAppId = "2021000000000001";

    /** The server's own address, e.g. "http://127.0.0.1:8080/", for the audio URLs it hands out. */
    public String baseUrl = "";
    /** Free uses of each type a user who is not VIP has. */
    public int freeTimesPerType = 3;
    public final List<Order> orders = new ArrayList<>();
    /** The purchase page: products in shown order, banner image URLs, privileges and reviews. */
    public final List<Product> products = new ArrayList<>(Arrays.asList(
            new Product(1, "月度会员", 19.9, 30, "到期自动续费，可随时取消。开通即同意《自动续费服务协议》和《隐私政策》"),
            new Product(2, "季度会员", 49.9, 90, "到期自动续费，可随时取消。开通即同意《自动续费服务协议》和《隐私政策》"),
            new Product(3, "年度会员", 99.9, 365, "")));
    public int defaultSelected = 1;
    public int showBannerPage = -1;
    public final List<String> banners = new ArrayList<>(Arrays.asList("banner/vip_1.png", "banner/vip_2.png"));
    /** Privileges as {name, icon URL}; reviews as {nick name, text}. */
    public final List<String[]> privileges = new ArrayList<>(Arrays.asList(
            new String[]{"文本翻译", ""}, new String[]{"拍照翻译", ""}, new String[]{"语音翻译", ""}, new String[]{"同声传译", ""}));
    public final List<String[]> reviews = new ArrayList<>(Arrays.asList(
            new String[]{"小林", "出国旅游全靠它，拍照翻译很准。"}, new String[]{"Amy", "同声传译开会很好用。"}));

    /** Records per page of the history when the request names no pageSize. */
    public int pageSize = 10;
    /** Banner shown to users who are not VIP; empty for none. */
    public String vipStrategyImgUrl = "";
    /** Customer service contact: 1 means serviceContent is a phone number. */
    public int phoneService = 0;
    public String serviceContent = "service@translate.example";
    public String serviceTime = "工作日 9:00-18:00";

    private long nextUserId = 10001L;
    private long nextRecordId = 1L;
    private long nextOrderId = 20240001L;

    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * The user of this device: an existing one keeps its id and token, otherwise a new user is
     * made, not VIP.
     */
    public User registerDevice(String androidId) {
        User user = userForDevice(androidId);
        if (user != null) {
            return user;
        }
        user = new User(nextUserId++, androidId, newToken());
        users.put(user.userId, user);
        return user;
    }

    public User userForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public User userForDevice(String androidId) {
        if (androidId == null || androidId.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (androidId.equals(user.androidId)) {
                return user;
            }
        }
        return null;
    }

    /** A null contentUrl gives the record the server's own reading of it, at audio/ plus its id. */
    public Record addRecord(long userId, String originalText, String translatedText, String contentUrl) {
        long id = nextRecordId++;
        Record record = new Record(id, userId, originalText, translatedText, contentUrl == null ? baseUrl + "audio/" + id : contentUrl, now());
        records.add(record);
        return record;
    }

    /** The user's records, newest first. */
    public List<Record> recordsOf(long userId) {
        List<Record> list = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).userId == userId) {
                list.add(records.get(i));
            }
        }
        return list;
    }

    /** The user's record with this id, or null. */
    public Record recordOf(long userId, long id) {
        for (Record record : records) {
            if (record.id == id && record.userId == userId) {
                return record;
            }
        }
        return null;
    }

    /** A new unpaid order of the user; its id is the trade number the app shows. */
    public Order addOrder(long userId, Product product, String payScene) {
        Order order = new Order(nextOrderId++, userId, product.name, String.format(Locale.US, "%.2f", product.discountPrice),
                now(), product.vipDays, payScene);
        orders.add(order);
        return order;
    }

    public Set<Long> marksOf(long userId) {
        return marks.computeIfAbsent(userId, id -> new LinkedHashSet<>());
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
