/*
 * Describes one splice layout frame as a Parcelable: an aspect ratio, an align code, lists of
 * RelativelyRect and Line, a coordinate array, a resource name and a width and height.
 * SpliceFrameGenerator fills it through the setters. The getters return the stored list and array
 * references and the setters keep the references they are given, so a change made through a
 * returned list shows up in the frame. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.yixia.videomaster.data.splice;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpliceFrame implements Parcelable {
    private float mRatio;
    private int mAlign;
    private List<RelativelyRect> mRects;
    private List<Line> mLines;
    private float[] mCoordinates;
    private String mResource;
    private int mWidth;
    private int mHeight;


    public float getRatio() {
        return mRatio;
    }

    public void setRatio(float ratio) {
        this.mRatio = ratio;
    }

    public int getAlign() {
        return mAlign;
    }

    public void setAlign(int align) {
        this.mAlign = align;
    }

    public List<RelativelyRect> getRects() {
        return mRects;
    }

    public void setRects(List<RelativelyRect> rects) {
        this.mRects = rects;
    }

    public List<Line> getLines() {
        return mLines;
    }

    public void setLines(List<Line> lines) {
        this.mLines = lines;
    }

    public float[] getCoordinates() {
        return mCoordinates;
    }

    public void setCoordinates(float[] coordinates) {
        this.mCoordinates = coordinates;
    }

    public String getResource() {
        return mResource;
    }

    public void setResource(String resource) {
        this.mResource = resource;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.mRatio);
        dest.writeInt(this.mAlign);
        // writeTypedList writes -1 for a null list and createTypedArrayList then returns null, so
        // an unset list comes back as null rather than empty.
        dest.writeTypedList(this.mRects);
        dest.writeTypedList(this.mLines);
        // A null array likewise comes back null through createFloatArray, and a null resource
        // string through readString.
        dest.writeFloatArray(this.mCoordinates);
        dest.writeString(this.mResource);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    public SpliceFrame() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The two typed lists need
     * RelativelyRect.CREATOR and Line.CREATOR to rebuild each element.
     */
    protected SpliceFrame(Parcel in) {
        this.mRatio = in.readFloat();
        this.mAlign = in.readInt();
        this.mRects = in.createTypedArrayList(RelativelyRect.CREATOR);
        this.mLines = in.createTypedArrayList(Line.CREATOR);
        this.mCoordinates = in.createFloatArray();
        this.mResource = in.readString();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    public static final Creator<SpliceFrame> CREATOR = new Creator<SpliceFrame>() {
        @Override
        public SpliceFrame createFromParcel(Parcel source) {
            return new SpliceFrame(source);
        }

        @Override
        public SpliceFrame[] newArray(int size) {
            return new SpliceFrame[size];
        }
    };
}
