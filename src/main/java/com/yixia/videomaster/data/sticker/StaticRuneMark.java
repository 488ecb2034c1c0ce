package com.yixia.videomaster.data.sticker;

import android.os.Parcel;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * A picture sticker without text drawn as a rune (monologue screens), shown from an image file.
 */
public class StaticRuneMark extends StaticStickerMark {

    public StaticRuneMark() {
    }

    protected StaticRuneMark(Parcel in) {
        super(in);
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
        mark.setStickerPath(getStickerPath());
        mark.setThumbnailPath(getThumbnailPath());
        return mark;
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
