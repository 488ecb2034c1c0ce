// Stand-in for the live makeup engine (a native beauty/face-sticker renderer): it keeps its settings and renders nothing.
package com.jallatra.livemakeup;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes camera frames with face landmarks and would return them as a made-up texture; this
 * stand-in keeps the settings it is given and returns no texture (0).
 */
public class Engine {

    /**
     * Opens the engine's resources by name.
     */
    public interface GLMakeupEngineResourceCallback {
        InputStream loadMakeupResFromName(String strResName) throws IOException;

        InputStream loadFaceUResFromName(String strResName) throws IOException;

        InputStream loadResFromName(String strResName) throws IOException;
    }

    private final GLMakeupEngineResourceCallback mCallback;
    private MakeupParam mMakeupParam;
    private FaceUModelParam[] mFaceUModels = new FaceUModelParam[0];
    private boolean mInitialized;
    private int mRotation;
    private boolean mFlip;

    public Engine(GLMakeupEngineResourceCallback callback) {
        mCallback = callback;
    }

    public void Initialize() {
        mInitialized = true;
    }

    public void Uninitialize() {
        mInitialized = false;
    }

    public void setMakeupParam(MakeupParam param) {
        mMakeupParam = param;
    }

    public void setFaceUModels(FaceUModelParam[] models) {
        mFaceUModels = models;
    }

    public void startActionWithType(int faceId, int type) {
    }

    public void stopActionWithType(int faceId, int type, boolean force) {
    }

    public void setVideoFrameRotation(int rotation, boolean flip) {
        mRotation = rotation;
        mFlip = flip;
    }

    /**
     * Returns the id of the texture rendered: none here.
     */
    public int ProcessVideo(byte[] frame, int outWidth, int outHeight, int[][] faceFeatures) {
        return 0;
    }
}
