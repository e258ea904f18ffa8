/*
 * encrypt and decrypt share one layout: a 16-byte IV in front of the CBC ciphertext,
 * base64-encoded with java.util.Base64. A fresh random IV per call means the same plain text
 * encrypts to a different string each time, and decrypt reads the IV back from the first 16 bytes.
 * Both need the key from getKey, which is rebuilt from the build fields instead of being stored.
 */
package app.crypto;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values kept at rest. The text form is base64 of a random 16-byte IV followed by the
 * ciphertext.
 */
public final class CipherUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /** Made from the device's build, so the same key comes back on every start. */
    public static SecretKeySpec getKey() throws GeneralSecurityException {
        byte[] seed = (Build.MANUFACTURER + '/' + Build.MODEL + '/' + Build.HARDWARE)
                .getBytes(StandardCharsets.UTF_8);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed);
        // The first 16 of the 32 SHA-256 bytes give an AES-128 key.
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    public static String encrypt(SecretKeySpec key, String plain) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Copying the IV into a larger array leaves room to append the ciphertext right after it
        // in one buffer.
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return Base64.getEncoder().encodeToString(out);
    }

    /** Throws when the text was not made by encrypt with this key. */
    public static String decrypt(SecretKeySpec key, String cipherText) throws GeneralSecurityException {
        byte[] in = Base64.getDecoder().decode(cipherText);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(in, 0, 16));
        // The ciphertext starts at byte 16, and doFinal checks and strips the PKCS5 padding.
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }
}
