/*
 * Parcelable value object holding one clip's edit settings: filter, transition, trim range,
 * volume, rotation, speed, reverse flag, position offsets, a start-to-end picture motion,
 * monologue marks and text, animator id and canvas size. The Parcel constructor and writeToParcel
 * move the 26 fields in one fixed order, so the object can pass through a Parcel and be rebuilt by
 * CREATOR. copy, equals and hashCode each cover those same 26 fields. As a result, a copied or
 * unparcelled instance compares equal to its source.
 */
package com.yixia.videomaster.data.drafts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ObjectUtils;

public class EditInfo implements Parcelable {

    /**
     * A new clip starts with this filter id, an empty path and no transition, so two unedited
     * instances compare equal through ObjectUtils.equal.
     */
    private String mFilterId = "no filter";
    private String mFilterPath = "";
    private String mTransition = "";
    /**
     * Trim start and end, read together by getTrimDuration; the default constructor leaves both at
     * 0.
     */
    private float mTrimIn;
    private float mTrimOut;
    /**
     * Volume and speed start at 1 and rotation at 0, so an instance from the default constructor
     * carries neutral settings.
     */
    private float mVolume = 1.0f;
    private int mRotate = 0;
    private float mSpeed = 1.0f;
    private boolean isReverse;

    /**
     * Position offsets start at 0 and are compared with Float.compare like the other float fields.
     */
    private float mPosOffsetX;
    private float mPosOffsetY;

    /**
     * Picture motion runs from a start scale and offset to an end scale and offset; both scales
     * default to 1 and all four offsets to 0.
     */
    private boolean mPictureMotion = false;
    private float mPictureStartScale = 1f;
    private float mPictureStartOffsetX;
    private float mPictureStartOffsetY;
    private float mPictureEndScale = 1f;
    private float mPictureEndOffsetX;
    private float mPictureEndOffsetY;

    /** Ids of the clip's monologue marks (kept in MarkManager). */
    private List<String> mMonologueIds = new ArrayList<>();
    /** Engine id of an older single-mark monologue, -1 when there is none. */
    private int mMonologueId = -1;
    /**
     * The monologue text and colour start empty rather than null, so equals, hashCode and
     * writeString see non-null values unless a setter or a Parcel supplies null.
     */
    private String mMonologueText = "";
    private String mMonologueColor = "";
    private int mMonologueBackground;
    private int mAnimatorId;
    /**
     * The canvas size is written by the setters below and takes part in copy, equals, hashCode and
     * the Parcel round trip.
     */
    private int mCanvasWidth;
    private int mCanvasHeight;

    public EditInfo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added, removed or
     * moved in one method but not the other makes every later read pick up the wrong bytes.
     */
    protected EditInfo(Parcel in) {
        mFilterId = in.readString();
        mFilterPath = in.readString();
        mTransition = in.readString();
        mTrimIn = in.readFloat();
        mTrimOut = in.readFloat();
        mVolume = in.readFloat();
        mRotate = in.readInt();
        mSpeed = in.readFloat();
        // Booleans travel as one byte, and any non-zero byte reads back as true.
        isReverse = in.readByte() != 0;
        mPosOffsetX = in.readFloat();
        mPosOffsetY = in.readFloat();
        mPictureMotion = in.readByte() != 0;
        mPictureStartScale = in.readFloat();
        mPictureStartOffsetX = in.readFloat();
        mPictureStartOffsetY = in.readFloat();
        mPictureEndScale = in.readFloat();
        mPictureEndOffsetX = in.readFloat();
        mPictureEndOffsetY = in.readFloat();
        // createStringArrayList builds a new ArrayList, so the rebuilt instance never shares its
        // id list with anything else.
        mMonologueIds = in.createStringArrayList();
        mMonologueId = in.readInt();
        mMonologueText = in.readString();
        mMonologueColor = in.readString();
        mMonologueBackground = in.readInt();
        mAnimatorId = in.readInt();
        mCanvasWidth = in.readInt();
        mCanvasHeight = in.readInt();
    }

    public String getFilterId() {
        return mFilterId;
    }

    public void setFilterId(String filterId) {
        this.mFilterId = filterId;
    }

    public String getFilterPath() {
        return mFilterPath;
    }

    public void setFilterPath(String filterPath) {
        this.mFilterPath = filterPath;
    }

    public String getTransition() {
        return mTransition;
    }

    public void setTransition(String transition) {
        this.mTransition = transition;
    }

    public float getTrimIn() {
        return mTrimIn;
    }

    public void setTrimIn(float trimIn) {
        this.mTrimIn = trimIn;
    }

    public float getTrimOut() {
        return mTrimOut;
    }

    public void setTrimOut(float trimOut) {
        this.mTrimOut = trimOut;
    }

    /**
     * Scales both ends by 1000 before subtracting and truncates toward zero. For example, trimIn
     * 1.5 and trimOut 4.25 give 4250 - 1500 = 2750. If trimOut is below trimIn the result is
     * negative.
     */
    public long getTrimDuration() {
        return (long) (mTrimOut * 1000 - mTrimIn * 1000);
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        this.mVolume = volume;
    }

    public int getRotate() {
        return mRotate;
    }

    public void setRotate(int rotate) {
        this.mRotate = rotate;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public boolean isReverse() {
        return isReverse;
    }

    public void setReverse(boolean reverse) {
        isReverse = reverse;
    }

    public float getPosOffsetX() {
        return mPosOffsetX;
    }

    public void setPosOffsetX(float posOffsetX) {
        this.mPosOffsetX = posOffsetX;
    }

    public float getPosOffsetY() {
        return mPosOffsetY;
    }

    public void setPosOffsetY(float posOffsetY) {
        this.mPosOffsetY = posOffsetY;
    }

    public boolean isPictureMotion() {
        return mPictureMotion;
    }

    public void setPictureMotion(boolean pictureMotion) {
        mPictureMotion = pictureMotion;
    }

    public float getPictureStartScale() {
        return mPictureStartScale;
    }

    public void setPictureStartScale(float pictureStartScale) {
        mPictureStartScale = pictureStartScale;
    }

    public float getPictureStartOffsetX() {
        return mPictureStartOffsetX;
    }

    public void setPictureStartOffsetX(float pictureStartOffsetX) {
        mPictureStartOffsetX = pictureStartOffsetX;
    }

    public float getPictureStartOffsetY() {
        return mPictureStartOffsetY;
    }

    public void setPictureStartOffsetY(float pictureStartOffsetY) {
        mPictureStartOffsetY = pictureStartOffsetY;
    }

    public float getPictureEndScale() {
        return mPictureEndScale;
    }

    public void setPictureEndScale(float pictureEndScale) {
        mPictureEndScale = pictureEndScale;
    }

    public float getPictureEndOffsetX() {
        return mPictureEndOffsetX;
    }

    public void setPictureEndOffsetX(float pictureEndOffsetX) {
        mPictureEndOffsetX = pictureEndOffsetX;
    }

    public float getPictureEndOffsetY() {
        return mPictureEndOffsetY;
    }

    public void setPictureEndOffsetY(float pictureEndOffsetY) {
        mPictureEndOffsetY = pictureEndOffsetY;
    }

    public List<String> getMonologueIds() {
        return mMonologueIds;
    }

    /** Adds a mark's id once; an id already listed stays where it is. */
    public void addMonologueIds(String id) {
        // contains compares with equals and scans the whole list, so cost grows with the number of
        // marks.
        if (!mMonologueIds.contains(id)) {
            mMonologueIds.add(id);
        }
    }

    public int getMonologueId() {
        return mMonologueId;
    }

    public String getMonologueText() {
        return mMonologueText;
    }

    public void setMonologueColor(String monologueColor) {
        mMonologueColor = monologueColor;
    }

    public int getMonologueBackground() {
        return mMonologueBackground;
    }

    public void setMonologueBackground(int monologueBackground) {
        mMonologueBackground = monologueBackground;
    }

    public int getAnimatorId() {
        return mAnimatorId;
    }

    public void setAnimatorId(int animatorId) {
        mAnimatorId = animatorId;
    }

    public void setCanvasWidth(int canvasWidth) {
        mCanvasWidth = canvasWidth;
    }

    public void setCanvasHeight(int canvasHeight) {
        mCanvasHeight = canvasHeight;
    }

    /**
     * Returns an instance that can be edited on its own. Fields with setters go through them, and
     * the others are assigned directly. Strings are shared, which does no harm because they are
     * immutable.
     */
    public EditInfo copy() {
        EditInfo editInfo = new EditInfo();
        editInfo.setFilterId(mFilterId);
        editInfo.setFilterPath(mFilterPath);
        editInfo.setTransition(mTransition);
        editInfo.setTrimIn(mTrimIn);
        editInfo.setTrimOut(mTrimOut);
        editInfo.setVolume(mVolume);
        editInfo.setRotate(mRotate);
        editInfo.setSpeed(mSpeed);
        editInfo.setReverse(isReverse);
        editInfo.setPosOffsetX(mPosOffsetX);
        editInfo.setPosOffsetY(mPosOffsetY);
        editInfo.setPictureMotion(mPictureMotion);
        editInfo.setPictureStartScale(mPictureStartScale);
        editInfo.setPictureStartOffsetX(mPictureStartOffsetX);
        editInfo.setPictureStartOffsetY(mPictureStartOffsetY);
        editInfo.setPictureEndScale(mPictureEndScale);
        editInfo.setPictureEndOffsetX(mPictureEndOffsetX);
        editInfo.setPictureEndOffsetY(mPictureEndOffsetY);
        // A new list is needed because the original list is mutable; sharing it would let
        // addMonologueIds on the copy also change the source.
        editInfo.mMonologueIds = new ArrayList<>(mMonologueIds);
        editInfo.mMonologueId = mMonologueId;
        editInfo.mMonologueText = mMonologueText;
        editInfo.mMonologueColor = mMonologueColor;
        editInfo.mMonologueBackground = mMonologueBackground;
        editInfo.mAnimatorId = mAnimatorId;
        editInfo.mCanvasWidth = mCanvasWidth;
        editInfo.mCanvasHeight = mCanvasHeight;
        return editInfo;
    }

    /**
     * Compares floats with Float.compare, so NaN equals NaN and 0.0 differs from -0.0. That
     * matches the boxed Float equality that hashCode relies on, keeping the two methods
     * consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EditInfo)) return false;
        EditInfo editInfo = (EditInfo) o;
        return Float.compare(editInfo.mTrimIn, mTrimIn) == 0 &&
                Float.compare(editInfo.mTrimOut, mTrimOut) == 0 &&
                Float.compare(editInfo.mVolume, mVolume) == 0 &&
                mRotate == editInfo.mRotate &&
                Float.compare(editInfo.mSpeed, mSpeed) == 0 &&
                isReverse == editInfo.isReverse &&
                Float.compare(editInfo.mPosOffsetX, mPosOffsetX) == 0 &&
                Float.compare(editInfo.mPosOffsetY, mPosOffsetY) == 0 &&
                ObjectUtils.equal(mFilterId, editInfo.mFilterId) &&
                ObjectUtils.equal(mFilterPath, editInfo.mFilterPath) &&
                ObjectUtils.equal(mTransition, editInfo.mTransition) &&
                mPictureMotion == editInfo.mPictureMotion &&
                Float.compare(editInfo.mPictureStartScale, mPictureStartScale) == 0 &&
                Float.compare(editInfo.mPictureStartOffsetX, mPictureStartOffsetX) == 0 &&
                Float.compare(editInfo.mPictureStartOffsetY, mPictureStartOffsetY) == 0 &&
                Float.compare(editInfo.mPictureEndScale, mPictureEndScale) == 0 &&
                Float.compare(editInfo.mPictureEndOffsetX, mPictureEndOffsetX) == 0 &&
                Float.compare(editInfo.mPictureEndOffsetY, mPictureEndOffsetY) == 0 &&
                ObjectUtils.equal(mMonologueIds, editInfo.mMonologueIds) &&
                mMonologueId == editInfo.mMonologueId &&
                ObjectUtils.equal(mMonologueText, editInfo.mMonologueText) &&
                ObjectUtils.equal(mMonologueColor, editInfo.mMonologueColor) &&
                mMonologueBackground == editInfo.mMonologueBackground &&
                mAnimatorId == editInfo.mAnimatorId &&
                mCanvasWidth == editInfo.mCanvasWidth &&
                mCanvasHeight == editInfo.mCanvasHeight;
    }

    @Override
    public int hashCode() {
        // Boxes the same 26 fields that equals compares into an array and hashes it, so instances
        // that are equal always hash alike.
        return Arrays.hashCode(new Object[]{mFilterId, mFilterPath, mTransition, mTrimIn, mTrimOut, mVolume,
                mRotate, mSpeed, isReverse, mPosOffsetX, mPosOffsetY, mPictureMotion, mPictureStartScale,
                mPictureStartOffsetX, mPictureStartOffsetY, mPictureEndScale, mPictureEndOffsetX, mPictureEndOffsetY,
                mMonologueIds, mMonologueId, mMonologueText, mMonologueColor, mMonologueBackground, mAnimatorId,
                mCanvasWidth, mCanvasHeight});
    }

    @Override
    public String toString() {
        // Puts each field on its own line, with string values in single quotes.
        return "EditInfo{\n" +
                "mFilterId='" + mFilterId + '\'' +
                "\n, mFilterPath='" + mFilterPath + '\'' +
                "\n, mTransition='" + mTransition + '\'' +
                "\n, mTrimIn=" + mTrimIn +
                "\n, mTrimOut=" + mTrimOut +
                "\n, mVolume=" + mVolume +
                "\n, mRotate=" + mRotate +
                "\n, mSpeed=" + mSpeed +
                "\n, isReverse=" + isReverse +
                "\n, mPosOffsetX=" + mPosOffsetX +
                "\n, mPosOffsetY=" + mPosOffsetY +
                "\n, mPictureMotion=" + mPictureMotion +
                "\n, mPictureStartScale=" + mPictureStartScale +
                "\n, mPictureStartOffsetX=" + mPictureStartOffsetX +
                "\n, mPictureStartOffsetY=" + mPictureStartOffsetY +
                "\n, mPictureEndScale=" + mPictureEndScale +
                "\n, mPictureEndOffsetX=" + mPictureEndOffsetX +
                "\n, mPictureEndOffsetY=" + mPictureEndOffsetY +
                "\n, mMonologueIds=" + mMonologueIds +
                "\n, mMonologueId=" + mMonologueId +
                "\n, mMonologueText='" + mMonologueText + '\'' +
                "\n, mMonologueColor='" + mMonologueColor + '\'' +
                "\n, mMonologueBackground=" + mMonologueBackground +
                "\n, mAnimatorId=" + mAnimatorId +
                "\n, mCanvasWidth=" + mCanvasWidth +
                "\n, mCanvasHeight=" + mCanvasHeight + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract the Parcel constructor reads back; change both
        // together.
        dest.writeString(mFilterId);
        dest.writeString(mFilterPath);
        dest.writeString(mTransition);
        dest.writeFloat(mTrimIn);
        dest.writeFloat(mTrimOut);
        dest.writeFloat(mVolume);
        dest.writeInt(mRotate);
        dest.writeFloat(mSpeed);
        // Booleans are written as 1 or 0 because Parcel is written to here one byte per flag.
        dest.writeByte(isReverse ? (byte) 1 : 0);
        dest.writeFloat(mPosOffsetX);
        dest.writeFloat(mPosOffsetY);
        dest.writeByte(mPictureMotion ? (byte) 1 : 0);
        dest.writeFloat(mPictureStartScale);
        dest.writeFloat(mPictureStartOffsetX);
        dest.writeFloat(mPictureStartOffsetY);
        dest.writeFloat(mPictureEndScale);
        dest.writeFloat(mPictureEndOffsetX);
        dest.writeFloat(mPictureEndOffsetY);
        dest.writeStringList(mMonologueIds);
        dest.writeInt(mMonologueId);
        dest.writeString(mMonologueText);
        dest.writeString(mMonologueColor);
        dest.writeInt(mMonologueBackground);
        dest.writeInt(mAnimatorId);
        dest.writeInt(mCanvasWidth);
        dest.writeInt(mCanvasHeight);
    }

    /**
     * Android rebuilds parcelled instances through this static field; createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<EditInfo> CREATOR = new Creator<EditInfo>() {
        @Override
        public EditInfo createFromParcel(Parcel in) {
            return new EditInfo(in);
        }

        @Override
        public EditInfo[] newArray(int size) {
            return new EditInfo[size];
        }
    };
}
