package com.yixia.videomaster.data.sticker;

import android.os.Parcel;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;
import java.util.Objects;

/**
 * A picture sticker without text drawn as a rune (monologue screens), shown from an image file.
 */
public class StaticRuneMark extends StickerMark {
    private String mStickerPath;

    public StaticRuneMark() {
    }

    protected StaticRuneMark(Parcel in) {
        super(in);
        mStickerPath = in.readString();
    }

    public String getStickerPath() {
        return mStickerPath;
    }

    public void setStickerPath(String stickerPath) {
        mStickerPath = stickerPath;
    }

    /**
     * The point is shared with the copy, as in the other sticker marks.
     */
    @Override
    public Mark copy() {
        StaticRuneMark mark = new StaticRuneMark();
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
        mark.mScale = mScale;
        mark.mAngle = mAngle;
        mark.mPoint = mPoint;
        mark.mX = mX;
        mark.mY = mY;
        mark.mCanvasWidth = mCanvasWidth;
        mark.mCanvasHeight = mCanvasHeight;
        mark.mStickerPath = mStickerPath;
        return mark;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StaticRuneMark) || !super.equals(o)) {
            return false;
        }
        StaticRuneMark that = (StaticRuneMark) o;
        return Objects.equals(mStickerPath, that.mStickerPath);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{super.hashCode(), mStickerPath});
    }

    @Override
    public String toString() {
        return super.toString() + "\n, StaticRuneMark{mStickerPath='" + mStickerPath + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStickerPath);
    }

    public static final Creator<StaticRuneMark> CREATOR = new Creator<StaticRuneMark>() {
        @Override
        public StaticRuneMark createFromParcel(Parcel in) {
            return new StaticRuneMark(in);
        }

        @Override
        public StaticRuneMark[] newArray(int size) {
            return new StaticRuneMark[size];
        }
    };
}
