/*
 * Holds the placement of a sticker on top of what Mark already stores. The parcel, copy, equality
 * and hash code stay in step with Mark because each calls the parent method first. Subclasses such
 * as StaticStickerMark append their own fields after these, so the field order here fixes where
 * their data starts in the parcel.
 */
package com.yixia.videomaster.data.sticker;

import android.graphics.PointF;
import android.os.Parcel;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;
import java.util.Objects;

/**
 * A mark drawn over the video: adds the sticker's place (centre point, offset, scale, angle) and
 * the size of the canvas it was placed on.
 */
public class StickerMark extends Mark {
    protected float mScale;
    protected float mAngle;
    /**
     * The sticker's centre; it stays null until the sticker is placed, which hasCenterPoint tests.
     */
    protected PointF mPoint;
    protected float mX;
    protected float mY;
    protected float mCanvasWidth;
    protected float mCanvasHeight;

    public StickerMark() {
    }

    protected StickerMark(Parcel in) {
        // The parent's fields come first in the parcel, in the order Mark writes them.
        super(in);
        mScale = in.readFloat();
        mAngle = in.readFloat();
        // A null point is written and read back as null, so an unplaced sticker is still unplaced
        // after the round trip.
        mPoint = in.readParcelable(PointF.class.getClassLoader());
        mX = in.readFloat();
        mY = in.readFloat();
        mCanvasWidth = in.readFloat();
        mCanvasHeight = in.readFloat();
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

    /**
     * A null point means the sticker has not been placed yet.
     */
    public boolean hasCenterPoint() {
        return mPoint != null;
    }

    /**
     * Copies the base and placement fields into the given mark, for the subclasses' copy(); the
     * point is shared with the copy.
     */
    protected void copyTo(StickerMark mark) {
        super.copyTo(mark);
        mark.mScale = mScale;
        mark.mAngle = mAngle;
        // Because the PointF object is shared, setting its x or y through either mark's getPoint
        // changes both marks.
        mark.mPoint = mPoint;
        mark.mX = mX;
        mark.mY = mY;
        mark.mCanvasWidth = mCanvasWidth;
        mark.mCanvasHeight = mCanvasHeight;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StickerMark) || !super.equals(o)) {
            return false;
        }
        StickerMark that = (StickerMark) o;
        // Uses Float.compare rather than ==, so NaN equals NaN and 0.0f differs from -0.0f. This
        // matches the boxed Float hash used in hashCode.
        return Float.compare(that.mScale, mScale) == 0
                && Float.compare(that.mAngle, mAngle) == 0
                && Float.compare(that.mX, mX) == 0
                && Float.compare(that.mY, mY) == 0
                && Float.compare(that.mCanvasWidth, mCanvasWidth) == 0
                && Float.compare(that.mCanvasHeight, mCanvasHeight) == 0
                && Objects.equals(mPoint, that.mPoint);
    }

    @Override
    public int hashCode() {
        // The floats are boxed as Float, whose hash agrees with the Float.compare test in equals,
        // so equal marks hash alike.
        return Arrays.hashCode(new Object[]{super.hashCode(), mScale, mAngle, mX, mY, mCanvasWidth,
                mCanvasHeight, mPoint});
    }

    @Override
    public String toString() {
        return super.toString() + "\n, StickerMark{mScale=" + mScale + ", mAngle=" + mAngle
                + ", mPoint=" + mPoint + ", mX=" + mX + ", mY=" + mY
                + ", mCanvasWidth=" + mCanvasWidth + ", mCanvasHeight=" + mCanvasHeight + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Same order as the Parcel constructor reads: scale, angle, point, x, y, canvas width,
        // canvas height.
        dest.writeFloat(mScale);
        dest.writeFloat(mAngle);
        dest.writeParcelable(mPoint, flags);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mCanvasWidth);
        dest.writeFloat(mCanvasHeight);
    }
}
