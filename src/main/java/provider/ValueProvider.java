/*
 * Single-method contract that ProviderHolder calls to obtain a string value.
 */
package provider;

import android.content.Context;

/**
 * 获取值提供者。
 */
public interface ValueProvider {
    String provide(Context context);
}
