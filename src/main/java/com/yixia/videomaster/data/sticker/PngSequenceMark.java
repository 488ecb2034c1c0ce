/*
 * Holds the settings of a PNG-sequence sticker mark: display name, configuration directory,
 * thumbnail path, pixel size, minimum duration and an ordered frame list, all set and read through
 * plain accessors.
 */
package com.yixia.videomaster.data.sticker;

import java.util.ArrayList;
import java.util.List;

/**
 * 序列贴纸Mark
 *
 */

public class PngSequenceMark extends StickerMark {
    private float mMinDuration;
    private String mName;
    private String mConfigurationDirPath;

    public float getMinDuration() {
        return mMinDuration;
    }

    private int mWidth;
    private int mHeight;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getConfigurationDirPath() {
        return mConfigurationDirPath;
    }

    public void setConfigurationDirPath(String configurationDirPath) {
        mConfigurationDirPath = configurationDirPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setMinDuration(float minDuration) {
        mMinDuration = minDuration;
    }

    private String mThumbnailPath;
    /**
     * Created once and never replaced, so setFrames refills this same list rather than swapping
     * it.
     */
    private ArrayList<PngSequenceFrame> mFrames = new ArrayList<>();

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        mThumbnailPath = thumbnailPath;
    }

    /**
     * Empties the frames first, then copies in the given list's elements; a null list makes addAll
     * throw after the clear.
     */
    public void setFrames(List<PngSequenceFrame> frames) {
        mFrames.clear();
        mFrames.addAll(frames);
    }

    /**
     * Returns the internal list itself, so changes made by the caller change this mark's frames
     * directly.
     */
    public List<PngSequenceFrame> getPngSequenceFrames() {
        return mFrames;
    }
}
