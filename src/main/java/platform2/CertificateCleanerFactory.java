/*
 * Gives the platform the chain cleaner built on Android's X509TrustManagerExtensions, for the
 * trust manager it is given.
 */
package platform2;

import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.android.AndroidCertificateChainCleaner;
import okhttp3.internal.tls.CertificateChainCleaner;

/**
 * The cleaner that lets Android's X509TrustManagerExtensions build the trusted chain.
 */
public final class CertificateCleanerFactory {
    public static final Companion companion = new Companion();

    public static final class Companion {
        /** Null when X509TrustManagerExtensions does not take this trust manager. */
        public CertificateChainCleaner buildIfSupported(X509TrustManager trustManager) {
            // Passes straight through to OkHttp; the result is null whenever OkHttp cannot wrap
            // this trust manager, and callers must handle that case.
            return AndroidCertificateChainCleaner.Companion.buildIfSupported(trustManager);
        }
    }
}
