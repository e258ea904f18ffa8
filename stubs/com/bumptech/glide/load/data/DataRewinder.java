// Stand-in for com.bumptech.glide.load.data.DataRewinder (Glide image loader), not served from Maven Central: rewinds a piece of data so it can be read again, and its factory.
package com.bumptech.glide.load.data;

import java.io.IOException;

public interface DataRewinder<T> {

    interface Factory<T> {
        DataRewinder<T> build(T data);

        Class<T> getDataClass();
    }

    T rewindAndGet() throws IOException;

    void cleanup();
}
