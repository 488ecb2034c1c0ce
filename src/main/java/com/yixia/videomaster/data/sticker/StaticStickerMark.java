/*
 * Adds an image path and a thumbnail path to the placement data of StickerMark. The Parcel
 * constructor, writeToParcel, copyTo, equals and hashCode each call the parent first and then
 * handle their own two fields. In the parcel the parent's data therefore comes first and the two
 * strings follow, in the same order for writing and reading.
 */
package com.yixia.videomaster.data.sticker;

import android.os.Parcel;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;
import java.util.Objects;

/**
 * A picture sticker without text, shown from an image file; it lives in the video timeline.
 */
public class StaticStickerMark extends StickerMark {
    private String mStickerPath;
    private String mThumbnailPath;

    public StaticStickerMark() {
    }

    /**
     * super(in) must run first, because writeToParcel writes the parent's fields before these two
     * strings.
     */
    protected StaticStickerMark(Parcel in) {
        super(in);
        mStickerPath = in.readString();
        mThumbnailPath = in.readString();
    }

    public String getStickerPath() {
        return mStickerPath;
    }

    public void setStickerPath(String stickerPath) {
        mStickerPath = stickerPath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    /**
     * Creates a mark of this exact type and fills it through copyTo; StaticRuneMark overrides this
     * to create its own type.
     */
    @Override
    public Mark copy() {
        StaticStickerMark mark = new StaticStickerMark();
        copyTo(mark);
        return mark;
    }

    /**
     * Copies all fields into the given mark, for copy() here and in StaticRuneMark.
     */
    protected void copyTo(StaticStickerMark mark) {
        super.copyTo(mark);
        // Strings are immutable, so sharing these references still leaves the copy with
        // independent paths.
        mark.mStickerPath = mStickerPath;
        mark.mThumbnailPath = mThumbnailPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Both the type test and the parent's equals must pass before the paths are compared.
        // Because the test is instanceof, a StaticRuneMark can equal a StaticStickerMark with the
        // same fields.
        if (!(o instanceof StaticStickerMark) || !super.equals(o)) {
            return false;
        }
        StaticStickerMark that = (StaticStickerMark) o;
        return Objects.equals(mStickerPath, that.mStickerPath)
                && Objects.equals(mThumbnailPath, that.mThumbnailPath);
    }

    @Override
    public int hashCode() {
        // Folds the parent's hash in with the two paths, so the hash agrees with equals.
        return Arrays.hashCode(new Object[]{super.hashCode(), mStickerPath, mThumbnailPath});
    }

    @Override
    public String toString() {
        return super.toString() + "\n, StaticStickerMark{mStickerPath='" + mStickerPath + '\''
                + ", mThumbnailPath='" + mThumbnailPath + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStickerPath);
        dest.writeString(mThumbnailPath);
    }

    public static final Creator<StaticStickerMark> CREATOR = new Creator<StaticStickerMark>() {
        @Override
        public StaticStickerMark createFromParcel(Parcel in) {
            return new StaticStickerMark(in);
        }

        @Override
        public StaticStickerMark[] newArray(int size) {
            return new StaticStickerMark[size];
        }
    };
}
