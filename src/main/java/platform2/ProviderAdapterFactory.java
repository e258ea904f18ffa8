/*
 * Offers a socket adapter for a Conscrypt provider bundled with the app, wrapped for this package.
 */
package platform2;

import okhttp3.internal.platform.android.ConscryptSocketAdapter;

/**
 * The socket adapter for sockets of a bundled Conscrypt provider (org.conscrypt).
 */
public final class ProviderAdapterFactory {
    public static final Companion companion = new Companion();

    public static final class Companion {
        /** Null when no usable Conscrypt is on the class path. */
        public SocketAdapter buildIfSupported() {
            // A ConscryptSocketAdapter is always built; ifSupported then decides whether it is
            // returned or replaced by null.
            return OkHttpSocketAdapter.ifSupported(new ConscryptSocketAdapter());
        }
    }
}
