package wav;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Writes PCM samples to a WAV file; the header's sizes are filled in on close. */
public final class WavWriter {
    private RandomAccessFile file;
    private int dataSize;

    public void open(String path, int sampleRate, int channels, int bits) throws IOException {
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        file.writeBytes("RIFF");
        file.writeInt(0);
        file.writeBytes("WAVEfmt ");
        file.writeInt(Integer.reverseBytes(16));
        file.writeShort(Short.reverseBytes((short) 1));
        file.writeShort(Short.reverseBytes((short) channels));
        file.writeInt(Integer.reverseBytes(sampleRate));
        file.writeInt(Integer.reverseBytes(sampleRate * channels * bits / 8));
        file.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
        file.writeShort(Short.reverseBytes((short) bits));
        file.writeBytes("data");
        file.writeInt(0);
        dataSize = 0;
    }

    public void write(byte[] data, int offset, int length) throws IOException {
        file.write(data, offset, length);
        dataSize += length;
    }

    public void close() throws IOException {
        file.seek(4);
        file.writeInt(Integer.reverseBytes(36 + dataSize));
        file.seek(40);
        file.writeInt(Integer.reverseBytes(dataSize));
        file.close();
    }
}
