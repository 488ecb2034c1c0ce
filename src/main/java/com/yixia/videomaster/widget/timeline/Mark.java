/*
 * Holds a mutable span used by the timeline views: start and end positions, start and end
 * positions in a clip, type, track, id, title and view flags. Ordering by start, then id, keeps
 * sorted collections in start order, while equality compares the data fields only. copy() and
 * copyTo() duplicate marks for this class and its subclasses. The Parcel constructor and
 * writeToParcel pass a mark between components in one fixed field order.
 */
package com.yixia.videomaster.widget.timeline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A span of the edit timeline (start and end in tenths of a second) that a subtitle, sticker or
 * piece of music occupies. Marks sort by start, then by id, so a TreeSet keeps them in play order.
 */
public class Mark implements Comparable<Mark>, Parcelable {
    protected float mStart;
    protected float mEnd;
    protected float mStartPositionInClip;
    protected float mEndPositionInClip;
    protected int mType;
    /**
     * Whether track views draw the mark; it is left out of equality and hashing.
     */
    protected boolean isDraw;
    protected int mTrackId;
    protected String mId;
    protected long mCreateTime;
    protected String mTitle;
    protected boolean isSelected;
    protected float mHeadLength;
    /**
     * Edit state of the rune that shows this mark: 176 editable with handles, 178 framed only.
     */
    protected int mMarkStatus;

    public Mark() {
    }

    /**
     * Reads in writeToParcel's order; mMarkStatus is never written, so an unparceled mark has
     * status 0.
     */
    protected Mark(Parcel in) {
        mStart = in.readFloat();
        mEnd = in.readFloat();
        mStartPositionInClip = in.readFloat();
        mEndPositionInClip = in.readFloat();
        mType = in.readInt();
        isDraw = in.readByte() != 0;
        mTrackId = in.readInt();
        mId = in.readString();
        mCreateTime = in.readLong();
        mTitle = in.readString();
        isSelected = in.readByte() != 0;
        mHeadLength = in.readFloat();
    }

    public float getStart() {
        return mStart;
    }

    public void setStart(float start) {
        mStart = start;
    }

    public float getEnd() {
        return mEnd;
    }

    public void setEnd(float end) {
        mEnd = end;
    }

    /**
     * End minus start, e.g. start 15 and end 40 give 25; the result is negative when end is below
     * start.
     */
    public float getDuration() {
        return mEnd - mStart;
    }

    public float getStartPositionInClip() {
        return mStartPositionInClip;
    }

    public void setStartPositionInClip(float startPositionInClip) {
        mStartPositionInClip = startPositionInClip;
    }

    public float getEndPositionInClip() {
        return mEndPositionInClip;
    }

    public void setEndPositionInClip(float endPositionInClip) {
        mEndPositionInClip = endPositionInClip;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public int getTrackId() {
        return mTrackId;
    }

    public void setTrackId(int trackId) {
        mTrackId = trackId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        mCreateTime = createTime;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public float getHeadLength() {
        return mHeadLength;
    }

    public void setHeadLength(float headLength) {
        mHeadLength = headLength;
    }

    public int getMarkStatus() {
        return mMarkStatus;
    }

    /**
     * A copy of the base fields; subclasses return a copy of their own type.
     */
    public Mark copy() {
        // copyTo leaves out the rune status, so copy() sets it here by hand.
        Mark mark = new Mark();
        copyTo(mark);
        mark.mMarkStatus = mMarkStatus;
        return mark;
    }

    /**
     * Copies the base fields, all but the rune's edit state, into the given mark: for copy() here
     * and in the sticker marks.
     */
    protected void copyTo(Mark mark) {
        mark.mStart = mStart;
        mark.mEnd = mEnd;
        mark.mStartPositionInClip = mStartPositionInClip;
        mark.mEndPositionInClip = mEndPositionInClip;
        mark.mType = mType;
        mark.isDraw = isDraw;
        mark.mTrackId = mTrackId;
        mark.mId = mId;
        mark.mCreateTime = mCreateTime;
        mark.mTitle = mTitle;
        mark.isSelected = isSelected;
        mark.mHeadLength = mHeadLength;
    }

    @Override
    public int compareTo(Mark other) {
        // Start decides first; for equal starts the ids break the tie, a null id sorting before
        // any non-null one and two nulls counting as equal. E.g. two marks starting at 10 with ids
        // "a" and "b" put "a" first.
        int result = Float.compare(mStart, other.mStart);
        if (result != 0) {
            return result;
        }
        if (mId == null || other.mId == null) {
            return mId == null ? (other.mId == null ? 0 : -1) : 1;
        }
        // Only start and id are compared, so two marks with the same start and id give 0 even if
        // their ends differ, and a TreeSet keeps only the first one added.
        return mId.compareTo(other.mId);
    }

    /**
     * Selection and head length are view state and take no part in equality.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Mark)) {
            return false;
        }
        Mark mark = (Mark) o;
        // isDraw and mMarkStatus are left out as well; positions use Float.compare so NaN matches
        // NaN, and ids and titles compare null-safely.
        return Float.compare(mark.mStart, mStart) == 0
                && Float.compare(mark.mEnd, mEnd) == 0
                && Float.compare(mark.mStartPositionInClip, mStartPositionInClip) == 0
                && Float.compare(mark.mEndPositionInClip, mEndPositionInClip) == 0
                && mType == mark.mType
                && mTrackId == mark.mTrackId
                && mCreateTime == mark.mCreateTime
                && (mId == null ? mark.mId == null : mId.equals(mark.mId))
                && (mTitle == null ? mark.mTitle == null : mTitle.equals(mark.mTitle));
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, boxed for Arrays.hashCode, so equal
        // marks hash alike.
        return Arrays.hashCode(new Object[]{mStart, mEnd, mStartPositionInClip, mEndPositionInClip,
                mType, mTrackId, mCreateTime, mId, mTitle});
    }

    @Override
    public String toString() {
        // Debug text; isDraw, create time, head length and status are not shown.
        return "Mark{mId='" + mId + '\''
                + ", mStart=" + mStart
                + ", mEnd=" + mEnd
                + ", mStartPositionInClip=" + mStartPositionInClip
                + ", mEndPositionInClip=" + mEndPositionInClip
                + ", mType=" + mType
                + ", mTrackId=" + mTrackId
                + ", mTitle='" + mTitle + '\''
                + ", isSelected=" + isSelected + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor's read order field for field.
        dest.writeFloat(mStart);
        dest.writeFloat(mEnd);
        dest.writeFloat(mStartPositionInClip);
        dest.writeFloat(mEndPositionInClip);
        dest.writeInt(mType);
        // Booleans are written as 1 for true and 0 for false.
        dest.writeByte(isDraw ? (byte) 1 : (byte) 0);
        dest.writeInt(mTrackId);
        dest.writeString(mId);
        dest.writeLong(mCreateTime);
        dest.writeString(mTitle);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeFloat(mHeadLength);
    }

    /**
     * This CREATOR always builds a base Mark through the Parcel constructor.
     */
    public static final Creator<Mark> CREATOR = new Creator<Mark>() {
        @Override
        public Mark createFromParcel(Parcel in) {
            return new Mark(in);
        }

        @Override
        public Mark[] newArray(int size) {
            return new Mark[size];
        }
    };
}
