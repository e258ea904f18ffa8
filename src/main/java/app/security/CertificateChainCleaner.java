/*
 * Abstract contract for turning a presented certificate chain into one verified for a hostname,
 * throwing SSLPeerUnverifiedException when it cannot. Companion.fromTrustManager asks OkHttp's
 * current Platform to build OkHttp's own chain cleaner for the given trust manager.
 */
package app.security;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;

import kotlin.jvm.internal.Intrinsics;

public abstract class CertificateChainCleaner {

    public static final Companion Companion = new Companion();

    public abstract List<Certificate> verifyChain(List<? extends Certificate> chain, String hostname) throws SSLPeerUnverifiedException;

    public static final class Companion {
        public Companion() {
        }

        public final okhttp3.internal.tls.CertificateChainCleaner fromTrustManager(X509TrustManager trustManager) {
            Intrinsics.checkNotNullParameter(trustManager, "trustManager");
            return Platform.Companion.get().buildCertificateChainCleaner(trustManager);
        }
    }
}
