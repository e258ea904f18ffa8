/*
 * Looks up the trusted CA certificate that signed a given certificate.
 */
package app.security;

import java.security.cert.X509Certificate;

public interface TrustRootIndex {
    X509Certificate findIssuer(X509Certificate cert);
}
