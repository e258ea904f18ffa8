/*
 * A SocketAdapter for one named provider package. It defers finding that provider's methods until
 * a socket from it first shows up.
 */
package platform2;

import okhttp3.internal.platform.android.AndroidSocketAdapter;
import okhttp3.internal.platform.android.DeferredSocketAdapter;

/**
 * The socket adapter for sockets whose class lies in the given provider package: it finds the
 * provider's OpenSSLSocketImpl methods on the first socket it meets.
 */
public final class NamedProviderAdapter extends OkHttpSocketAdapter {
    public NamedProviderAdapter(String packageName) {
        // The factory matches sockets by package name. DeferredSocketAdapter builds the real
        // adapter only once a matching socket arrives.
        super(new DeferredSocketAdapter(AndroidSocketAdapter.Companion.factory(packageName)));
    }
}
