// Stand-in for the face sticker resource model of the face sticker package.
package com.sample.res;

import android.graphics.PointF;

/**
 * A face sticker as its resource package describes it.
 */
public class faceUModelRes {
    private String baseName;
    private int frames;
    private float frameDuration;
    private int[] alignmentList;
    private int actionType;
    private int layoutGravity;
    private int loopingMode;
    private boolean hiddenWhenFinished;
    private PointF ptKeyPoint;
    private PointF ptOffset;

    public String getBaseName() {
        return baseName;
    }

    public int getFrames() {
        return frames;
    }

    public float getFrameDuration() {
        return frameDuration;
    }

    public int[] getAlignmentList() {
        return alignmentList;
    }

    public int getActionType() {
        return actionType;
    }

    public int getLayoutGravity() {
        return layoutGravity;
    }

    public int getLoopingMode() {
        return loopingMode;
    }

    public boolean isHiddenWhenFinished() {
        return hiddenWhenFinished;
    }

    public PointF getPtKeyPoint() {
        return ptKeyPoint;
    }

    public PointF getPtOffset() {
        return ptOffset;
    }
}
