package app.bytes;

import nh.gx_2;

import zg.ad_2;

/**
 * get() returns the stored array reference, and ct() reports its length. do__4 does nothing.
 */
public class ByteArrayWrapper implements ad_2<byte[]> {
    public final byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        this.bytes = gx_2.ij(bytes);
    }

    @Override
    public int ct() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> ij() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void do__4() {
    }
}
