/*
 * create ignores its context argument; the returned provider reads the Android id from whatever
 * context it is later called with.
 */
package factory;

import android.content.Context;
import android.provider.Settings;

import provider.ValueProvider;

public final class ProviderFactory {

    /** The device-id provider: the device's Android id. */
    public static ValueProvider create(Context context) {
        return ctx -> Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
