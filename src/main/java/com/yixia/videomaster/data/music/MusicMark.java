/*
 * Holds one audio clip's timeline settings on top of the base Mark fields: trim range, volume,
 * speed, fades, sound mutation id, file path, durations and type. copy, equals, hashCode and the
 * Parcel pair each list the base fields and then every field here, so a new field must be added to
 * all of them. writeToParcel and the Parcel constructor must use the same order, base fields
 * first.
 */
package com.yixia.videomaster.data.music;

import android.os.Parcel;
import android.os.Parcelable;

import com.yixia.videomaster.widget.timeline.Mark;

import java.util.Arrays;

import unnamed.ObjectUtils;

/**
 * 音乐相关信息封装
 */
public class MusicMark extends Mark {

    /**
     * Values for mMusicType; a new mark starts as background.
     */
    public static final int TYPE_BACKGROUND = 0;
    public static final int TYPE_SOUND_EFFECT = 1;
    public static final int TYPE_RECORD = 2;

    /**
     * Starts at -1 until a caller sets an id.
     */
    private int mMusicId = -1;
    //根据入出点，切割的音乐点范围
    private float mTrimIn;
    private float mTrimOut;
    //音量
    private float mVolume = 1.0f;
    //播放速度
    private float mSpeed = 1;
    //淡入时间
    private float mFadeInTime = 0;
    //淡出时间
    private float mFadeOutTime = 0;
    //声音变异
    private String mSoundMutationId;
    //音乐地址
    private String mPath;
    //音乐时长
    private long mMusicDuration;

    /**
     * transient only keeps this out of Java serialization; it is still copied, compared, hashed
     * and written to the Parcel.
     */
    private transient float mMaxDuration;

    private int mMusicType = TYPE_BACKGROUND;

    public MusicMark() {
    }

    public int getMusicId() {
        return mMusicId;
    }

    public void setMusicId(int musicId) {
        mMusicId = musicId;
    }

    public float getTrimIn() {
        return mTrimIn;
    }

    public void setTrimIn(float trimIn) {
        mTrimIn = trimIn;
    }

    public float getTrimOut() {
        return mTrimOut;
    }

    public void setTrimOut(float trimOut) {
        mTrimOut = trimOut;
    }

    public float getVolume() {
        return mVolume;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public float getFadeInTime() {
        return mFadeInTime;
    }

    public void setFadeInTime(float fadeInTime) {
        mFadeInTime = fadeInTime;
    }

    public float getFadeOutTime() {
        return mFadeOutTime;
    }

    public void setFadeOutTime(float fadeOutTime) {
        mFadeOutTime = fadeOutTime;
    }

    public String getSoundMutationId() {
        return mSoundMutationId;
    }

    public void setSoundMutationId(String soundMutationId) {
        mSoundMutationId = soundMutationId;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public long getMusicDuration() {
        return mMusicDuration;
    }

    public void setMusicDuration(long musicDuration) {
        mMusicDuration = musicDuration;
    }

    public float getMaxDuration() {
        return mMaxDuration;
    }

    public void setMaxDuration(float maxDuration) {
        mMaxDuration = maxDuration;
    }

    public int getMusicType() {
        return mMusicType;
    }

    public void setMusicType(int musicType) {
        mMusicType = musicType;
    }

    @Override
    public MusicMark copy() {
        MusicMark mark = new MusicMark();
        mark.setMusicId(this.mMusicId);
        mark.setStart(this.mStart);
        mark.setEnd(this.mEnd);
        mark.setStartPositionInClip(this.mStartPositionInClip);
        mark.setEndPositionInClip(this.mEndPositionInClip);
        mark.setType(this.mType);
        mark.setDraw(this.isDraw);
        mark.setTrackId(this.mTrackId);
        mark.setId(this.mId);
        mark.setCreateTime(this.mCreateTime);
        mark.setTitle(this.mTitle);
        mark.setSelected(this.isSelected);
        mark.setHeadLength(this.mHeadLength);
        mark.setTrimIn(this.mTrimIn);
        mark.setTrimOut(this.mTrimOut);
        mark.setVolume(this.mVolume);
        mark.setSpeed(this.mSpeed);
        mark.setFadeInTime(this.mFadeInTime);
        mark.setFadeOutTime(this.mFadeOutTime);
        mark.setSoundMutationId(this.mSoundMutationId);
        mark.setPath(this.mPath);
        mark.setMusicDuration(this.mMusicDuration);
        mark.setMaxDuration(this.mMaxDuration);
        mark.setMusicType(this.mMusicType);
        return mark;
    }

    @Override
    public boolean equals(Object o) {
        // Base fields are checked through super.equals, then the fields here. Trim points and
        // volume use Float.compare, so NaN equals NaN and 0.0f differs from -0.0f. Speed and fades
        // use ==, where NaN never equals itself. mMaxDuration is boxed to Float for
        // ObjectUtils.equal.
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicMark)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        MusicMark musicMark = (MusicMark) o;

        return mMusicId == musicMark.mMusicId
                && Float.compare(musicMark.mTrimIn, mTrimIn) == 0
                && Float.compare(musicMark.mTrimOut, mTrimOut) == 0
                && Float.compare(musicMark.mVolume, mVolume) == 0
                && mSpeed == musicMark.mSpeed
                && mFadeInTime == musicMark.mFadeInTime
                && mFadeOutTime == musicMark.mFadeOutTime
                && mMusicDuration == musicMark.mMusicDuration
                && ObjectUtils.equal(mSoundMutationId, musicMark.mSoundMutationId)
                && ObjectUtils.equal(mPath, musicMark.mPath)
                && ObjectUtils.equal(mMaxDuration, musicMark.mMaxDuration)
                && mMusicType == musicMark.mMusicType;
    }

    @Override
    public int hashCode() {
        // Boxes the super hash and the same fields that equals compares into one array, so
        // Arrays.hashCode combines them in a fixed order.
        return Arrays.hashCode(new Object[]{
                super.hashCode(),
                mMusicId, mTrimIn, mTrimOut, mVolume, mSpeed,
                mFadeInTime, mFadeOutTime, mSoundMutationId, mPath, mMusicDuration,mMaxDuration, mMusicType
        });
    }

    @Override
    public String toString() {
        // Puts each field on its own line, after the base class text.
        return "MusicMark{" + super.toString() +
                "\n, mMusicId=" + mMusicId +
                "\n, mTrimIn=" + mTrimIn +
                "\n, mTrimOut=" + mTrimOut +
                "\n, mVolume=" + mVolume +
                "\n, mSpeed=" + mSpeed +
                "\n, mFadeInTime=" + mFadeInTime +
                "\n, mFadeOutTime=" + mFadeOutTime +
                "\n, mSoundMutationId='" + mSoundMutationId + '\'' +
                "\n, mPath='" + mPath + '\'' +
                "\n, mMusicDuration=" + mMusicDuration +
                "\n, mMaxDuration=" + mMaxDuration +
                "\n, mMusicType=" + mMusicType + '}';
    }

    /*******************************************************************
     * Parcelable
     *******************************************************************/
    public static final Parcelable.Creator<MusicMark> CREATOR = new Parcelable.Creator<MusicMark>() {
        @Override
        public MusicMark createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads fields in the written
            // order.
            return new MusicMark(in);
        }

        @Override
        public MusicMark[] newArray(int size) {
            return new MusicMark[size];
        }
    };

    /**
     * super(in) must run first because writeToParcel writes the base fields first. The fields here
     * are then read in exactly the order they were written; swapping any two reads shifts every
     * value after them.
     */
    protected MusicMark(Parcel in) {
        super(in);
        mMusicId = in.readInt();
        mTrimIn = in.readFloat();
        mTrimOut = in.readFloat();
        mVolume = in.readFloat();
        mSpeed = in.readFloat();
        mFadeInTime = in.readFloat();
        mFadeOutTime = in.readFloat();
        mSoundMutationId = in.readString();
        mPath = in.readString();
        mMusicDuration = in.readLong();
        mMaxDuration = in.readFloat();
        mMusicType = in.readInt();
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match the constructor's read order.
        super.writeToParcel(dest, flags);
        dest.writeInt(mMusicId);
        dest.writeFloat(mTrimIn);
        dest.writeFloat(mTrimOut);
        dest.writeFloat(mVolume);
        dest.writeFloat(mSpeed);
        dest.writeFloat(mFadeInTime);
        dest.writeFloat(mFadeOutTime);
        dest.writeString(mSoundMutationId);
        dest.writeString(mPath);
        dest.writeLong(mMusicDuration);
        dest.writeFloat(mMaxDuration);
        dest.writeInt(mMusicType);
    }

}
