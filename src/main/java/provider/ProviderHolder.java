/*
 * Lazily builds one ValueProvider through ProviderFactory, caches it in static fields, and serves
 * its values through fetchValue. Initialization checks, takes the class lock and checks again, so
 * concurrent first calls create the provider once.
 */
package provider;

import android.content.Context;
import android.os.Looper;

import factory.ProviderFactory;

/**
 * 使用单例方式缓存ValueProvider。
 */
public class ProviderHolder {

    public static ValueProvider provider;

    public static boolean initialized = false;

    public static void initProvider(Context context) {
        if (provider != null || initialized) {
            return;
        }
        synchronized (ProviderHolder.class) {
            if (provider != null || initialized) {
                return;
            }
            provider = ProviderFactory.create(context);
            // Set even when the factory returns null, so a failed creation is not retried and
            // fetchValue then returns null.
            initialized = true;
        }
    }

    /**
     * 不能在主线程调用。
     *
     * @return 提供者返回的值；无提供者或取值发生异常时为空。
     */
    synchronized public static String fetchValue(Context context) {
        if (context == null) {
            throw new RuntimeException("Context is null");
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        initProvider(context);
        if (provider != null) {
            try {
                return provider.provide(context);
            } catch (Exception ignored) {
            }
        }
        return null;
    }
}
