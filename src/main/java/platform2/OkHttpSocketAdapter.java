/*
 * Wraps an OkHttp internal socket adapter and forwards every call to it unchanged, so the platform
 * sees only this package's SocketAdapter type. configureTls maps onto OkHttp's
 * configureTlsExtensions with the same hostname and protocol list. Instances are made either
 * through ifSupported, which screens out unusable adapters, or by subclasses such as
 * NamedProviderAdapter.
 */
package platform2;

import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

/**
 * Hands one of OkHttp's own socket adapters to the platform as a SocketAdapter of this package.
 */
class OkHttpSocketAdapter implements SocketAdapter {
    private final okhttp3.internal.platform.android.SocketAdapter delegate;

    OkHttpSocketAdapter(okhttp3.internal.platform.android.SocketAdapter delegate) {
        this.delegate = delegate;
    }

    /** Null for a missing or unsupported adapter, which the platform then leaves out. */
    static SocketAdapter ifSupported(okhttp3.internal.platform.android.SocketAdapter delegate) {
        // Checks both for null and for isSupported, so a wrapper is only ever made around an
        // adapter that works right now.
        return delegate != null && delegate.isSupported() ? new OkHttpSocketAdapter(delegate) : null;
    }

    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }

    @Override
    public boolean matchesSocket(SSLSocket sslSocket) {
        return delegate.matchesSocket(sslSocket);
    }

    @Override
    public void configureTls(SSLSocket sslSocket, String hostname, List<? extends Protocol> list) {
        // The hostname and protocol list go through as given; OkHttp uses them for SNI and ALPN.
        delegate.configureTlsExtensions(sslSocket, hostname, list);
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        return delegate.getSelectedProtocol(sslSocket);
    }
}
