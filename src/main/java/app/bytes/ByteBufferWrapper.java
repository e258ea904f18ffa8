package app.bytes;

import cf.jd_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferWrapper implements jd_2<ByteBuffer> {

    public final ByteBuffer buffer;

    public ByteBufferWrapper(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * Rewinds the position to 0 on every call so reads start at the beginning, and leaves the
     * limit unchanged. The cast to Buffer avoids the covariant ByteBuffer.position override, which
     * Java 8 runtimes lack.
     */
    @Override
    public ByteBuffer rm() {
        ((Buffer) buffer).position(0);
        return buffer;
    }

    @Override
    public void ct() {

    }

    /**
     * Wraps each given ByteBuffer in a new ByteBufferWrapper, and reports ByteBuffer.class as its
     * data type.
     */
    public static class ByteBufferWrapperFactory implements jd_2.rm_2<ByteBuffer> {

        @Override
        public jd_2<ByteBuffer> ct(ByteBuffer data) {
            return new ByteBufferWrapper(data);
        }

        @Override
        public Class<ByteBuffer> rm() {
            return ByteBuffer.class;
        }
    }
}
