/*
 * Encrypts and decrypts byte arrays with AES/CBC, where the key's UTF-8 bytes are the AES key and
 * the iv string is cut or padded to 16 bytes. Both directions share one routine, and every crypto
 * failure comes out as an unchecked IllegalStateException.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with the session key's bytes as the key (16, 24 or 32 characters) and the first 16
 * bytes of iv as the initial vector, zero-padded; a null iv counts as empty.
 */
public final class BlockCipher {

    public static byte[] encrypt(String key, byte[] data, String iv) {
        return run(Cipher.ENCRYPT_MODE, key, data, iv);
    }

    /** Throws IllegalStateException when data was not sealed with this key and iv. */
    public static byte[] decrypt(String key, byte[] data, String iv) {
        return run(Cipher.DECRYPT_MODE, key, data, iv);
    }

    private static byte[] run(int mode, String key, byte[] data, String iv) {
        // Arrays.copyOf pads with zeros or cuts to 16 bytes: a 5-byte iv becomes those 5 bytes
        // plus 11 zeros, and a 20-byte iv loses its last 4.
        byte[] ivBytes = Arrays.copyOf((iv == null ? "" : iv).getBytes(StandardCharsets.UTF_8), 16);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The key's UTF-8 bytes are used directly, so their count must be 16, 24 or 32; any
            // other length makes init throw, and the error is wrapped below.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(ivBytes));
            // PKCS5 padding rounds the output up to the next multiple of 16: 20 bytes of input
            // encrypt to 32, and 16 bytes encrypt to 32.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Callers need no checked-exception handling, but a bad key, a bad iv or wrong padding
            // on decrypt all reach them as IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
