/*
 * Holds a rectangle as width, height and center ratios, together with counts of inner lines, an
 * empty flag and an export size, and passes it between components as a Parcelable. Callers fill it
 * through the setters after the no-argument constructor, and no setter checks ranges or keeps
 * fields consistent with each other. writeToParcel and the Parcel constructor must move the eleven
 * fields in exactly the same order and types. CREATOR is what lets SpliceFrame rebuild its list of
 * these through createTypedArrayList.
 */
package com.yixia.videomaster.data.splice;

import android.os.Parcel;
import android.os.Parcelable;

public class RelativelyRect implements Parcelable {
    /**
     * The four ratios are plain floats stored as given; nothing here bounds them to 0..1 or ties
     * the center to the size.
     */
    private float mWidthRatio;
    private float mHeightRatio;
    private float mCenterXRatio;
    private float mCenterYRatio;
    /**
     * Inner line counts and their total counterparts are independent fields; nothing checks that a
     * count stays at or below its total.
     */
    private int mHorizontalInnerLineCount;
    private int mVerticalInnerLineCount;
    private int mHorizontalInnerLineTotalCount;
    private int mVerticalInnerLineTotalCount;
    private boolean isEmpty;
    /**
     * Export size is kept in whole ints, unlike the float ratios above, and is set separately from
     * them.
     */
    private int mExportWidth;
    private int mExportHeight;


    public float getWidthRatio() {
        return mWidthRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.mWidthRatio = widthRatio;
    }

    public float getHeightRatio() {
        return mHeightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.mHeightRatio = heightRatio;
    }

    public float getCenterXRatio() {
        return mCenterXRatio;
    }

    public void setCenterXRatio(float centerXRatio) {
        this.mCenterXRatio = centerXRatio;
    }

    public float getCenterYRatio() {
        return mCenterYRatio;
    }

    public void setCenterYRatio(float centerYRatio) {
        this.mCenterYRatio = centerYRatio;
    }

    public int getHorizontalInnerLineCount() {
        return mHorizontalInnerLineCount;
    }

    public void setHorizontalInnerLineCount(int horizontalInnerLineCount) {
        this.mHorizontalInnerLineCount = horizontalInnerLineCount;
    }

    public int getVerticalInnerLineCount() {
        return mVerticalInnerLineCount;
    }

    public void setVerticalInnerLineCount(int verticalInnerLineCount) {
        this.mVerticalInnerLineCount = verticalInnerLineCount;
    }

    public int getHorizontalInnerLineTotalCount() {
        return mHorizontalInnerLineTotalCount;
    }

    public void setHorizontalInnerLineTotalCount(int horizontalInnerLineTotalCount) {
        this.mHorizontalInnerLineTotalCount = horizontalInnerLineTotalCount;
    }

    public int getVerticalInnerLineTotalCount() {
        return mVerticalInnerLineTotalCount;
    }

    public void setVerticalInnerLineTotalCount(int verticalInnerLineTotalCount) {
        this.mVerticalInnerLineTotalCount = verticalInnerLineTotalCount;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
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


    @Override
    public String toString() {
        // Puts each field on its own line after two leading newlines; the text is only for reading
        // and nothing here parses it back.
        return "RelativelyRect{" +
                "\n\n" +
                ", mWidthRatio=" + mWidthRatio +
                "\n" + ", mHeightRatio=" + mHeightRatio +
                "\n" + ", mCenterXRatio=" + mCenterXRatio +
                "\n" + ", mCenterYRatio=" + mCenterYRatio +
                "\n" + ", mHorizontalInnerLineCount=" + mHorizontalInnerLineCount +
                "\n" + ", mVerticalInnerLineCount=" + mVerticalInnerLineCount +
                "\n" + ", mHorizontalInnerLineTotalCount=" + mHorizontalInnerLineTotalCount +
                "\n" + ", mVerticalInnerLineTotalCount=" + mVerticalInnerLineTotalCount +
                "\n" + ", isEmpty=" + isEmpty +
                "\n" + ", mExportWidth=" + mExportWidth +
                "\n" + ", mExportHeight=" + mExportHeight +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero because every field is a number or a boolean, so there are no file descriptors to
        // flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: four floats, four ints, one byte, then two ints. Any
        // change must be mirrored in the Parcel constructor, or every later field reads shifted
        // values.
        dest.writeFloat(this.mWidthRatio);
        dest.writeFloat(this.mHeightRatio);
        dest.writeFloat(this.mCenterXRatio);
        dest.writeFloat(this.mCenterYRatio);
        dest.writeInt(this.mHorizontalInnerLineCount);
        dest.writeInt(this.mVerticalInnerLineCount);
        dest.writeInt(this.mHorizontalInnerLineTotalCount);
        dest.writeInt(this.mVerticalInnerLineTotalCount);
        // The flag travels as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isEmpty ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mExportWidth);
        dest.writeInt(this.mExportHeight);
    }

    /**
     * Leaves every ratio and count at zero and isEmpty false until the setters run.
     */
    public RelativelyRect() {
    }

    protected RelativelyRect(Parcel in) {
        this.mWidthRatio = in.readFloat();
        this.mHeightRatio = in.readFloat();
        this.mCenterXRatio = in.readFloat();
        this.mCenterYRatio = in.readFloat();
        this.mHorizontalInnerLineCount = in.readInt();
        this.mVerticalInnerLineCount = in.readInt();
        this.mHorizontalInnerLineTotalCount = in.readInt();
        this.mVerticalInnerLineTotalCount = in.readInt();
        // Any nonzero byte reads back as true, which matches the 1/0 written in writeToParcel.
        this.isEmpty = in.readByte() != 0;
        this.mExportWidth = in.readInt();
        this.mExportHeight = in.readInt();
    }

    /**
     * Rebuilds instances from a Parcel; SpliceFrame passes it to createTypedArrayList to restore
     * its rect list.
     */
    public static final Creator<RelativelyRect> CREATOR = new Creator<RelativelyRect>() {
        @Override
        public RelativelyRect createFromParcel(Parcel source) {
            return new RelativelyRect(source);
        }

        @Override
        public RelativelyRect[] newArray(int size) {
            return new RelativelyRect[size];
        }
    };
}
