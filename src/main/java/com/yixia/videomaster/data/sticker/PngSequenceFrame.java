/*
 * Describes one frame of a sticker's PNG image sequence: the mark it belongs to, the image path,
 * its duration value and index, and its scale, angle, centre point, offsets and canvas size.
 * Frames pass through a Parcel via PngSequenceFrameCreator, with writeToParcel and the Parcel
 * constructor sharing one field order. compareTo sorts frames by duration alone, while equals
 * compares every field.
 */
package com.yixia.videomaster.data.sticker;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import unnamed.ObjectUtils;

public class PngSequenceFrame implements Parcelable, Comparable<PngSequenceFrame> {

    /**
     * Android finds this static CREATOR by name when it unparcels a frame.
     */
    public static final Creator<PngSequenceFrame> CREATOR = new PngSequenceFrameCreator();
    private String mMarkId;//贴纸 Mark Id
    private String imgPath;//当前帧图片路径
    private float duration;//时间线
    private int index;//所属正列帧 index

    /**
     * Placement values of the frame, visible to subclasses; they are stored and compared as given,
     * with no range checks.
     */
    protected float mScale;
    protected float mAngle;
    protected PointF mPoint;
    protected float mX;
    protected float mY;
    protected float mCanvasWidth;
    protected float mCanvasHeight;

    public PngSequenceFrame() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing one side alone shifts
     * every following value into the wrong field.
     */
    protected PngSequenceFrame(Parcel in) {
        mMarkId = in.readString();
        imgPath = in.readString();
        duration = in.readFloat();
        index = in.readInt();
        mScale = in.readFloat();
        mAngle = in.readFloat();
        // A frame written without a centre point comes back with mPoint null, which hasCenterPoint
        // then reports as false.
        mPoint = in.readParcelable(PointF.class.getClassLoader());
        mX = in.readFloat();
        mY = in.readFloat();
        mCanvasWidth = in.readFloat();
        mCanvasHeight = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMarkId);
        dest.writeString(imgPath);
        dest.writeFloat(duration);
        dest.writeInt(index);
        dest.writeFloat(mScale);
        dest.writeFloat(mAngle);
        dest.writeParcelable(mPoint, flags);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mCanvasWidth);
        dest.writeFloat(mCanvasHeight);
    }

    /**
     * Only tells whether mPoint is set; it says nothing about the x and y values.
     */
    public boolean hasCenterPoint() {
        return mPoint != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMarkId() {
        return mMarkId;
    }

    public void setMarkId(String markId) {
        mMarkId = markId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public PointF getPoint() {
        return mPoint;
    }

    public void setPoint(PointF point) {
        mPoint = point;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public float getCanvasWidth() {
        return mCanvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        mCanvasWidth = canvasWidth;
    }

    public float getCanvasHeight() {
        return mCanvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        mCanvasHeight = canvasHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PngSequenceFrame)) return false;

        PngSequenceFrame seq = (PngSequenceFrame) o;
        // Uses Float.compare for floats, so NaN matches NaN and 0.0f differs from -0.0f; the mark
        // id, path and point are compared through ObjectUtils.equal.
        return ObjectUtils.equal(seq.mMarkId, mMarkId) && ObjectUtils.equal(seq.imgPath, imgPath) && Float.compare(seq.duration, duration) == 0 && (seq.index == index)
                && Float.compare(seq.mScale, mScale) == 0 && Float.compare(seq.mAngle, mAngle) == 0
                && ObjectUtils.equal(seq.mPoint, mPoint) && Float.compare(seq.mX, mX) == 0 && Float.compare(seq.mY, mY) == 0
                && Float.compare(seq.mCanvasWidth, mCanvasWidth) == 0 && Float.compare(seq.mCanvasHeight, mCanvasHeight) == 0;
    }

    @Override
    public int hashCode() {
        // mPoint is not hashed, but frames that are equal still agree on every listed field, so
        // equal frames keep producing equal hashes.
        return Arrays.hashCode(new Object[]{mMarkId, imgPath, duration, index, mScale, mAngle, mX, mY, mCanvasWidth, mCanvasHeight});
    }

    @Override
    public int compareTo(PngSequenceFrame seq) {
        // Orders by duration only: a null argument sorts this frame after it, and 0.5 against 1.2
        // gives -1. Equal durations, or a NaN on either side, give 0 even when other fields
        // differ, so a sorted set would keep just one such frame.
        return (seq == null || duration > seq.duration) ? 1 : ((duration < seq.duration) ? -1 : 0);
    }
}
