/*
 * Turns letters into packets of length-prefixed segments and back. Each segment is a five-digit
 * decimal ASCII length followed by its bytes. Packing writes the envelope and the body, and with
 * encryption on it inserts a derived-key segment and encrypts the body. Unpacking reads an
 * envelope and one body segment, then decrypts and decompresses that body as the flags require.
 */
package messaging.letter;

import app.utils.AlipayLogger;
import codec.BlockCipher;
import codec.Compressor;
import codec.KeyDerivation;
import gateway.GatewayConfig;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Locale;

public final class LetterCodec {

    /**
     * Passed to the block cipher for the body and, when packing, to key derivation; public and
     * non-final, so callers can replace it.
     */
    public String sessionKey;
    /**
     * Decides whether pack adds the derived-key segment and encrypts the body, and whether unpack
     * decrypts the body.
     */
    public boolean encrypted;

    public LetterCodec(boolean encrypted) {
        this.sessionKey = com.alipay.sdk.m.u.do__2.gx(24);
        this.encrypted = encrypted;
    }

    /**
     * Any exception, such as a non-numeric length header, is logged and the fields read so far are
     * kept. A body length of zero leaves the body null. The iv is used only for decryption.
     */
    public Letter unpack(Packet packet, String iv) {
        // 读取消息内容
        ByteArrayInputStream inputStream = null;
        String envelop = null;
        String body = null;
        try {
            inputStream = new ByteArrayInputStream(packet.getData());

            // 先从流中取出五个字节，这五个字节是指envelop 的字节长度。
            byte[] header = new byte[5];
            inputStream.read(header);
            // 然后按照指定的长度，从流中读取 envelop 数据。
            byte[] bytes = new byte[parseLength(new String(header))];
            inputStream.read(bytes);
            envelop = new String(bytes);

            // 继续读取流中的 body 内容。先读取 body的字节长度，后再读取内容.
            header = new byte[5];
            inputStream.read(header);
            int bodyLength = parseLength(new String(header));
            if (bodyLength > 0) {
                bytes = new byte[bodyLength];
                inputStream.read(bytes);
                // Decrypts first and decompresses second, the reverse of pack, which compresses
                // before it encrypts.
                bytes = encrypted ? decryptBytes(sessionKey, bytes, iv) : bytes;
                bytes = packet.getCompressed() ? Compressor.decompress(bytes) : bytes;
                body = new String(bytes);
            }

        } catch (Exception e) {
            AlipayLogger.logException(e);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }

        // Also reached after an exception, so a failure after the envelope was read still returns
        // a Letter whose body is null.
        if (envelop == null && body == null) {
            return null;
        }
        return new Letter(envelop, body);
    }

    /**
     * Returns null for a null letter. A null envelope or body makes getBytes throw here. Bytes use
     * the platform default charset.
     */
    public Packet pack(Letter letter, boolean compressed, String iv) {
        if (letter == null) {
            return null;
        }

        byte[] envelopeBytes = letter.getEnvelope().getBytes();
        byte[] bodyBytes = letter.getBody().getBytes();

        if (compressed) {
            try {
                bodyBytes = Compressor.compress(bodyBytes);
            } catch (Exception e) {
                // Clearing the flag keeps the packet's compressed marker true to the bytes
                // actually written, so unpack won't try to decompress raw bytes.
                compressed = false;
            }
        }

        byte[] packetBytes;
        // Plain mode writes two segments. Encrypted mode writes three: the envelope, then
        // KeyDerivation output for the session key and the gateway public key, then the body
        // encrypted with the session key and iv.
        if (!encrypted) {
            packetBytes = packSegments(envelopeBytes, bodyBytes);
        } else {
            packetBytes = packSegments(envelopeBytes,
                    deriveBytes(this.sessionKey, GatewayConfig.publicKey),
                    encryptBytes(this.sessionKey, bodyBytes, iv));
        }

        return new Packet(compressed, packetBytes);
    }

    /**
     * Returns null when no segments are given or when writing fails; a null segment throws inside
     * the try, is logged and also yields null. Example: segments of 3 and 12 bytes produce
     * "00003", 3 bytes, "00012", 12 bytes, 25 bytes in all.
     */
    public static byte[] packSegments(byte[]... segments) {
        if (segments == null || segments.length == 0) {
            return null;
        }

        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;
        byte[] packetBytes = null;
        try {
            byteStream = new ByteArrayOutputStream();
            // 把多个段数据，合并一个包数据。
            // 先准备一个包流。
            dataStream = new DataOutputStream(byteStream);
            for (byte[] segment : segments) {
                // 写一个段的长度，准备的流格式为：[段字节长度(5个字节10进制宽度)][段数据]
                dataStream.write(formatLength(segment.length).getBytes());
                // 再写入这个段的数据
                dataStream.write(segment);
            }
            dataStream.flush();

            packetBytes = byteStream.toByteArray();
        } catch (Exception e) {
            AlipayLogger.logException(e);
        } finally {
            if (null != byteStream) {
                try {
                    byteStream.close();
                } catch (Exception e) {
                }
            }
            if (null != dataStream) {
                try {
                    dataStream.close();
                } catch (Exception e) {
                }
            }
        }

        return packetBytes;
    }

    /**
     * Static pass-through to BlockCipher.decrypt with key, data and iv in the same order.
     */
    public static byte[] decryptBytes(String key, byte[] data, String iv) {
       return  BlockCipher.decrypt(key, data, iv);
    }

    /**
     * Static pass-through to BlockCipher.encrypt, the counterpart used by pack.
     */
    public static byte[] encryptBytes(String key, byte[] data, String iv) {
        return  BlockCipher.encrypt(key, data, iv);
    }

    /**
     * Static pass-through to KeyDerivation.derive; its result becomes the middle segment of an
     * encrypted packet.
     */
    public static byte[] deriveBytes(String sessionKey, String publicKey) {
        return KeyDerivation.derive(sessionKey, publicKey);
    }

    public static String formatLength(int length) {
        // Pads to five ASCII digits whatever the device's locale, so 7 becomes "00007"; longer
        // values are not cut.
        return String.format(Locale.ROOT, "%05d", length);
    }

    /**
     * Leading zeros are accepted, so "00042" gives 42; non-digit text throws
     * NumberFormatException, which unpack catches and logs. Because unpack reads exactly five
     * header bytes, segment lengths must stay at or below 99999.
     */
    public static int parseLength(String lengthStr) {
        return Integer.parseInt(lengthStr);
    }

}
