// Stand-in for the Youdao SDK's request signer (the SDK is not served from Maven Central): packs
// the parameter string for the OCR service stand-in, which checks it before use.
package common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class RequestSigner {
    private RequestSigner() {
    }

    /** [0] the parameter string in Base64, [1] its SHA-256 in hex. */
    public static String[] sign(String params) {
        byte[] bytes = params.getBytes(StandardCharsets.UTF_8);
        return new String[]{Base64.encodeToString(bytes, Base64.NO_WRAP), sha256(bytes)};
    }

    public static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
