/*
 * Describes one clip by its path, filter, start position, export size and index, with public
 * fields plus matching getters and setters, and carries it across Android components as a
 * Parcelable.
 */
package com.yixia.videomaster.data.drafts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 片段
 */
public class Splice implements Parcelable {

    public String mPath;
    public String mFilter;
    public float mStartPosition;
    public int mExportWidth;
    public int mExportHeight;
    public int mIndex;

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getFilter() {
        return mFilter;
    }

    public void setFilter(String filter) {
        this.mFilter = filter;
    }

    public float getStartPosition() {
        return mStartPosition;
    }

    public void setStartPosition(float startPosition) {
        this.mStartPosition = startPosition;
    }

    public int getExportWidth() {
        return mExportWidth;
    }

    public void setExportWidth(int exportWidth) {
        this.mExportWidth = exportWidth;
    }

    public int getExportHeight() {
        return mExportHeight;
    }

    public void setExportHeight(int exportHeight) {
        this.mExportHeight = exportHeight;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order; the Parcel constructor must read them in the
        // same order and with the same types, or every later value is misread.
        dest.writeString(this.mPath);
        dest.writeString(this.mFilter);
        dest.writeFloat(this.mStartPosition);
        dest.writeInt(this.mExportWidth);
        dest.writeInt(this.mExportHeight);
        dest.writeInt(this.mIndex);
    }

    public Splice() {
    }

    /**
     * Mirror of writeToParcel: two strings, one float, then three ints.
     */
    protected Splice(Parcel in) {
        this.mPath = in.readString();
        this.mFilter = in.readString();
        this.mStartPosition = in.readFloat();
        this.mExportWidth = in.readInt();
        this.mExportHeight = in.readInt();
        this.mIndex = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild Splice objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<Splice> CREATOR = new Parcelable.Creator<Splice>() {
        @Override
        public Splice createFromParcel(Parcel source) {
            return new Splice(source);
        }

        @Override
        public Splice[] newArray(int size) {
            return new Splice[size];
        }
    };
}
