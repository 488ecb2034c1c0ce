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
    private String mThumbnailPath;

    public StaticRuneMark() {
    }

    protected StaticRuneMark(Parcel in) {
        super(in);
        mStickerPath = in.readString();
        mThumbnailPath = in.readString();
    }

    public String getStickerPath() {
        return mStickerPath;
    }

    public void setStickerPath(String stickerPath) {
        mStickerPath = stickerPath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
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
        mark.mThumbnailPath = mThumbnailPath;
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
        return Objects.equals(mStickerPath, that.mStickerPath)
                && Objects.equals(mThumbnailPath, that.mThumbnailPath);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{super.hashCode(), mStickerPath, mThumbnailPath});
    }

    @Override
    public String toString() {
        return super.toString() + "\n, StaticRuneMark{mStickerPath='" + mStickerPath + '\''
                + ", mThumbnailPath='" + mThumbnailPath + "'}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStickerPath);
        dest.writeString(mThumbnailPath);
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
