/*
 * Describes one subtitle placed on the video timeline. Besides the inherited timing, position,
 * angle, scale and canvas fields, it carries the text and how it is drawn: font, colour,
 * lightness, alignment, size, line metrics and a text style. setText also derives the first
 * character of the text. copy() builds a separate mark, and equals and hashCode add the subtitle
 * fields to the parent's comparison. writeToParcel and the Parcel constructor move a mark through
 * a Parcel by position, so both must list fields in exactly the same order.
 */
package com.yixia.videomaster.data.sticker;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;

import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;

import unnamed.ObjectUtils;

public class MovieSubtitleMark extends StickerMark implements Parcelable {
    private String mText;
    private String mFontColor;
    private float mColorLightness;
    private String mFontId;//字体ID
    /**
     * Travels through the Parcel as its enum ordinal, with -1 standing for null.
     */
    private Layout.Alignment mAlignment;//水平的排序方式
    private float mTextSize;
    private float mLineLength;
    private float mLineHeight;
    private float mLineSpace;
    /**
     * Kept in step with mText only by setText. It has no setter of its own, and copy and the
     * parcel carry it over unchanged.
     */
    private String mFirstCharacter;//段落第一个字符
    private TextStyle mTextStyle;//字体样式

    public String getText() {
        return mText;
    }

    /**
     * When mType is 0 the first character is always empty. For any other type it is the first
     * UTF-16 char, so "Hello" gives "H", and null or "" gives "". The value reflects mType as it
     * was when setText ran.
     */
    public void setText(String text) {
        mText = text;
        if (mType == 0) {
            mFirstCharacter = "";
        } else {
            mFirstCharacter = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
        }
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

    public float getLineLength() {
        return mLineLength;
    }

    public void setLineLength(float lineLength) {
        mLineLength = lineLength;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    public String getFirstCharacter() {
        return mFirstCharacter;
    }

    public TextStyle getTextStyle() {
        return mTextStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        mTextStyle = textStyle;
    }

    /**
     * Copies the subtitle fields and the inherited timing, placement and canvas fields one by one.
     * mPoint is assigned as the same PointF object, so changing that point's coordinates in place
     * shows in both marks. mTextStyle gets the result of its own copy(), and null stays null.
     */
    @Override
    public Mark copy() {
        MovieSubtitleMark clip = new MovieSubtitleMark();
        clip.mAlignment = this.mAlignment;
        clip.mFontColor = this.mFontColor;
        clip.mColorLightness = this.mColorLightness;
        clip.mFontId = this.mFontId;
        clip.mText = this.mText;
        clip.mAngle = this.mAngle;
        clip.mPoint = this.mPoint;
        clip.mScale = this.mScale;
        clip.mStart = this.mStart;
        clip.mEnd = this.mEnd;
        clip.mStartPositionInClip = this.mStartPositionInClip;
        clip.mEndPositionInClip = this.mEndPositionInClip;
        clip.mType = this.mType;
        clip.isDraw = this.isDraw;
        clip.mTrackId = this.mTrackId;
        clip.mId = this.mId;
        clip.mCreateTime = this.mCreateTime;
        clip.mTitle = this.mTitle;
        clip.isSelected = this.isSelected;
        clip.mHeadLength = this.mHeadLength;
        clip.mTextSize = this.mTextSize;
        clip.mLineLength = this.mLineLength;
        clip.mLineHeight = this.mLineHeight;
        clip.mLineSpace = this.mLineSpace;
        clip.mX = this.mX;
        clip.mY = this.mY;
        clip.mCanvasWidth = this.mCanvasWidth;
        clip.mCanvasHeight = this.mCanvasHeight;
        clip.mFirstCharacter = this.mFirstCharacter;
        clip.isSelected = this.isSelected;
        clip.mTextStyle = this.mTextStyle == null ? null : mTextStyle.copy();
        return clip;
    }

    /**
     * The other object must be a MovieSubtitleMark and equal under the parent's equals before any
     * subtitle field is compared. Floats use Float.compare, so NaN matches NaN while 0.0f and
     * -0.0f differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MovieSubtitleMark)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        MovieSubtitleMark that = (MovieSubtitleMark) o;
        return Float.compare(that.mColorLightness, mColorLightness) == 0
                && Float.compare(that.mTextSize, mTextSize) == 0
                && Float.compare(that.mLineLength, mLineLength) == 0
                && Float.compare(that.mLineHeight, mLineHeight) == 0
                && Float.compare(that.mLineSpace, mLineSpace) == 0
                && ObjectUtils.equal(mText, that.mText)
                && ObjectUtils.equal(mFontColor, that.mFontColor)
                && ObjectUtils.equal(mFontId, that.mFontId)
                && mAlignment == that.mAlignment
                && ObjectUtils.equal(mFirstCharacter, that.mFirstCharacter)
                && ObjectUtils.equal(mTextStyle, that.mTextStyle);
    }

    /**
     * Hashes the parent's hash together with the same eleven fields that equals compares. The
     * floats are boxed, so Float.hashCode agrees with Float.compare equality.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{super.hashCode(), mText, mFontColor, mColorLightness,
                mFontId, mAlignment, mTextSize, mLineLength, mLineHeight, mLineSpace, mFirstCharacter,
                mTextStyle});
    }

    @Override
    public String toString() {
        return super.toString() + "\n, MovieSubtitleMark{"
                + "\nmText='" + mText + '\''
                + "\n, mFontColor='" + mFontColor + '\''
                + "\n, mColorLightness='" + mColorLightness + '\''
                + "\n, mFontId='" + mFontId + '\''
                + "\n, mAlignment=" + mAlignment
                + "\n, mTextSize=" + mTextSize
                + "\n, mLineLength=" + mLineLength
                + "\n, mLineHeight=" + mLineHeight
                + "\n, mLineSpace=" + mLineSpace
                + "\n, mFirstCharacter=" + mFirstCharacter
                + "\n, mTextStyle=" + mTextStyle
                + '}';
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes subtitle and inherited fields in a fixed sequence that the Parcel constructor reads
     * back one for one. Adding, removing or moving a write without the matching read shifts every
     * later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
        dest.writeString(this.mFontColor);
        dest.writeFloat(this.mColorLightness);
        dest.writeString(this.mFontId);
        // For example, ALIGN_NORMAL is written as 0. Ordinals follow enum declaration order, so
        // writer and reader must use the same Layout.Alignment definition.
        dest.writeInt(this.mAlignment == null ? -1 : this.mAlignment.ordinal());
        dest.writeFloat(this.mScale);
        dest.writeFloat(this.mAngle);
        dest.writeParcelable(this.mPoint, flags);
        dest.writeFloat(this.mStart);
        dest.writeFloat(this.mEnd);
        dest.writeFloat(this.mStartPositionInClip);
        dest.writeFloat(this.mEndPositionInClip);
        dest.writeInt(this.mType);
        // Booleans go as a single byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.isDraw ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mTrackId);
        dest.writeString(this.mId);
        dest.writeString(this.mTitle);
        dest.writeFloat(this.mTextSize);
        dest.writeFloat(this.mLineLength);
        dest.writeFloat(this.mLineHeight);
        dest.writeFloat(this.mLineSpace);
        dest.writeFloat(this.mX);
        dest.writeFloat(this.mY);
        dest.writeFloat(this.mCanvasWidth);
        dest.writeFloat(this.mCanvasHeight);
        dest.writeString(this.mFirstCharacter);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeParcelable(mTextStyle, flags);
        // The creation time is the last value written, and the reader takes it last as well.
        dest.writeLong(mCreateTime);
    }

    /**
     * Leaves every field at its default. copy() starts from this constructor before filling fields
     * in.
     */
    public MovieSubtitleMark() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. A mismatch in type or position
     * corrupts every field after it.
     */
    protected MovieSubtitleMark(Parcel in) {
        this.mText = in.readString();
        this.mFontColor = in.readString();
        this.mColorLightness = in.readFloat();
        this.mFontId = in.readString();
        int tmpMAlignment = in.readInt();
        // -1 restores null. Any other value indexes Layout.Alignment.values().
        this.mAlignment = tmpMAlignment == -1 ? null : Layout.Alignment.values()[tmpMAlignment];
        this.mScale = in.readFloat();
        this.mAngle = in.readFloat();
        // PointF's class loader lets readParcelable locate the point's creator.
        this.mPoint = in.readParcelable(PointF.class.getClassLoader());
        this.mStart = in.readFloat();
        this.mEnd = in.readFloat();
        this.mStartPositionInClip = in.readFloat();
        this.mEndPositionInClip = in.readFloat();
        this.mType = in.readInt();
        this.isDraw = in.readByte() != 0;
        this.mTrackId = in.readInt();
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.mTextSize = in.readFloat();
        this.mLineLength = in.readFloat();
        this.mLineHeight = in.readFloat();
        this.mLineSpace = in.readFloat();
        this.mX = in.readFloat();
        this.mY = in.readFloat();
        this.mCanvasWidth = in.readFloat();
        this.mCanvasHeight = in.readFloat();
        this.mFirstCharacter = in.readString();
        this.isSelected = in.readByte() != 0;
        // TextStyle's class loader lets readParcelable find its creator. A null written by
        // writeParcelable comes back as null.
        this.mTextStyle = in.readParcelable(TextStyle.class.getClassLoader());
        this.mCreateTime = in.readLong();
    }

    /**
     * Used by Parcel to rebuild single marks through the Parcel constructor, and to allocate
     * arrays whose slots start as null.
     */
    public static final Parcelable.Creator<MovieSubtitleMark> CREATOR = new Parcelable.Creator<MovieSubtitleMark>() {
        @Override
        public MovieSubtitleMark createFromParcel(Parcel source) {
            return new MovieSubtitleMark(source);
        }

        @Override
        public MovieSubtitleMark[] newArray(int size) {
            return new MovieSubtitleMark[size];
        }
    };
}
