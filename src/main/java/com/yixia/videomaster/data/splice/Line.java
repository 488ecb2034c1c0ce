/*
 * Carries four float ratios, a start and a stop for X and for Y, and lets them travel between
 * Android components as a Parcelable.
 */
package com.yixia.videomaster.data.splice;

import android.os.Parcel;
import android.os.Parcelable;

public class Line implements Parcelable {
    private float mStartXRatio;
    private float mStopXRatio;
    private float mStartYRatio;
    private float mStopYRatio;

    public float getStartXRatio() {
        return mStartXRatio;
    }

    public void setStartXRatio(float startXRatio) {
        this.mStartXRatio = startXRatio;
    }

    public float getStopXRatio() {
        return mStopXRatio;
    }

    public void setStopXRatio(float stopXRatio) {
        this.mStopXRatio = stopXRatio;
    }

    public float getStartYRatio() {
        return mStartYRatio;
    }

    public void setStartYRatio(float startYRatio) {
        this.mStartYRatio = startYRatio;
    }

    public float getStopYRatio() {
        return mStopYRatio;
    }

    public void setStopYRatio(float stopYRatio) {
        this.mStopYRatio = stopYRatio;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as startX, stopX, startY, stopY; the Parcel constructor reads the same order,
        // and since floats are read back by position, reordering only one side swaps values.
        dest.writeFloat(this.mStartXRatio);
        dest.writeFloat(this.mStopXRatio);
        dest.writeFloat(this.mStartYRatio);
        dest.writeFloat(this.mStopYRatio);
    }

    /**
     * A new Line starts with all four ratios at 0 until the setters run.
     */
    public Line() {
    }

    protected Line(Parcel in) {
        this.mStartXRatio = in.readFloat();
        this.mStopXRatio = in.readFloat();
        this.mStartYRatio = in.readFloat();
        this.mStopYRatio = in.readFloat();
    }

    /**
     * Android finds this static CREATOR by name when unparceling; newArray builds typed arrays for
     * lists of Line.
     */
    public static final Parcelable.Creator<Line> CREATOR = new Parcelable.Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel source) {
            return new Line(source);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };
}
