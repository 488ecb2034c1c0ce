/*
 * Holds the settings of a monologue subtitle: its text, font, colour, line layout, on-canvas
 * position, clip timing and text style. These sit alongside the placement and timing fields it
 * inherits. It moves all of this through an Android Parcel: writeToParcel and the Parcel
 * constructor walk one fixed sequence that mixes inherited and subtitle fields, and CREATOR routes
 * incoming parcels to that constructor through MonologueSubtitleMarkCreator. copy produces a
 * separate mark for the timeline. equals and hashCode layer the subtitle fields on top of the
 * inherited comparison and hash.
 */
package com.yixia.videomaster.data.sticker;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Layout;

import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;

import unnamed.ObjectUtils;

public class MonologueSubtitleMark extends StickerMark implements Parcelable {

    /**
     * Android finds this static CREATOR by name when it unparcels the mark, and it delegates to
     * the Parcel constructor below, so the read order there is the one that decides which value
     * lands in which field.
     */
    public static final Creator<MonologueSubtitleMark> CREATOR = new MonologueSubtitleMarkCreator();
    private String mText;
    private String mSubText;
    private String mFontColor;
    private String mDefFontColor;
    private String mDefFontColorTransparency;
    private float mColorLightness;
    private float mColorSaturation;
    /**
     * 字体id
     */
    private String mFontId;
    /**
     * May be null; in a parcel a null value is carried as -1 instead of an enum ordinal.
     */
    private Layout.Alignment mAlignment;
    private float mTextSize;
    private float mTextDefSize;
    private float mLineLength;
    private float mLineHeight;
    private float mLineWidth;
    private float mLineSpace;
    /**
     * copy shares this Rect with the duplicate instead of cloning it, so changing its bounds in
     * place affects both marks.
     */
    private Rect mTextRect;
    private float mTextX;
    private float mTextY;
    private int mMaxLines;
    private int mAnimatorId;  //文字入场动画
    private int mVideoIndex; //所在视频下标
    private float mClipSequenceIn;//相对每个video
    private float mClipSequenceOut;//相对每个video
    /**
     * Unlike mTextRect, copy gives the duplicate its own PointF, so moving one mark's text point
     * leaves the other's alone.
     */
    private PointF mTextPoint;
    /**
     * copy duplicates this through TextStyle.copy, and a parcel carries it as a nested Parcelable.
     */
    private TextStyle mTextStyle;
    /**
     * A new mark starts with this set to true; parcels store it as a single byte, 1 for true and 0
     * for false.
     */
    private boolean isDefText = true;

    /**
     * Stays 0 until setSortMonologue is called; it takes part in equals, hashCode and the parcel.
     */
    private int mSortMonologue = 0;//当前的顺序

    /**
     * Leaves numeric fields at zero, object fields at null and isDefText at true; callers fill in
     * the mark through the setters or obtain a filled one from copy.
     */
    public MonologueSubtitleMark() {
    }

    /**
     * Reads back exactly the sequence writeToParcel wrote; a Parcel carries no field names, so
     * adding, removing or moving one read without the matching write shifts every later value into
     * the wrong field.
     */
    protected MonologueSubtitleMark(Parcel in) {
        mText = in.readString();
        mSubText = in.readString();
        mFontColor = in.readString();
        mDefFontColor = in.readString();
        mDefFontColorTransparency = in.readString();
        mColorLightness = in.readFloat();
        mColorSaturation = in.readFloat();
        mFontId = in.readString();
        int tmpMAlignment = in.readInt();
        // -1 restores a null alignment; any other number indexes Layout.Alignment.values(), so an
        // ordinal written as 0 comes back as the first constant, ALIGN_NORMAL.
        mAlignment = tmpMAlignment == -1 ? null : Layout.Alignment.values()[tmpMAlignment];
        // Inherited scale, angle, point, timing, type, draw flag, track, id and title are read
        // here, in the middle of the subtitle fields, because that is where writeToParcel puts
        // them.
        mScale = in.readFloat();
        mAngle = in.readFloat();
        mPoint = in.readParcelable(PointF.class.getClassLoader());
        mStart = in.readFloat();
        mEnd = in.readFloat();
        mStartPositionInClip = in.readFloat();
        mEndPositionInClip = in.readFloat();
        mType = in.readInt();
        isDraw = in.readByte() != 0;
        mTrackId = in.readInt();
        mId = in.readString();
        mTitle = in.readString();
        mTextSize = in.readFloat();
        mTextDefSize = in.readFloat();
        mLineLength = in.readFloat();
        mLineHeight = in.readFloat();
        mLineWidth = in.readFloat();
        mLineSpace = in.readFloat();
        mX = in.readFloat();
        mY = in.readFloat();
        mCanvasWidth = in.readFloat();
        mCanvasHeight = in.readFloat();
        mTextRect = in.readParcelable(Rect.class.getClassLoader());
        mTextX = in.readFloat();
        mTextY = in.readFloat();
        mMaxLines = in.readInt();
        mAnimatorId = in.readInt();
        mVideoIndex = in.readInt();
        // mSortMonologue sits between mVideoIndex and mClipSequenceIn in the stream rather than
        // where it is declared; the write side uses the same slot.
        mSortMonologue = in.readInt();
        mClipSequenceIn = in.readFloat();
        mClipSequenceOut = in.readFloat();
        mTextPoint = in.readParcelable(PointF.class.getClassLoader());
        mTextStyle = in.readParcelable(TextStyle.class.getClassLoader());
        // The inherited creation time comes back as a long just before the final isDefText byte.
        mCreateTime = in.readLong();
        isDefText = in.readByte() != 0;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getSubText() {
        return mSubText;
    }

    public void setSubText(String subText) {
        mSubText = subText;
    }


    public String getDefFontColorTransparency() {
        return mDefFontColorTransparency;
    }

    public void setDefFontColorTransparency(String defFontColorTransparency) {
        mDefFontColorTransparency = defFontColorTransparency;
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
    }

    public String getDefFontColor() {
        return mDefFontColor;
    }

    public boolean isDefText() {
        return isDefText;
    }

    public void setDefText(boolean defText) {
        isDefText = defText;
    }

    public void setDefFontColor(String defFontColor) {
        mDefFontColor = defFontColor;
    }


    public TextStyle getTextStyle() {
        return mTextStyle;
    }

    public void setTextStyle(TextStyle textStyle) {
        mTextStyle = textStyle;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }


    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    /**
     * Keeps the caller's PointF object itself, so later edits to that object show up in this mark.
     */
    public void setTextPoint(PointF textPoint) {
        mTextPoint = textPoint;
    }

    public PointF getTextPoint() {
        return mTextPoint;
    }

    public void setTextX(float textX) {
        mTextX = textX;
    }

    public void setTextY(float textY) {
        mTextY = textY;
    }

    public float getTextX() {
        return mTextX;
    }

    public float getTextY() {
        return mTextY;
    }

    public float getTextDefSize() {
        return mTextDefSize;
    }

    public void setTextDefSize(float textDefSize) {
        mTextDefSize = textDefSize;
    }

    public String getFontColor() {
        return mFontColor;
    }

    public void setFontColor(String fontColor) {
        mFontColor = fontColor;
    }

    public float getColorLightness() {
        return mColorLightness;
    }

    public void setColorLightness(float colorLightness) {
        mColorLightness = colorLightness;
    }

    public float getColorSaturation() {
        return mColorSaturation;
    }

    public void setColorSaturation(float colorSaturation) {
        mColorSaturation = colorSaturation;
    }

    public String getFontId() {
        return mFontId;
    }

    public void setFontId(String fontId) {
        mFontId = fontId;
    }

    public Layout.Alignment getAlignment() {
        return mAlignment;
    }

    public void setAlignment(Layout.Alignment alignment) {
        mAlignment = alignment;
    }

    public float getTextSize() {
        return mTextSize;
    }

    public void setTextSize(float textSize) {
        mTextSize = textSize;
    }

    public float getLineLength() {
        return mLineLength;
    }

    public void setLineLength(float lineLength) {
        mLineLength = lineLength;
    }

    public float getLineSpace() {
        return mLineSpace;
    }

    public void setLineSpace(float lineSpace) {
        mLineSpace = lineSpace;
    }

    /**
     * Keeps the caller's Rect object itself, so later edits to that Rect show up in this mark.
     */
    public void setTextRect(Rect rect) {
        mTextRect = rect;
    }

    public Rect getTextRect() {
        return mTextRect;
    }

    public int getAnimatorId() {
        return mAnimatorId;
    }

    public void setAnimatorId(int animatorId) {
        mAnimatorId = animatorId;
    }

    public int getVideoIndex() {
        return mVideoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        mVideoIndex = videoIndex;
    }

    public float getClipSequenceIn() {
        return mClipSequenceIn;
    }

    public void setClipSequenceIn(float clipSequenceIn) {
        mClipSequenceIn = clipSequenceIn;
    }

    public float getClipSequenceOut() {
        return mClipSequenceOut;
    }

    public void setClipSequenceOut(float clipSequenceOut) {
        mClipSequenceOut = clipSequenceOut;
    }

    public int getSortMonologue() {
        return mSortMonologue;
    }

    public void setSortMonologue(int sortMonologue) {
        mSortMonologue = sortMonologue;
    }

    /**
     * Builds a new mark field by field, inherited fields included; plain values are duplicated and
     * the reference fields follow the rules below.
     */
    @Override
    public Mark copy() {
        MonologueSubtitleMark mark = new MonologueSubtitleMark();
        mark.mAlignment = mAlignment;
        mark.mFontColor = mFontColor;
        mark.mDefFontColor = mDefFontColor;
        mark.mDefFontColorTransparency = mDefFontColorTransparency;
        mark.mColorLightness = mColorLightness;
        mark.mColorSaturation = mColorSaturation;
        mark.mFontId = mFontId;
        mark.mText = mText;
        mark.mSubText = mSubText;
        mark.mAngle = mAngle;
        // mPoint, like mTextRect further down, is handed over as the same object, so the two marks
        // share it.
        mark.mPoint = mPoint;
        mark.mScale = mScale;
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
        mark.mHeadLength = mHeadLength;
        mark.mTextSize = mTextSize;
        mark.mTextDefSize = mTextDefSize;
        mark.mLineLength = mLineLength;
        mark.mLineHeight = mLineHeight;
        mark.mLineWidth = mLineWidth;
        mark.mLineSpace = mLineSpace;
        mark.mX = mX;
        mark.mY = mY;
        mark.mCanvasWidth = mCanvasWidth;
        mark.mCanvasHeight = mCanvasHeight;
        mark.mTextRect = mTextRect;
        mark.mTextX = mTextX;
        mark.mTextY = mTextY;
        // A null point stays null; otherwise the duplicate gets a new PointF with the same x and
        // y.
        mark.mTextPoint = mTextPoint == null ? null : new PointF(mTextPoint.x, mTextPoint.y);
        mark.mMaxLines = mMaxLines;
        mark.mAnimatorId = mAnimatorId;
        mark.mVideoIndex = mVideoIndex;
        mark.mClipSequenceIn = mClipSequenceIn;
        mark.mClipSequenceOut = mClipSequenceOut;
        mark.mSortMonologue = mSortMonologue;
        mark.isDefText = isDefText;
        // A null style stays null; otherwise TextStyle.copy supplies the duplicate's own instance.
        mark.mTextStyle = mTextStyle == null ? null : mTextStyle.copy();
        return mark;
    }

    /**
     * The same object is equal at once; anything that is not a MonologueSubtitleMark, or that
     * fails the inherited comparison, is unequal before any subtitle field is checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (!(o instanceof MonologueSubtitleMark)) {
                return false;
            } else if (!super.equals(o)) {
                return false;
            } else {
                MonologueSubtitleMark mark = (MonologueSubtitleMark) o;
                // Float fields go through Float.compare, so NaN matches NaN and 0.0f differs from
                // -0.0f; int fields are cast to float for the same check, strings and objects use
                // ObjectUtils.equal, and alignment is compared by enum identity.
                return Float.compare(mark.mColorLightness, this.mColorLightness) == 0 && Float.compare(mark.mColorSaturation, this.mColorSaturation) == 0 && Float.compare(mark.mTextSize, this.mTextSize) == 0 && Float.compare(mark.mTextDefSize, this.mTextDefSize) == 0 && Float.compare(mark.mLineLength, this.mLineLength) == 0 && Float.compare(mark.mLineHeight, this.mLineHeight) == 0 && Float.compare(mark.mLineWidth, this.mLineWidth) == 0 && Float.compare(mark.mLineSpace, this.mLineSpace) == 0 && Float.compare(mark.mTextX, this.mTextX) == 0 && Float.compare(mark.mTextY, this.mTextY) == 0 && Float.compare((float) mark.mMaxLines, (float) this.mMaxLines) == 0 && Float.compare((float) mark.mAnimatorId, (float) this.mAnimatorId) == 0 && Float.compare((float) mark.mVideoIndex, (float) this.mVideoIndex) == 0 && Float.compare(mark.mClipSequenceIn, this.mClipSequenceIn) == 0 && Float.compare(mark.mClipSequenceOut, this.mClipSequenceOut) == 0 && Float.compare((float) mark.mSortMonologue, (float) this.mSortMonologue) == 0 && ObjectUtils.equal(this.mText, mark.mText) && ObjectUtils.equal(this.mSubText, mark.mSubText) && ObjectUtils.equal(this.mFontColor, mark.mFontColor) && ObjectUtils.equal(this.mDefFontColor, mark.mDefFontColor) && ObjectUtils.equal(this.mDefFontColorTransparency, mark.mDefFontColorTransparency) && ObjectUtils.equal(this.mFontId, mark.mFontId) && this.isDefText == mark.isDefText && this.mAlignment == mark.mAlignment && ObjectUtils.equal(this.mTextRect, mark.mTextRect) && ObjectUtils.equal(this.mTextPoint, mark.mTextPoint) && ObjectUtils.equal(this.mTextStyle, mark.mTextStyle);
            }
        } else {
            return true;
        }
    }

    /**
     * Hashes the inherited hash together with the same subtitle fields that equals checks; boxed
     * floats hash through Float.hashCode, which agrees with Float.compare on NaN and signed zero.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{super.hashCode(), mText, mSubText, mFontColor, mDefFontColor,
                mDefFontColorTransparency, mColorLightness, mColorSaturation, mFontId, mAlignment, mTextSize,
                mTextDefSize, mLineLength, mLineHeight, mLineWidth, mLineSpace, mTextRect, mTextX, mTextY,
                mMaxLines, mAnimatorId, mVideoIndex, mClipSequenceIn, mClipSequenceOut, mTextPoint, mTextStyle,
                isDefText, mSortMonologue});
    }

    /**
     * Puts each subtitle field on its own line after the inherited description, for reading in
     * logs.
     */
    @Override
    public String toString() {
        return super.toString() + "\n"
                + "StickerSubtitleMark{"
                + "\n"
                + "mText='" + mText + '\''
                + "\n"
                + "mSubText='" + mSubText + '\''
                + "\n"
                + ", mFontColor='" + mFontColor + '\''
                + "\n"
                + ", mDefFontColor='" + mDefFontColor + '\''
                + "\n"
                + ", mDefFontColorTransparency='" + mDefFontColorTransparency + '\''
                + "\n"
                + ", mColorLightness=" + mColorLightness
                + "\n"
                + ", mColorSaturation=" + mColorSaturation
                + "\n"
                + ", mFontId='" + mFontId + '\''
                + "\n"

                + ", mAlignment=" + mAlignment
                + "\n"
                + ", mTextSize=" + mTextSize
                + "\n"
                + ", mTextDefSize=" + mTextDefSize
                + "\n"
                + ", mLineLength=" + mLineLength
                + "\n"
                + ", mLineHeight=" + mLineHeight
                + "\n"
                + ", mLineWidth=" + mLineWidth
                + "\n"
                + ", mLineSpace=" + mLineSpace
                + "\n"
                + ", mTextRect=" + mTextRect
                + "\n"
                + ", mTextX=" + mTextX
                + "\n"
                + ", mTextY=" + mTextY
                + "\n"
                + ", mMaxLines=" + mMaxLines
                + "\n"
                + ", mAnimatorId=" + mAnimatorId
                + "\n"
                + ", mVideoIndex=" + mVideoIndex
                + "\n"
                + ", mClipSequenceIn=" + mClipSequenceIn
                + "\n"
                + ", mClipSequenceOut=" + mClipSequenceOut
                + "\n"
                + ", mTextPoint=" + mTextPoint
                + "\n"
                + ", mTextStyle=" + mTextStyle
                + "\n"
                + ", isDefText=" + isDefText
                + "\n"
                + ", mSortMonologue=" + mSortMonologue
                + '}';
    }

    /**
     * Nothing here writes file descriptors, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mText);
        dest.writeString(mSubText);
        dest.writeString(mFontColor);
        dest.writeString(mDefFontColor);
        dest.writeString(mDefFontColorTransparency);
        dest.writeFloat(mColorLightness);
        dest.writeFloat(mColorSaturation);
        dest.writeString(mFontId);
        // Null is written as -1 so the reader can tell it apart from ordinal 0.
        dest.writeInt(mAlignment == null ? -1 : mAlignment.ordinal());
        dest.writeFloat(mScale);
        dest.writeFloat(mAngle);
        dest.writeParcelable(mPoint, flags);
        dest.writeFloat(mStart);
        dest.writeFloat(mEnd);
        dest.writeFloat(mStartPositionInClip);
        dest.writeFloat(mEndPositionInClip);
        dest.writeInt(mType);
        // Booleans go out as one byte, 1 or 0, and the reader turns them back with != 0.
        dest.writeByte(isDraw ? (byte) 1 : (byte) 0);
        dest.writeInt(mTrackId);
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeFloat(mTextSize);
        dest.writeFloat(mTextDefSize);
        dest.writeFloat(mLineLength);
        dest.writeFloat(mLineHeight);
        dest.writeFloat(mLineWidth);
        dest.writeFloat(mLineSpace);
        dest.writeFloat(mX);
        dest.writeFloat(mY);
        dest.writeFloat(mCanvasWidth);
        dest.writeFloat(mCanvasHeight);
        dest.writeParcelable(mTextRect, flags);
        dest.writeFloat(mTextX);
        dest.writeFloat(mTextY);
        dest.writeInt(mMaxLines);
        dest.writeInt(mAnimatorId);
        dest.writeInt(mVideoIndex);
        dest.writeInt(mSortMonologue);
        dest.writeFloat(mClipSequenceIn);
        dest.writeFloat(mClipSequenceOut);
        dest.writeParcelable(mTextPoint, flags);
        dest.writeParcelable(mTextStyle, flags);
        dest.writeLong(mCreateTime);
        dest.writeByte((byte) (isDefText ? 1 : 0));
    }
}
