package platform;

import android.os.Build;
import android.security.NetworkSecurityPolicy;

import collections.ListUtils;

import http.Protocol;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.bs_2;

import platform2.AdapterHolder;
import platform2.CertificateCleanerFactory;
import platform2.LogUtil;
import platform2.NamedProviderAdapter;
import platform2.ProviderAdapterFactory;
import platform2.SocketAdapter;

import app.security.CertificateChainCleaner;

/**
 * Used only when supported is true; Companion.buildIfSupported returns null otherwise.
 */
public final class AndroidPlatform extends bs_2 {
    public final List<SocketAdapter> socketAdapters;

    public AndroidPlatform() {
        // Order matters: bs and ev pick the first adapter that matches a socket.
        Iterable<SocketAdapter> adapters = ListUtils.listOf(AdapterHolder.companion.buildIfSupported(), ProviderAdapterFactory.companion.buildIfSupported(), new NamedProviderAdapter("com.google.android.gms.org.conscrypt"));

        // Keep only the adapters usable on this device
        List<SocketAdapter> supportedAdapters = new ArrayList<>();
        for (SocketAdapter adapter : adapters) {
            // Unusable adapters are dropped once here, so later per-socket lookups only see usable
            // ones.
            if (adapter.isSupported()) {
                supportedAdapters.add(adapter);
            }
        }
        this.socketAdapters = supportedAdapters;
    }

    @Override
    public void bs(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols) {
        SocketAdapter sslSocketAdapter = null;
        for (SocketAdapter adapter : this.socketAdapters) {
            if (adapter.matchesSocket(sslSocket)) {
                sslSocketAdapter = adapter;
                break;
            }
        }

        // When no adapter matches, the socket is left unconfigured and no error is raised.
        if (sslSocketAdapter != null) {
            sslSocketAdapter.configureTls(sslSocket, hostname, protocols);
        }
    }

    @Override
    public CertificateChainCleaner do__4(X509TrustManager trustManager) {
        CertificateChainCleaner certificateChainCleaner = CertificateCleanerFactory.companion.buildIfSupported(trustManager);
        // Falls back to the superclass cleaner when the factory returns null.
        return certificateChainCleaner == null ? super.do__4(trustManager) : certificateChainCleaner;
    }

    @Override
    public String ev(SSLSocket sslSocket) {
        SocketAdapter sslSocketAdapter = null;
        for (SocketAdapter adapter : this.socketAdapters) {
            if (adapter.matchesSocket(sslSocket)) {
                sslSocketAdapter = adapter;
                break;
            }
        }

        // Null when no adapter matches the socket.
        return sslSocketAdapter != null ? sslSocketAdapter.getSelectedProtocol(sslSocket) : null;
    }

    @Override
    public boolean nm(String hostname) {
        NetworkSecurityPolicy policy = NetworkSecurityPolicy.getInstance();
        // The cleartext decision is made per hostname by the platform network security policy.
        return policy.isCleartextTrafficPermitted(hostname);
    }

    @Override
    public void vu(String message, int level, Throwable t) {
        LogUtil.log(level,message,t);
    }

    public static final class Companion {
        public Companion() {
        }

        public final boolean isSupported2() {
            return supported;
        }

        public final bs_2 buildIfSupported() {
            return isSupported2() ? new AndroidPlatform() : null;
        }
    }

    /**
     * Evaluated once at class load; requires API level 29 or above as well as the rm_2.wf.ct()
     * check.
     */
    public static final boolean supported = okhttp3.internal.platform.rm_2.wf.ct() && Build.VERSION.SDK_INT >= 29;


    public static final  Companion companion = new Companion();
}
