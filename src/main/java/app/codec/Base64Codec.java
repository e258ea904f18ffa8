/*
 * Decodes base64 text to bytes through Android's Base64 with its DEFAULT flags.
 */
package app.codec;

import android.util.Base64;

public final class Base64Codec {

    /** Throws IllegalArgumentException for text that is not base64. */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
