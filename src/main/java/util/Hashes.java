/*
 * Hashes text as UTF-8 bytes with SHA-256 and returns the 32-byte digest as 64 lower-case hex
 * characters.
 */
package util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-256 digests as lower-case hex, for the signed streaming query. */
public final class Hashes {
    private Hashes() {
    }

    public static String hashBytes(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                // %02x pads every byte to two digits and prints a negative byte as unsigned, so
                // for example -1 gives "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Only thrown if the runtime lacks SHA-256; it is rethrown unchecked so callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }

    public static String hashText(String text) {
        return hashBytes(text.getBytes(StandardCharsets.UTF_8));
    }
}
