/*
 * Supplies the API client's TLS pieces. trustManager() builds the system X509 trust manager once
 * and caches it under the class lock. socketFactory() makes a new SSLContext on every call, built
 * around that cached manager. hostnameVerifier() hands each check to the platform's current
 * default verifier. Any failure to set up TLS becomes an IllegalStateException.
 */
package re;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings of the API client: the system's trusted certificates and the default host name
 * check, so only servers with a valid certificate for their host are accepted.
 */
public final class TlsSettings {
    /**
     * Written only inside the synchronized trustManager(), which makes the lazy setup happen once
     * even when threads race.
     */
    private static X509TrustManager trustManager;

    private TlsSettings() {
    }

    /**
     * Socket factory that trusts what {@link #trustManager()} trusts.
     */
    public static SSLSocketFactory socketFactory() {
        try {
            // Every call builds a new context and factory; only the trust manager is shared
            // between them.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is offered, and a null
            // SecureRandom makes the platform pick its default.
            sslContext.init(null, new TrustManager[]{trustManager()}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("TLS is not available", e);
        }
    }

    /**
     * The system trust manager, made once.
     */
    public static synchronized X509TrustManager trustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the system's default trusted CA
                // certificates.
                factory.init((KeyStore) null);
                // Keeps the first X509TrustManager the factory returns and ignores any that
                // follow.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
                // If none was found the field stays null, so the error is thrown and the next call
                // tries the whole setup again.
                if (trustManager == null) {
                    throw new IllegalStateException("No X509TrustManager: " + Arrays.toString(factory.getTrustManagers()));
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("TLS is not available", e);
            }
        }
        return trustManager;
    }

    /**
     * The platform's host name check, looked up when a connection is made.
     */
    public static HostnameVerifier hostnameVerifier() {
        // The default verifier is read inside the lambda, so a default set later still applies to
        // connections made afterwards.
        return (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
