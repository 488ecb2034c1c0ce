/*
 * Holds the settings for how subtitle text looks, and can be copied, compared and sent through a
 * Parcel. Equality and hashing cover the name and look but leave out the selection flag, so a
 * selected and an unselected style with the same settings are equal. copy() and the Parcel form do
 * carry the flag. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them.
 */
package com.yixia.videomaster.widget.subtitle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * Look of subtitle text: fill colour (a gradient from start to end colour when an end colour is
 * set), up to two strokes, and italics. Colours are "#rrggbb" strings.
 */
public class TextStyle implements Parcelable {
    private String mName;
    private String mStartColor;
    private String mEndColor;
    private String mFirstStrokeColor;
    private float mFirstStrokeWidth;
    private String mSecondStrokeColor;
    private float mSecondStrokeWidth;
    private boolean isItalic;
    /**
     * Selection in the style list; it takes no part in equality.
     */
    private boolean isSelected;

    public TextStyle() {
    }

    /**
     * A Parcel has no field names, so reads must follow writeToParcel's order exactly; reordering
     * one side misreads every later value.
     */
    protected TextStyle(Parcel in) {
        mName = in.readString();
        mStartColor = in.readString();
        mEndColor = in.readString();
        mFirstStrokeColor = in.readString();
        mFirstStrokeWidth = in.readFloat();
        mSecondStrokeColor = in.readString();
        mSecondStrokeWidth = in.readFloat();
        // Booleans travel as one byte each, and any non-zero byte reads as true.
        isItalic = in.readByte() != 0;
        isSelected = in.readByte() != 0;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getStartColor() {
        return mStartColor;
    }

    public void setStartColor(String startColor) {
        mStartColor = startColor;
    }

    public String getEndColor() {
        return mEndColor;
    }

    public void setEndColor(String endColor) {
        mEndColor = endColor;
    }

    public String getFirstStrokeColor() {
        return mFirstStrokeColor;
    }

    public void setFirstStrokeColor(String firstStrokeColor) {
        mFirstStrokeColor = firstStrokeColor;
    }

    public float getFirstStrokeWidth() {
        return mFirstStrokeWidth;
    }

    public void setFirstStrokeWidth(float firstStrokeWidth) {
        mFirstStrokeWidth = firstStrokeWidth;
    }

    public String getSecondStrokeColor() {
        return mSecondStrokeColor;
    }

    public void setSecondStrokeColor(String secondStrokeColor) {
        mSecondStrokeColor = secondStrokeColor;
    }

    public float getSecondStrokeWidth() {
        return mSecondStrokeWidth;
    }

    public void setSecondStrokeWidth(float secondStrokeWidth) {
        mSecondStrokeWidth = secondStrokeWidth;
    }

    public boolean isItalic() {
        return isItalic;
    }

    public void setItalic(boolean italic) {
        isItalic = italic;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Copies every field, selection included; the strings are immutable, so sharing them is enough
     * for the copy to be independent.
     */
    public TextStyle copy() {
        TextStyle style = new TextStyle();
        style.mName = mName;
        style.mStartColor = mStartColor;
        style.mEndColor = mEndColor;
        style.mFirstStrokeColor = mFirstStrokeColor;
        style.mFirstStrokeWidth = mFirstStrokeWidth;
        style.mSecondStrokeColor = mSecondStrokeColor;
        style.mSecondStrokeWidth = mSecondStrokeWidth;
        style.isItalic = isItalic;
        style.isSelected = isSelected;
        return style;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TextStyle)) {
            return false;
        }
        TextStyle that = (TextStyle) o;
        // Widths use Float.compare, so NaN equals NaN and 0.0 differs from -0.0, matching the
        // boxed Float hashing below; strings go through Objects.equals so nulls compare equal.
        return Float.compare(that.mFirstStrokeWidth, mFirstStrokeWidth) == 0
                && Float.compare(that.mSecondStrokeWidth, mSecondStrokeWidth) == 0
                && isItalic == that.isItalic
                && Objects.equals(mName, that.mName)
                && Objects.equals(mStartColor, that.mStartColor)
                && Objects.equals(mEndColor, that.mEndColor)
                && Objects.equals(mFirstStrokeColor, that.mFirstStrokeColor)
                && Objects.equals(mSecondStrokeColor, that.mSecondStrokeColor);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, selection excluded, so equal styles hash alike;
        // the floats and boolean are boxed for Arrays.hashCode.
        return Arrays.hashCode(new Object[]{mName, mStartColor, mEndColor, mFirstStrokeColor,
                mFirstStrokeWidth, mSecondStrokeColor, mSecondStrokeWidth, isItalic});
    }

    @Override
    public String toString() {
        // Debug text of the compared fields; selection is not shown.
        return "TextStyle{mName='" + mName + '\'' + ", mStartColor='" + mStartColor + '\''
                + ", mEndColor='" + mEndColor + '\'' + ", mFirstStrokeColor='" + mFirstStrokeColor + '\''
                + ", mFirstStrokeWidth=" + mFirstStrokeWidth + ", mSecondStrokeColor='" + mSecondStrokeColor + '\''
                + ", mSecondStrokeWidth=" + mSecondStrokeWidth + ", isItalic=" + isItalic + '}';
    }

    @Override
    public int describeContents() {
        // 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mStartColor);
        dest.writeString(mEndColor);
        dest.writeString(mFirstStrokeColor);
        dest.writeFloat(mFirstStrokeWidth);
        dest.writeString(mSecondStrokeColor);
        dest.writeFloat(mSecondStrokeWidth);
        // Written as 1 for true and 0 for false, read back by the byte test in the Parcel
        // constructor.
        dest.writeByte(isItalic ? (byte) 1 : (byte) 0);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
    }

    /**
     * Android rebuilds styles from a Parcel through this field: createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the size asked.
     */
    public static final Creator<TextStyle> CREATOR = new Creator<TextStyle>() {
        @Override
        public TextStyle createFromParcel(Parcel in) {
            return new TextStyle(in);
        }

        @Override
        public TextStyle[] newArray(int size) {
            return new TextStyle[size];
        }
    };
}
