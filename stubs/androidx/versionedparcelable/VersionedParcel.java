// Stand-in for androidx.versionedparcelable.VersionedParcel (AndroidX VersionedParcelable), not served from Maven Central: the base of field-by-field parcel readers and writers, with its reflection caches.
package androidx.versionedparcelable;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Unlike AndroidX, this stub has no field-id wrappers such as readInt(int def, int fieldId), which
 * call readField and return the default when the field is absent.
 */
public abstract class VersionedParcel {
    protected final ArrayMap<String, Method> mReadCache;
    protected final ArrayMap<String, Method> mWriteCache;
    protected final ArrayMap<String, Class> mParcelizerCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
                           ArrayMap<String, Class> parcelizerCache) {
        mReadCache = readCache;
        mWriteCache = writeCache;
        mParcelizerCache = parcelizerCache;
    }

    protected abstract void closeField();

    protected abstract VersionedParcel createSubParcel();

    protected abstract boolean readField(int fieldId);

    protected abstract void setOutputField(int fieldId);

    protected abstract void writeBoolean(boolean val);

    protected abstract void writeString(String val);

    protected abstract void writeParcelable(Parcelable p);

    protected abstract void writeByteArray(byte[] b);

    protected abstract void writeCharSequence(CharSequence charSequence);

    protected abstract void writeInt(int val);

    protected abstract String readString();

    protected abstract byte[] readByteArray();

    protected abstract CharSequence readCharSequence();

    protected abstract <T extends Parcelable> T readParcelable();

    protected abstract boolean readBoolean();

    protected abstract int readInt();
}
