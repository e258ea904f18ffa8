/*
 * One shared instance hands out fixed values, and getStoreName always returns the same store name.
 */
package config;

/**
 * Settings of the payment-SDK code.
 */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /** The key-value store that keeps the values server commands set, such as "tid". */
    public String getStoreName() {
        return "alipay_sdk_store";
    }
}
