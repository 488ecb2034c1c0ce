/*
 * A text sticker on the timeline: text, color, font, alignment, size and line metrics added to the
 * position, scale, timing and track fields it inherits from StickerMark. The text setter also
 * derives a first-character preview, and copy builds a field-by-field duplicate. equals and
 * hashCode compare content. The Parcelable methods write and read every field in one fixed order,
 * so the sticker can be passed between Android components.
 */
package com.yixia.videomaster.data.sticker;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;

import unnamed.ObjectUtils;

/**
 * 文字属性
 */
public class TextStickerProperty extends StickerMark implements Parcelable {
    //文字字符串
    private String mText;
    //字体颜色
    private String mFontColor;
    //颜色明度
    private float mColorLightness;
    //选择的字体ID
    private String mFontId;

    /**
     * May be null; a parcel stores null as -1 instead of an ordinal.
     */
    private Layout.Alignment mAlignment;

    //字体大小
    private float mTextSize;

    //最大行宽
    private float mLineLength;

    private float mLineSpace;

    /**
     * 第一个字
     */
    private String mFirstCharacter;

    public String getText() {
        return mText;
    }

    /**
     * The first character is derived from the current mType, so mType must be set before the text;
     * changing the type later leaves it as it was.
     */
    public void setText(String text) {
        mText = text;
        //设置第一个字
        if (mType == 0) {

            // Type 0 gets no first character at all.
            mFirstCharacter = "";
        } else {
            if (TextUtils.isEmpty(text)) {
                mFirstCharacter = "";
            } else {
                // Otherwise the leading character is kept; for example, text Hello gives H.
                // substring(0, 1) takes one UTF-16 unit.
                mFirstCharacter = text.substring(0, 1);
            }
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

    public float getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    public String getFirstCharacter() {
        return mFirstCharacter;
    }

    @Override
    public Mark copy() {
        // Every field is assigned directly, so the duplicate shares the same mPoint object rather
        // than holding its own point.
        TextStickerProperty property = new TextStickerProperty();
        property.mAlignment = mAlignment;
        property.mFontColor = mFontColor;
        property.mColorLightness = mColorLightness;
        property.mFontId = mFontId;
        property.mText = mText;

        property.mAngle = mAngle;
        property.mPoint = mPoint;
        property.mScale = mScale;
        property.mStart = mStart;
        property.mEnd = mEnd;
        property.mType = mType;
        property.isDraw = isDraw;
        property.mTrackId = mTrackId;
        property.mId = mId;

        property.mTextSize = mTextSize;
        property.mLineLength = mLineLength;
        property.mLineSpace = mLineSpace;
        property.mX = mX;
        property.mY = mY;
        property.mCanvasWidth = mCanvasWidth;
        property.mCanvasHeight = mCanvasHeight;
        property.mFirstCharacter = mFirstCharacter;
        property.isSelected = isSelected;
        return property;
    }


    //////////////////////
    // Object functions //
    //////////////////////

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextStickerProperty)) {
            return false;
        }
        // Inherited state is left to the superclass equals; the text-specific fields are checked
        // after it.
        if (!super.equals(o)) {
            return false;
        }

        TextStickerProperty mark = (TextStickerProperty) o;

        // Floats use Float.compare, so NaN equals NaN and 0.0f differs from -0.0f, matching how
        // boxed Floats hash below.
        return Float.compare(mark.mColorLightness, mColorLightness) == 0 &&
                Float.compare(mark.mTextSize, mTextSize) == 0 &&
                Float.compare(mark.mLineLength, mLineLength) == 0 &&
                Float.compare(mark.mLineSpace, mLineSpace) == 0 &&
                ObjectUtils.equal(mText, mark.mText) &&
                ObjectUtils.equal(mFontColor, mark.mFontColor) &&
                ObjectUtils.equal(mFontId, mark.mFontId) &&
                mAlignment == mark.mAlignment &&
                ObjectUtils.equal(mFirstCharacter, mark.mFirstCharacter);
    }

    @Override
    public int hashCode() {
        // Hashes inherited and text fields together; the floats are boxed, so their hashes follow
        // Float.equals, consistent with the Float.compare checks.
        return Arrays.hashCode(new Object[]{
                mText,
                mFontColor,
                mColorLightness,
                mFontId,
                mAlignment,

                mScale,
                mAngle,
                mPoint,
                mStart,
                mEnd,
                mType,
                isDraw,
                mTrackId,
                mId,

                mTextSize,
                mLineLength,
                mLineSpace,
                mX,
                mY,
                mCanvasWidth,
                mCanvasHeight,
                mFirstCharacter,
                isSelected
        });
    }

    @Override
    public String toString() {
        // Appends the text fields to the superclass description.
        return super.toString() +
                ", TextStickerProperty{" +
                "mText='" + mText + '\'' +
                ", mFontColor='" + mFontColor + '\'' +
                ", mColorLightness='" + mColorLightness + '\'' +
                ", mFontId='" + mFontId + '\'' +
                ", mAlignment=" + mAlignment +
                ", mTextSize=" + mTextSize +
                ", mLineLength=" + mLineLength +
                ", mLineSpace=" + mLineSpace +
                ", mFirstCharacter=" + mFirstCharacter +
                '}';
    }

    ////////////////////////
    // Parcelable methods //
    ////////////////////////

    public static final Parcelable.Creator<TextStickerProperty> CREATOR = new Parcelable.Creator<TextStickerProperty>() {
        @Override
        public TextStickerProperty createFromParcel(Parcel source) {
            return new TextStickerProperty(source);
        }

        @Override
        public TextStickerProperty[] newArray(int size) {
            return new TextStickerProperty[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the Parcel constructor exactly; a different read order
        // shifts every later value.
        dest.writeString(this.mText);
        dest.writeString(this.mFontColor);
        dest.writeFloat(this.mColorLightness);
        dest.writeString(this.mFontId);
        // Null becomes -1; otherwise the enum ordinal is written, for example 0 for ALIGN_NORMAL.
        dest.writeInt(this.mAlignment == null ? -1 : this.mAlignment.ordinal());
        dest.writeFloat(this.mScale);
        dest.writeFloat(this.mAngle);
        dest.writeParcelable(this.mPoint, flags);
        dest.writeFloat(this.mStart);
        dest.writeFloat(this.mEnd);
        dest.writeInt(this.mType);
        // Booleans are written as a byte, 1 or 0.
        dest.writeByte(this.isDraw ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mTrackId);
        dest.writeString(this.mId);

        dest.writeFloat(mTextSize);
        dest.writeFloat(mLineLength);
        dest.writeFloat(mLineSpace);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mCanvasWidth);
        dest.writeFloat(mCanvasHeight);
        dest.writeString(mFirstCharacter);

        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);

    }

    public TextStickerProperty() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    protected TextStickerProperty(Parcel in) {
        this.mText = in.readString();
        this.mFontColor = in.readString();
        this.mColorLightness = in.readFloat();
        this.mFontId = in.readString();
        int tmpMAlignment = in.readInt();
        // -1 restores null; any other value indexes Alignment.values(), so both sides must share
        // the same enum order.
        this.mAlignment = tmpMAlignment == -1 ? null : Layout.Alignment.values()[tmpMAlignment];
        this.mScale = in.readFloat();
        this.mAngle = in.readFloat();
        // PointF's class loader is passed so the point can be recreated.
        this.mPoint = in.readParcelable(PointF.class.getClassLoader());
        this.mStart = in.readFloat();
        this.mEnd = in.readFloat();
        this.mType = in.readInt();
        this.isDraw = in.readByte() != 0;
        this.mTrackId = in.readInt();
        this.mId = in.readString();
        this.mTextSize = in.readFloat();
        this.mLineLength = in.readFloat();
        this.mLineSpace = in.readFloat();
        this.mX = in.readFloat();
        this.mY = in.readFloat();
        this.mCanvasWidth = in.readFloat();
        this.mCanvasHeight = in.readFloat();
        this.mFirstCharacter = in.readString();
        // Any nonzero byte reads as true.
        this.isSelected = in.readByte() != 0;
    }
}
