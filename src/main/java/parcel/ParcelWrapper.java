/*
 * Reads and writes versioned fields in an Android Parcel, giving each field a header of a size int
 * and an id int before its value. When writing, setOutputField reserves the header and closeField
 * goes back to fill in the size once the value is written. When reading, readField walks headers
 * from offset, jumping by each size, until it reaches the wanted id or passes it, so fields must
 * appear in ascending id order. Sub-parcels share the same Parcel and method caches but cover a
 * narrower range.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

import androidx.collection.ArrayMap;

/**
 * Parcel-backed versioned parcel. Each field is written as its size, its field id and its value,
 * so a reader can skip over the fields it does not ask for.
 */
public class ParcelWrapper extends VersionedParcel {
    /**
     * Maps each written field id to the parcel position of its size slot, so closeField can
     * backpatch the size.
     */
    public final SparseIntArray offsets = new SparseIntArray();
    public final Parcel parcel;
    public final int start;
    public final int end;
    public final String prefix;
    public int fieldId = -1;
    /**
     * Read cursor: the start of the next unread field header, kept between start and end.
     */
    public int offset = 0;
    public int currentField = -1;

    public ParcelWrapper(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "",
                new ArrayMap<>(),
                new ArrayMap<>(),
                new ArrayMap<>());
    }

    public ParcelWrapper(Parcel parcel, int start, int end, String prefix,
                         ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
                         ArrayMap<String, Class> cla) {
        super(readCache, writeCache, cla);
        this.parcel = parcel;
        this.start = start;
        this.end = end;
        this.offset = this.start;
        this.prefix = prefix;
    }

    @Override
    public VersionedParcel createSubParcel() {
        // The sub-parcel's range ends at offset, the next field header, or at this parcel's end if
        // no header has been read yet.
        return new ParcelWrapper(parcel, parcel.dataPosition(),
                offset == start ? end : offset,
                prefix + "  ",
                mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public void closeField() {
        if (fieldId >= 0) {
            int position = offsets.get(fieldId);
            int pos = parcel.dataPosition();
            parcel.setDataPosition(position);
            // The size counts from the size slot itself, so a field starting at 100 that holds one
            // int ends at 112 and gets size 12; readField adds this to reach the next header.
            parcel.writeInt(pos - position);
            parcel.setDataPosition(pos);
        }
    }

    @Override
    public void setOutputField(int fieldId) {
        closeField();
        this.fieldId = fieldId;
        offsets.put(this.fieldId, parcel.dataPosition());
        writeInt(0);
        writeInt(this.fieldId);
    }

    @Override
    public boolean readField(int field) {
        while (offset < end) {
            if (currentField == field) { // The field is already known so we are at it now
                return true;
            } else if (currentField > field) { // The fields are encountered more than the requested one, bail out
                return false;
            } else {
                parcel.setDataPosition(offset); // Jump to the new field and see if that one is the one we need, by the next round
                int size = parcel.readInt();
                currentField = parcel.readInt();
                // Leaves the parcel just after the id, so a match on the next pass returns with
                // the value ready to read.
                offset += size;
            }
        }
        return currentField == field;
    }

    @Override
    public void writeBoolean(boolean val) {
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public void writeParcelable(Parcelable val) {
        parcel.writeParcelable(val, 0);
    }

    @Override
    public void writeByteArray(byte[] b) {
        if (b != null) {
            // The length comes first so readByteArray can size its array, or learn from -1 that
            // the array was null.
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, parcel, 0);
    }

    @Override
    public void writeInt(int val) {
        parcel.writeInt(val);
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        int len = parcel.readInt();
        if (len < 0) {
            return null;
        } else {
            byte[] bytes = new byte[len];
            parcel.readByteArray(bytes);
            return bytes;
        }
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Parcelable classes are loaded with this class's loader.
        return parcel.readParcelable(ParcelWrapper.class.getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }
}
