package com.yixia.videoedit.Service;

interface IYXAutoServiceInterface {
    boolean restoreProject(String projectPath);
    boolean createScene(String filePath, int videoOutRes);
    boolean createSceneEx(in String[] filePathArray, int videoOutRes);
    void reverseCompile(float startTime, float endTime, String outFilePath, int width, int height);
    void compile(float startTime, float endTime, String outFilePath, int width, int height);
    float getCompileProgress();
    boolean setClipFitMode(int clipIndex, int fitMode);
    void setUseHardwareEncoding(boolean isUseHardwareEncoding);
    void setUseHardDecoding(String info, boolean isUseHardDecoding);
    boolean speedClip(int clipIndex, float speedRatio);
    void setUseMultiThreadDecoding(boolean isUseMultiThreadDecoding);
}
