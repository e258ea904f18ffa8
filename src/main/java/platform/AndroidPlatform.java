/*
 * Supplies an OkHttp platform for Android API 29 and above that routes TLS setup and
 * negotiated-protocol lookup to the first socket adapter matching each socket. The constructor
 * builds candidate adapters, drops null ones and those reporting unsupported, and keeps the rest
 * in order. Both TLS methods then scan that list. Certificate chain cleaning, cleartext policy and
 * logging are handed to platform helpers, with OkHttp's default cleaner used when none is built.
 */
package platform;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import kotlin.collections.CollectionsKt;

import okhttp3.Protocol;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

import platform2.AdapterHolder;
import platform2.CertificateCleanerFactory;
import platform2.LogUtil;
import platform2.NamedProviderAdapter;
import platform2.ProviderAdapterFactory;
import platform2.SocketAdapter;

import okhttp3.internal.tls.CertificateChainCleaner;

public final class AndroidPlatform extends Platform {
    public final List<SocketAdapter> socketAdapters;

    public AndroidPlatform() {
        // Order matters: configureTlsExtensions and getSelectedProtocol pick the first adapter that matches a socket.
        Iterable<SocketAdapter> adapters = CollectionsKt.listOfNotNull(AdapterHolder.companion.buildIfSupported(), ProviderAdapterFactory.companion.buildIfSupported(), new NamedProviderAdapter("com.google.android.gms.org.conscrypt"));

        // Keep only the adapters usable on this device
        List<SocketAdapter> supportedAdapters = new ArrayList<>();
        // listOfNotNull has already removed null results from the two factories, so only
        // isSupported is checked here.
        for (SocketAdapter adapter : adapters) {
            if (adapter.isSupported()) {
                supportedAdapters.add(adapter);
            }
        }
        this.socketAdapters = supportedAdapters;
    }

    @Override
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols) {
        SocketAdapter sslSocketAdapter = null;
        for (SocketAdapter adapter : this.socketAdapters) {
            if (adapter.matchesSocket(sslSocket)) {
                sslSocketAdapter = adapter;
                break;
            }
        }

        // A socket no adapter matches is left unconfigured, without any exception.
        if (sslSocketAdapter != null) {
            sslSocketAdapter.configureTls(sslSocket, hostname, protocols);
        }
    }

    @Override
    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        CertificateChainCleaner certificateChainCleaner = CertificateCleanerFactory.companion.buildIfSupported(trustManager);
        // A null from the factory means no platform-specific cleaner, so the inherited OkHttp
        // cleaner is used.
        return certificateChainCleaner == null ? super.buildCertificateChainCleaner(trustManager) : certificateChainCleaner;
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) {
        SocketAdapter sslSocketAdapter = null;
        for (SocketAdapter adapter : this.socketAdapters) {
            if (adapter.matchesSocket(sslSocket)) {
                sslSocketAdapter = adapter;
                break;
            }
        }

        // Null when no adapter claims the socket, so no protocol is reported.
        return sslSocketAdapter != null ? sslSocketAdapter.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    public boolean isCleartextTrafficPermitted(String hostname) {
        // The answer comes from the device's network security policy for that host.
        NetworkSecurityPolicy policy = NetworkSecurityPolicy.getInstance();
        return policy.isCleartextTrafficPermitted(hostname);
    }

    @Override
    public void log(String message, int level, Throwable t) {
        LogUtil.log(level,message,t);
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isSupported() {
            return supported;
        }

        public final Platform buildIfSupported() {
            // Returns null instead of throwing on unsupported devices, so callers must check the
            // result.
            return isSupported() ? new AndroidPlatform() : null;
        }
    }

    /**
     * Evaluated once at class load; requires API level 29 or above and an Android VM
     * (Platform.Companion.isAndroid()).
     */
    public static final boolean supported = Platform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29;


    public static final  Companion companion = new Companion();
}
