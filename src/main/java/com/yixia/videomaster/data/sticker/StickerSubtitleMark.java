/*
 * Holds a text sticker mark: the superclass state plus the image paths, text, font, colour,
 * alignment, size, line metrics, text rectangle and position. setText also derives the first
 * character shown on the track, depending on the mark type. The Parcel constructor and
 * writeToParcel must handle the same fields in the same order, after the superclass part. Any
 * added field also has to go into copy, equals and hashCode to stay consistent.
 */
package com.yixia.videomaster.data.sticker;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.text.Layout;
import android.text.TextUtils;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;
import java.util.Objects;

/**
 * A sticker with a text box on it: the sticker image plus the text, its font, colour, size and the
 * rectangle of the image it is laid out in. It lives in the subtitle timeline.
 */
public class StickerSubtitleMark extends StickerMark {
    /**
     * Every field is carried through the parcel, copy, equals and hashCode, but toString shows
     * only the text, colour, font id, size and sticker path.
     */
    private String mStickerPath;
    private String mThumbnailPath;
    private String mText;
    private String mFontColor;
    private float mColorLightness;
    private String mFontId;
    private Layout.Alignment mAlignment;
    private float mTextSize;
    private Rect mTextRect;
    private float mLineLength;
    private float mLineSpace;
    private PointF mTextPoint;
    private float mTextX;
    private float mTextY;
    private String mFirstCharacter;

    public StickerSubtitleMark() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so any mismatch shifts every field read
     * after it.
     */
    protected StickerSubtitleMark(Parcel in) {
        super(in);
        mStickerPath = in.readString();
        mThumbnailPath = in.readString();
        mText = in.readString();
        mFontColor = in.readString();
        mColorLightness = in.readFloat();
        mFontId = in.readString();
        int alignment = in.readInt();
        // Alignment travels as its enum ordinal, with -1 for null; for example, ordinal 2 comes
        // back as Layout.Alignment.ALIGN_CENTER.
        mAlignment = alignment == -1 ? null : Layout.Alignment.values()[alignment];
        mTextSize = in.readFloat();
        // Rect and PointF are read with their own class loaders, and a null written by
        // writeParcelable reads back as null.
        mTextRect = in.readParcelable(Rect.class.getClassLoader());
        mLineLength = in.readFloat();
        mLineSpace = in.readFloat();
        mTextPoint = in.readParcelable(PointF.class.getClassLoader());
        mTextX = in.readFloat();
        mTextY = in.readFloat();
        mFirstCharacter = in.readString();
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

    public String getText() {
        return mText;
    }

    /**
     * As in MovieSubtitleMark, type 0 keeps no first character; other types keep the first char
     * of the text, shown on the subtitle track.
     */
    public void setText(String text) {
        mText = text;
        // mType comes from the superclass, and the first character is computed only here, from
        // mType as it is at this call.
        if (mType == 0) {
            mFirstCharacter = "";
        } else {
            // substring(0, 1) takes one UTF-16 unit, so "Hello" gives "H", while null or empty
            // text gives "".
            mFirstCharacter = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
        }
    }

    public String getFirstCharacter() {
        return mFirstCharacter;
    }

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    public float getColorLightness() {
        return mColorLightness;
    }

    public void setColorLightness(float colorLightness) {
        mColorLightness = colorLightness;
    }

    public String getFontId() {
        return mFontId;
    }

    public void setFontId(String fontId) {
        mFontId = fontId;
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        mAlignment = alignment;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public Rect getTextRect() {
        return mTextRect;
    }

    public void setTextRect(Rect textRect) {
        mTextRect = textRect;
    }

    public float getLineLength() {
        return mLineLength;
    }

    public void setLineLength(float lineLength) {
        mLineLength = lineLength;
    }

    public float getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    /**
     * Centre of the text on the canvas; null until the text has been placed.
     */
    public PointF getTextPoint() {
        return mTextPoint;
    }

    public void setTextPoint(PointF textPoint) {
        mTextPoint = textPoint;
    }

    public float getTextX() {
        return mTextX;
    }

    public void setTextX(float textX) {
        mTextX = textX;
    }

    public float getTextY() {
        return mTextY;
    }

    public void setTextY(float textY) {
        mTextY = textY;
    }

    /**
     * The points and the text rectangle are shared with the copy, as in the other sticker marks.
     */
    @Override
    public Mark copy() {
        // copyTo fills the superclass fields first. The strings are immutable, but a later change
        // to the Rect or PointF of one mark shows in the other.
        StickerSubtitleMark mark = new StickerSubtitleMark();
        copyTo(mark);
        mark.mStickerPath = mStickerPath;
        mark.mThumbnailPath = mThumbnailPath;
        mark.mText = mText;
        mark.mFontColor = mFontColor;
        mark.mColorLightness = mColorLightness;
        mark.mFontId = mFontId;
        mark.mAlignment = mAlignment;
        mark.mTextSize = mTextSize;
        mark.mTextRect = mTextRect;
        mark.mLineLength = mLineLength;
        mark.mLineSpace = mLineSpace;
        mark.mTextPoint = mTextPoint;
        mark.mTextX = mTextX;
        mark.mTextY = mTextY;
        mark.mFirstCharacter = mFirstCharacter;
        return mark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also admits subclasses, and super.equals must hold first, so the superclass
        // state is compared before any field here.
        if (!(o instanceof StickerSubtitleMark) || !super.equals(o)) {
            return false;
        }
        StickerSubtitleMark that = (StickerSubtitleMark) o;
        // Floats are compared with Float.compare, so NaN equals NaN while 0.0f and -0.0f differ;
        // this matches the boxed Float hash codes used in hashCode.
        return Float.compare(that.mColorLightness, mColorLightness) == 0
                && Float.compare(that.mTextSize, mTextSize) == 0
                && Objects.equals(mStickerPath, that.mStickerPath)
                && Objects.equals(mThumbnailPath, that.mThumbnailPath)
                && Objects.equals(mText, that.mText)
                && Objects.equals(mFontColor, that.mFontColor)
                && Objects.equals(mFontId, that.mFontId)
                && mAlignment == that.mAlignment
                && Float.compare(that.mLineLength, mLineLength) == 0
                && Float.compare(that.mLineSpace, mLineSpace) == 0
                && Float.compare(that.mTextX, mTextX) == 0
                && Float.compare(that.mTextY, mTextY) == 0
                && Objects.equals(mTextRect, that.mTextRect)
                && Objects.equals(mTextPoint, that.mTextPoint)
                && Objects.equals(mFirstCharacter, that.mFirstCharacter);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the superclass hash first. Floats are
        // boxed, so equal marks get equal hashes.
        return Arrays.hashCode(new Object[]{super.hashCode(), mStickerPath, mThumbnailPath, mText,
                mFontColor, mColorLightness, mFontId, mAlignment, mTextSize, mTextRect, mLineLength,
                mLineSpace, mTextPoint, mTextX, mTextY, mFirstCharacter});
    }

    @Override
    public String toString() {
        return super.toString() + "\n, StickerSubtitleMark{mText='" + mText + '\''
                + ", mFontColor='" + mFontColor + '\'' + ", mFontId='" + mFontId + '\''
                + ", mTextSize=" + mTextSize + ", mStickerPath='" + mStickerPath + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first, matching super(in) at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(mStickerPath);
        dest.writeString(mThumbnailPath);
        dest.writeString(mText);
        dest.writeString(mFontColor);
        dest.writeFloat(mColorLightness);
        dest.writeString(mFontId);
        // A null alignment is written as -1, which the Parcel constructor maps back to null.
        dest.writeInt(mAlignment == null ? -1 : mAlignment.ordinal());
        dest.writeFloat(mTextSize);
        dest.writeParcelable(mTextRect, flags);
        dest.writeFloat(mLineLength);
        dest.writeFloat(mLineSpace);
        dest.writeParcelable(mTextPoint, flags);
        dest.writeFloat(mTextX);
        dest.writeFloat(mTextY);
        // mFirstCharacter is parceled as stored and is not recomputed from the text when read.
        dest.writeString(mFirstCharacter);
    }

    /**
     * Android's Parcelable mechanism looks up this CREATOR field to rebuild marks from a parcel.
     */
    public static final Creator<StickerSubtitleMark> CREATOR = new Creator<StickerSubtitleMark>() {
        @Override
        public StickerSubtitleMark createFromParcel(Parcel in) {
            return new StickerSubtitleMark(in);
        }

        @Override
        public StickerSubtitleMark[] newArray(int size) {
            return new StickerSubtitleMark[size];
        }
    };
}
