// Stand-in for the Alipay SDK's random-text helper, which LetterCodec uses to make session keys.
package com.alipay.sdk.m.u;

import java.security.SecureRandom;

public final class do__2 {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random text of letters and digits of the given length. */
    public static String gx(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return text.toString();
    }
}
