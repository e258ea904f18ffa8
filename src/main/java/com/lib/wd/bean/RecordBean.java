/*
 * Parcelable record passed between screens as an Intent extra. writeToParcel and the Parcel
 * constructor must write and read the five fields in the same order, or values land in the wrong
 * fields.
 */
package com.lib.wd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One translation record. mark is 1 when the record is in the favourites; id is -1 until the
 * server has saved it.
 */
public class RecordBean implements Parcelable {
    private String originalText = "";
    private String translatedText = "";
    private String contentUrl = "";
    private int mark;
    private long id = -1L;

    /**
     * Takes the values as given, so passing null texts overrides the empty-string defaults.
     */
    public RecordBean(String originalText, String translatedText, String contentUrl, int mark, long id) {
        this.originalText = originalText;
        this.translatedText = translatedText;
        this.contentUrl = contentUrl;
        this.mark = mark;
        this.id = id;
    }

    /**
     * Reads back in writeToParcel's order: three strings, then the int mark, then the long id.
     */
    protected RecordBean(Parcel in) {
        originalText = in.readString();
        translatedText = in.readString();
        contentUrl = in.readString();
        mark = in.readInt();
        id = in.readLong();
    }

    public String getOriginalText() {
        return originalText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public long getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originalText);
        dest.writeString(translatedText);
        dest.writeString(contentUrl);
        dest.writeInt(mark);
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        // 0 because the record holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR when rebuilding the record from a
     * Parcel.
     */
    public static final Creator<RecordBean> CREATOR = new Creator<RecordBean>() {
        @Override
        public RecordBean createFromParcel(Parcel in) {
            return new RecordBean(in);
        }

        @Override
        public RecordBean[] newArray(int size) {
            return new RecordBean[size];
        }
    };
}
