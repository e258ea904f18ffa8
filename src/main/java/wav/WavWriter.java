/*
 * Writes a 16-byte-format PCM WAV through RandomAccessFile. open writes the 44-byte header with
 * both size fields set to 0, write appends raw bytes and counts them, and close goes back to fill
 * in the sizes. The calls must come in that order; write or close without open hits a null file.
 */
package wav;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes PCM samples into a WAV file: open writes the header, write appends samples, close fills
 * in the lengths the header needs.
 */
public class WavWriter {
    /**
     * The standard RIFF header size: 12 bytes of RIFF chunk, 24 of fmt chunk, and 8 of data chunk
     * header.
     */
    private static final int HEADER_SIZE = 44;

    private RandomAccessFile file;
    private int dataSize;

    public void open(String path, int sampleRate, int channels, int bits) throws IOException {
        file = new RandomAccessFile(path, "rw");
        // Cuts away anything an earlier file at this path held.
        file.setLength(0);
        dataSize = 0;
        // Example: mono 16-bit gives 1 × 16 / 8 = 2 bytes per sample frame.
        int blockAlign = channels * bits / 8;
        file.writeBytes("RIFF");
        // The RIFF size is not known yet; close fills it in.
        file.writeInt(0);
        file.writeBytes("WAVEfmt ");
        // RandomAccessFile writes big-endian, but WAV fields are little-endian, so every number is
        // byte-reversed first.
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(sampleRate));
        // Byte rate, for example 16000 × 2 = 32000 per second.
        file.writeInt(Integer.reverseBytes(sampleRate * blockAlign));
        file.writeShort(Short.reverseBytes((short) blockAlign));
        file.writeShort(Short.reverseBytes((short) bits));
        file.writeBytes("data");
        file.writeInt(0);
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        file.write(data, offset, length);
        dataSize += length;
    }

    public void close() throws IOException {
        file.seek(4);
        // The RIFF size counts everything after its own 8 bytes: 36 + dataSize.
        file.writeInt(Integer.reverseBytes(HEADER_SIZE - 8 + dataSize));
        // Offset 40 is the data chunk's size field.
        file.seek(HEADER_SIZE - 4);
        file.writeInt(Integer.reverseBytes(dataSize));
        file.close();
        file = null;
    }
}
