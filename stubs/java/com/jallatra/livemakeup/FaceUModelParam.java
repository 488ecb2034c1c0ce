// Stand-in for the live makeup engine's face sticker model settings.
package com.jallatra.livemakeup;

/**
 * One animated face sticker as the engine takes it: its frames, where it sits on the face and
 * when it plays.
 */
public class FaceUModelParam {
    private String baseName;
    private int frames;
    private float frameDuration;
    private int[] alignmentList;
    private int actionType;
    private int layoutGravity;
    private int loopingMode;
    private boolean hiddenWhenFinished;
    private float keyPointX, keyPointY, offsetX, offsetY;

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public void setFrameDuration(float frameDuration) {
        this.frameDuration = frameDuration;
    }

    public void setAlignmentList(int[] alignmentList) {
        this.alignmentList = alignmentList;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setLayoutGravity(int layoutGravity) {
        this.layoutGravity = layoutGravity;
    }

    public void setLoopingMode(int loopingMode) {
        this.loopingMode = loopingMode;
    }

    public void setHiddenWhenFinished(boolean hiddenWhenFinished) {
        this.hiddenWhenFinished = hiddenWhenFinished;
    }

    public void setKeyPoint(float x, float y) {
        keyPointX = x;
        keyPointY = y;
    }

    public void setOffset(float x, float y) {
        offsetX = x;
        offsetY = y;
    }
}
