/*
 * Builds the platform's SocketAdapter for Android 10 TLS sockets by wrapping OkHttp's own adapter.
 */
package platform2;

import okhttp3.internal.platform.android.Android10SocketAdapter;

/**
 * The socket adapter for the TLS sockets of Android 10 and up (android.net.ssl.SSLSockets).
 */
public final class AdapterHolder {
    public static final Companion companion = new Companion();

    public static final class Companion {
        /** Null off Android or below API level 29. */
        public SocketAdapter buildIfSupported() {
            // ifSupported turns an unsupported or null OkHttp adapter into null, so callers only
            // need to check for null.
            return OkHttpSocketAdapter.ifSupported(Android10SocketAdapter.Companion.buildIfSupported());
        }
    }
}
