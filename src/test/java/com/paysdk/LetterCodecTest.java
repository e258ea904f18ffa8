/*
 * Checks the letter codec, which frames an envelope and a body into a packet of length-prefixed
 * segments, both in plain form and with encryption. Every segment starts with a five-digit ASCII
 * length header, and segments() walks these headers to split a packet apart. With encryption on, a
 * request carries the envelope, a sealed session key, and the body compressed and then encrypted
 * with that key and the IV. A reply carries only the envelope and a body sealed with the same
 * session key. The tests cover round trips, header digits under a locale with its own numerals,
 * and a damaged reply.
 */
package com.paysdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.main.wd.AppTestBase;

import codec.BlockCipher;
import codec.Compressor;
import messaging.letter.Letter;
import messaging.letter.LetterCodec;
import messaging.letter.Packet;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LetterCodecTest extends AppTestBase {
    private static final String IV = "0123456789abcdef";

    /** The segments of a packet, read by their five-digit length headers. */
    private static List<byte[]> segments(byte[] data) {
        List<byte[]> out = new ArrayList<>();
        // Each step reads a header, copies that many bytes and jumps past both. For "00007op=ping"
        // this yields one 7-byte segment and at becomes 12, ending the loop at data.length.
        for (int at = 0; at < data.length; ) {
            int length = LetterCodec.parseLength(new String(data, at, 5));
            out.add(Arrays.copyOfRange(data, at + 5, at + 5 + length));
            at += 5 + length;
        }
        return out;
    }

    @Test
    public void plainLetterRoundTrips() {
        LetterCodec codec = new LetterCodec(false);
        Packet packet = codec.pack(new Letter("op=ping", "{\"n\":1}"), true, null);

        // The first header must hold 7, the byte length of "op=ping".
        assertEquals(LetterCodec.formatLength(7), new String(packet.getData(), 0, 5));
        Letter back = codec.unpack(packet, null);
        assertEquals("op=ping", back.getEnvelope());
        assertEquals(1, back.parseBodyJson().optInt("n"));
    }

    @Test
    public void lengthHeadersStayInAsciiDigitsUnderAPersianLocale() {
        Locale device = Locale.getDefault();
        // Persian is used because its locale formats numbers with its own digits; the header must
        // still be the ASCII "00007" and parse back.
        Locale.setDefault(Locale.forLanguageTag("fa"));
        try {
            Packet packet = new LetterCodec(false).pack(new Letter("op=ping", "{}"), true, null);
            assertEquals("00007", new String(packet.getData(), 0, 5));
            assertEquals("op=ping", new LetterCodec(false).unpack(packet, null).getEnvelope());
        } finally {
            // Restores the device locale so later tests are unaffected.
            Locale.setDefault(device);
        }
    }

    @Test
    public void encryptedLetterCarriesSealedKeyAndReplyIsOpened() throws Exception {
        LetterCodec codec = new LetterCodec(true);
        Packet packet = codec.pack(new Letter("op=pay", "{\"amount\":\"9.90\"}"), true, IV);

        List<byte[]> sent = segments(packet.getData());
        assertEquals("op=pay", new String(sent.get(0)));
        assertEquals(128, sent.get(1).length); // session key under the gateway's 1024-bit RSA key
        // Reverses the body's sealing: decrypt with the codec's session key and the IV, then
        // decompress.
        byte[] body = Compressor.decompress(BlockCipher.decrypt(codec.sessionKey, sent.get(2), IV));
        assertEquals("{\"amount\":\"9.90\"}", new String(body));

        byte[] sealed = BlockCipher.encrypt(codec.sessionKey, Compressor.compress("{\"ok\":true}".getBytes()), IV);
        // The reply has only two segments, envelope and sealed body, and is opened with the
        // session key this codec generated for its request.
        Letter reply = codec.unpack(new Packet(true, LetterCodec.packSegments("op=pay".getBytes(), sealed)), IV);
        assertEquals("op=pay", reply.getEnvelope());
        assertEquals("{\"ok\":true}", reply.getBody());
    }

    @Test
    public void tamperedReplyKeepsEnvelopeOnly() throws Exception {
        LetterCodec codec = new LetterCodec(true);
        byte[] sealed = BlockCipher.encrypt(codec.sessionKey, Compressor.compress("{}".getBytes()), IV);
        // Flipping bits in the last byte spoils the sealed body.
        sealed[sealed.length - 1] ^= 0x55;
        Letter reply = codec.unpack(new Packet(true, LetterCodec.packSegments("op=pay".getBytes(), sealed)), IV);

        assertEquals("op=pay", reply.getEnvelope());
        // The body comes back null while the envelope survives.
        assertNull(reply.getBody());
        // A two-byte packet yields null, and packSegments with no segments yields null.
        assertNull(codec.unpack(new Packet(false, "xx".getBytes()), IV));
        assertArrayEquals(null, LetterCodec.packSegments());
    }
}
