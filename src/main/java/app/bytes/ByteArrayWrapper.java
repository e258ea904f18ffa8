package app.bytes;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Resource;

/**
 * get() returns the stored array reference, and getSize() reports its length. recycle does nothing.
 */
public class ByteArrayWrapper implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayWrapper(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public void recycle() {
    }
}
