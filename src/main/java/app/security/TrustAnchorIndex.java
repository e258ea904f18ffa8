/*
 * Indexes CA certificates by subject name so that findIssuer can find the CA that signed a given
 * certificate. Candidates are those whose subject equals the certificate's issuer name. Each
 * candidate's public key is then tried against the certificate's signature in insertion order, and
 * the first one that verifies is returned, or null if none does. Several CAs may share a subject,
 * which is why each name maps to a set. Two indexes are equal when their maps hold the same names
 * and certificate sets.
 */
package app.security;

import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class TrustAnchorIndex implements TrustRootIndex {

    /**
     * Keyed by each CA's subject so that it can be matched against a certificate's issuer name.
     */
    public final Map<X500Principal, Set<X509Certificate>> certsByIssuer;

    public TrustAnchorIndex(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        this.certsByIssuer = new LinkedHashMap<>();

        for (X509Certificate caCert : caCerts) {
            X500Principal subjectPrincipal = caCert.getSubjectX500Principal();

            Set<X509Certificate> certs = certsByIssuer.get(subjectPrincipal);
            if (certs == null) {
                certs = new LinkedHashSet<>();
                certsByIssuer.put(subjectPrincipal, certs);
            }
            // An identical certificate passed twice is kept once because it goes into a set.
            certs.add(caCert);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof TrustAnchorIndex) {
            TrustAnchorIndex that = (TrustAnchorIndex) other;
            return Intrinsics.areEqual(that.certsByIssuer, this.certsByIssuer);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.certsByIssuer.hashCode();
    }

    @Override
    public X509Certificate findIssuer(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuerName = cert.getIssuerX500Principal();
        Iterable<X509Certificate> issuers = this.certsByIssuer.get(issuerName);
        // No CA has that subject, so null is returned without any signature checks.
        if (issuers == null) {
            return null;
        } else {
            X509Certificate signer = null;
            Iterator iterator = issuers.iterator();

            while (iterator.hasNext()) {
                X509Certificate issuer = (X509Certificate) iterator.next();

                boolean success = false;
                try {
                    // verify throws when the signature does not match this key. Any exception is
                    // treated as "not the signer".
                    cert.verify(issuer.getPublicKey());
                    success = true;
                } catch (Exception ex) {
                    // Not signed by this candidate; keep searching.
                }

                if (success) {
                    signer = issuer;
                    break;
                }
            }

            return signer;
        }
    }

}
