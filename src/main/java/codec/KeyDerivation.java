/*
 * Encrypts the session key with the gateway's RSA public key, given as a base64 X.509 string. The
 * result is what gets sent, and any key or cipher failure is thrown unchecked.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Seals the session key for the gateway with its RSA public key (base64 X.509), so only the
 * holder of the private key can read the packet body.
 */
public final class KeyDerivation {

    public static byte[] derive(String sessionKey, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 caps the plaintext at the key size in bytes minus 11, for example 245
            // bytes with a 2048-bit key, so the session key must fit within that.
            return cipher.doFinal(sessionKey.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            // Both a malformed key and a failed encryption come out as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
