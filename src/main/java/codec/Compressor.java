/*
 * Compresses and decompresses whole byte arrays with gzip in memory. Nothing is streamed, so input
 * and output must both fit in memory.
 */
package codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * gzip for packet bodies.
 */
public final class Compressor {

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The gzip stream is closed before toByteArray because close writes the trailer with the
        // CRC and length; reading out inside the try would return data with no trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }

    /** Throws IOException for data that is not gzip. */
    public static byte[] decompress(byte[] data) throws IOException {
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The 4096-byte buffer only sets the read step; the output grows to the full
            // decompressed size.
            byte[] buffer = new byte[4096];
            // Stops at the end of the stream, where read returns -1.
            for (int n; (n = gzip.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
