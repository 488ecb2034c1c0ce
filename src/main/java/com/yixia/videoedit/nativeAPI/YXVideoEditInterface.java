/*
 * Bridges Java code to a native video editing engine: most methods are declared native, while a
 * few Java methods wrap or feed them. One shared instance comes from getInstance through the
 * SingleTon holder class. Listeners for edit, playback, native message, recording and texture
 * events live in static fields that public methods set and clear. Private relay methods forward
 * each event to its listener only when one is registered, and drop it otherwise. The Java wrappers
 * add a device performance level before creating a scene, and turn caption gradient and shadow
 * settings into YXMapSourceMgr keys before passing them on.
 */
package com.yixia.videoedit.nativeAPI;

import android.graphics.Shader;
import android.view.Surface;

import com.yixia.videoedit.DeviceInfo.YXDevicePerformanceDetector;
import com.yixia.videoedit.VMediacodec.EglStateSaver;
import com.yixia.videoedit.VMediacodec.YXAvcEncoder;
import com.yixia.videoedit.subtitle.YXFontText;
import com.yixia.videoedit.subtitle.YXMapSourceMgr;

import java.io.Serializable;
import java.util.List;

import unnamed.DebugLog;

/**
 * All state is held in static fields, so a serialized instance carries no listeners with it.
 */
public class YXVideoEditInterface implements Serializable {

    /**
     * Category codes run from -1 (unknown) to 3; nativeMsgNotify passes its msgType through
     * unchanged and does not check it against this set.
     */
    public static final int YXNativeMsgTypeUnknown = -1;
    public static final int YXNativeMsgTypeEngine = 0;
    public static final int YXNativeMsgTypeVideoSource = 1;
    public static final int YXNativeMsgTypeVideoProcessor = 2;
    public static final int YXNativeMsgTypeCamera = 3;

    /**
     * Camera status values use their own range starting at 6000, apart from the -1..3 category
     * codes above.
     */
    public static final int YX_MSG_CAMERA_SUCCESS = 6000;        //Camera可以正常使用
    public static final int YX_MSG_CAMERA_UNKNOWN_ERROR = 6001;        //Camera不明原因错误
    public static final int YX_MSG_CAMERA_OPEN_FAILED = 6002;        //Camera打开失败

    /**
     * Every listener slot is static, so all instances share it. Each setter replaces the previous
     * listener rather than adding another, and a null slot means the matching event is dropped.
     */
    private static IYXNativeMsgNotify m_nativeMsgNotify = null;
    private static IYXRecordingCallback m_RecordingMsgNotify = null;
    private static IYXPlayCallback m_playCallback = null;
    private static IYXTexReadyCallback m_texReadyCallback = null;
    private static IYXVideoEditCallBack mCallBack = null;

    /**
     * Each factory call builds a new object and nothing is cached, so a caller that needs one
     * shared object must keep the returned reference.
     */
    public static YXFontText getFontTextInstance() {
        return new YXFontText();
    }

    public static YXAvcEncoder getAvcEncInstance() {
        return new YXAvcEncoder();
    }

    public static EglStateSaver getEglStateSaver() {
        return new EglStateSaver();
    }

    /**
     * The constructor is package-private, so code outside this package has to use getInstance; any
     * extra same-package instance still shares the static listener slots.
     */
    YXVideoEditInterface() {
    }

    /**
     * Returns the instance held by SingleTon; the JVM initializes that holder class on first
     * access, so the instance is created lazily, once, without explicit locking.
     */
    public static YXVideoEditInterface getInstance() {
        return SingleTon.INSTANCE;
    }

    /**
     * The callback is stored in a static field, so setting it through any instance affects all of
     * them; passing null has the same effect as clearEditCallback.
     */
    public void SetVideoEditCallBack(
            IYXVideoEditCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Every progress value is logged. It reaches the edit listener only when one is registered;
     * otherwise it is only logged.
     */
    private void FileWriteProgress(int progress) {
        DebugLog.logDebug("YXVideoEditInterface", "lmk FileWriteProgress :" + progress);
        if (mCallBack != null) {
            mCallBack.FileWriteProgress(progress);
        }
    }

    /**
     * Follows the FileWriteProgress pattern: log first, then notify the edit listener only if one
     * is set.
     */
    private void FileWriteComplete() {
        DebugLog.logDebug("YXVideoEditInterface", "lmk FileWriteComplete ");
        if (mCallBack != null) {
            mCallBack.FileWriteComplete();
        }
    }

    public void clearEditCallback() {
        mCallBack = null;
    }

    /**
     * Only one playback listener is held, so a second call replaces the first.
     */
    public void setPlaybackCallback(IYXPlayCallback callback) {
        m_playCallback = callback;
    }

    public void clearPlayCallback() {
        m_playCallback = null;
    }

    public void setNativeMsgNotify(IYXNativeMsgNotify notify) {
        m_nativeMsgNotify = notify;
    }

    public void clearNativeMsgNotify() {
        m_nativeMsgNotify = null;
    }


    /**
     * Passing null here stops recording notifications, because nativeRecordingNotify checks for
     * null before forwarding.
     */
    public void setRecordingMsgNotify(IYXRecordingCallback notify) {
        m_RecordingMsgNotify = notify;
    }


    /**
     * With no playback listener set, the completion event is silently ignored.
     */
    private void playCompleted() {
        if (m_playCallback != null) {
            m_playCallback.notifyPlayCompleted();
        }
    }

    public void setTexReadyCallback(IYXTexReadyCallback cb) {
        m_texReadyCallback = cb;
    }

    /**
     * After this call, textureReady events are dropped until setTexReadyCallback is called again.
     */
    public void removeTexReadyCallback() {
        if (m_texReadyCallback != null) {
            m_texReadyCallback = null;
        }
    }

    /**
     * Passes the texture id and the ready flag to the listener unchanged.
     */
    private void textureReady(int textureId, boolean ready) {
        if (m_texReadyCallback != null) {
            m_texReadyCallback.notifyTexReady(textureId, ready);
        }
    }

    /**
     * Type and value are forwarded with no filtering or translation.
     */
    private void nativeMsgNotify(int msgType, int msgValue) {
        if (m_nativeMsgNotify != null) {
            m_nativeMsgNotify.nativeMsgNotify(msgType, msgValue);
        }
    }

    /**
     * The value is a float, matching the composeProgress parameter of IYXRecordingCallback.
     */
    private void nativeRecordingNotify(int msgType, float value) {
        if (m_RecordingMsgNotify != null) {
            m_RecordingMsgNotify.nativeRecordingMsgNotify(msgType, value);
        }
    }


    // 使用设备性能检测结果创建场景
    public boolean createScene(String[] reserved, String[] optionArgs, String[][] resolution, int moduleFlags) {
        // The device performance level is measured on each call, not cached here. It fills the
        // native overload's performanceLevel parameter, and moduleFlags is passed as its option
        // parameter.
        int performanceLevel = YXDevicePerformanceDetector.getInstance().checkDevicePerformanceFromNativeExt();
        return createScene(reserved, optionArgs, resolution, performanceLevel, moduleFlags);
    }

    // enable 为 0 时传入 "null" 作为渐变的 key
    public void setLinerGradient(int captionIndex, int enable, float startX, float startY, float endX, float endY,
                                 int startColor, int endColor, Shader.TileMode mode) {
        // With enable 1 (or any nonzero value, such as -1), the gradient is registered with
        // YXMapSourceMgr and its returned key goes to the caption. With 0, nothing is registered
        // and the caption gets the four-character string "null", not a Java null reference.
        setGradientKey(captionIndex, enable != 0
                ? YXMapSourceMgr.addGradientSource(startX, startY, endX, endY, startColor, endColor, mode)
                : "null");
    }

    public void setShadowLayer(int captionIndex, int shadowMode, float blurRadius, float offsetX, float offsetY,
                               int shadowColor, float left, float top) {
        // Unlike setLinerGradient, this has no disable path: every call registers a shadow source
        // and passes the key it returns.
        setShadowLayerKey(captionIndex,
                YXMapSourceMgr.addShadowLayerSource(shadowMode, blurRadius, offsetX, offsetY, shadowColor, left, top));
    }

    /**
     * Calling this overload directly skips the device performance check, so the caller must supply
     * performanceLevel.
     */
    public native boolean createScene(String[] reserved, String[] args, String[][] resolution, int performanceLevel, int option);

    // 设置字体文件路径
    public native void setFontLibPath(String fontLibPath);
    /**
     * Methods marked native have no Java body; their behaviour is implemented outside Java through
     * JNI.
     */
    public native boolean initEngine(boolean enableHardware);

    public native void init();

    public native void renderInit(Surface surface, int w, int h);

    public native void onFaceProcessComplete(int faceCount);

    public native void renderDestroy();
    public native float getSequenceDuration();
    public native void destroy();
    public native void pause();
    public native void doNotRenderText(int captionIndex, boolean donot);

    public native void setUserName(String username);

    public native void notifySurfaceSize(int width, int height);

    public native void seek(float seconds, int modex, int modey, int modez);

    /**
     * Takes the time as a long, where seek takes seconds as a float; the mode arguments are the
     * same three ints.
     */
    public native void preciseSeek(long time, int modex, int modey, int modez);

    public native void play(float startTime, float duration, int modex, int modey);

    /**
     * The long counterpart of play: start and duration are long values instead of floats.
     */
    public native void precisePlay(long startTime, long duration, int modex, int modey);

    public native void previewTransition(int toClip, float duration, int modex, int modey);

    public native boolean initThumbnailGetter(String filename, int w, int h);
    public native boolean releaseThumbnailGetter();
    /**
     * Returns a long. The getMulInstance methods and releaseMulInstanceThumbnailGetter below each
     * take a long handle as their last parameter.
     */
    public native long initMulInstanceThumbnailGetter(String filename, int w, int h);

    public native boolean importClip(String filename, int index);
    /**
     * Writes into a byte array supplied by the caller and reports only a boolean, so no new array
     * comes back.
     */
    public native boolean getMulInstanceThumbnail(byte[] buffer, long millisecond, long handle);
    public native long getMulInstanceThumbnailVideoDuration(long handle);
    public native int getMulInstanceThumbnailVideoHeight(long handle);
    public native int getMulInstanceThumbnailVideoWidth(long handle);
    public native boolean releaseMulInstanceThumbnailGetter(long handle);
    public native boolean getMulInstanceThumbnailEx(byte[] buffer, long millisecond, long handle);


    public native void setUseHardwareEncoding(boolean status);
    public native void setUseMultiThreadDecoding(boolean status);

    public native void initWebpEncoder(float speed);

    public native void encodeAndReleaseWebPEncoder(String outPath);

    // 添加单帧渲染的图片 to encode
    public native void addOneJpgFrame(String jpgPath, int frameCount);

    // 改变序列帧的旋转角度
    public native void changePngSequenceRotation(int id, float degree);

    // 改变序列帧的 位置
    public native void changePngSequencePosition(int id, float degreeX, float degreeY);

    // 改变序列帧的 SequenceInOut
    public native void changePngSequenceSequenceInOut(int id, float duration, float offset);

    public native void changePngSequenceFlip(int id, boolean enableFlip);

    public native void changePngSequenceWidth(int id, float width);

    public native void deletePngSequence(int id);

    public native void setEnablePngSequence(int id, boolean enable);

    public native void applyCaptionStytle(int captionIndex, String path);

    // 斜体字
    public native void enableItalicCaption(int captionIndex, int isItalic);

    public native void changeCaptionBold(int captionIndex, int isBold);

    public native void changeCaptionEnableBackground(int captionIndex, int isEnable);

    public native void changeCaptionRotation(int captionIndex, float rotation);

    public native void changeCaptionColor(int captionIndex, String colorHex);

    public native void changeCaptionFontPath(int captionIndex, String fontPath);

    public native void setCreateByFreeType(int captionIndex, boolean enable);

    /**
     * The whole command is passed as one String, not as an argument array.
     */
    public native boolean ffmpegCmdStart(String cmd);

    public native boolean ffmpegCmdStop();

    public native boolean ffmpegCmdFinish();

    public native boolean saveProject(String timelinePath);

    public native boolean restoreProject(String timelinePath);

    public native boolean isSupportGLSL30();
    public native boolean isAutoFocusSupported(int cameraID);
    public native boolean isFlashSupported(int cameraID);
    public native boolean openAutoFocus(int cameraID, float focusX, float focusY, float focusSize);
    public native void enableDynamicCaption(int captionIndex, int enable);
    public native boolean changeTransition(int clipIndex, String transition);

    public native void toggleFlash(int cameraID, boolean on);

    /**
     * 录制整段视频
     *
     * @param dstFilePath 目标文件路径
     * @param FPS         帧率
     * @param BPS         码率
     * @return 执行是否成功
     */
    public native boolean startRecording(String dstFilePath, float FPS, float BPS);

    /**
     * Unlike startRecording, which returns a boolean, this returns a float.
     */
    public native float stopRecording(boolean success);

    /**
     * 创建录制场景
     */
    public native boolean createRecordScene(String vurl);

    /**
     * 开始camera采集预览
     */
    public native boolean startCapturePreview(int camId, int width, int height);

    /**
     * 按照时间线重建视频的拼接
     */
    public native boolean rebuildTimeline();

    public native boolean startRecordVoice(String audioPath, float timemix);

    public native void stopRecordVoice();

    public native boolean muxAudioVideo(String outputPath);

    public native boolean EncodetoMp3Files(String outputPath);

    /**
     * 编译视频
     * @param destFilePath 输出路径
     * @param width 输出宽
     * @param height 输出高
     */
    public native void compile(float startTime, float duration, String destFilePath, int width, int height);
    /**
     * 倒放
     * @param destFilePath 输出路径
     * @param width 输出宽
     * @param height 输出高
     */
    public native void reverseCompile(float startTime, float duration, String destFilePath, int width, int height);
    /**
     * Same parameters as reverseCompile, except that start and duration are long values instead of
     * floats.
     */
    public native void preciseReverseCompile(long startTime, long duration, String destFilePath, int width, int height);
    public native boolean setVideoVolume(float volumex);
    public native float getVideoVolume();

    public native void applyImageTheme(String renderJson);
    public native void applyTheme(String renderJson);
    public native void importImagesForTheme(String[] imagePaths);
    /**
     * addBGMusic returns an int. The background music methods below take an int id as their first
     * parameter and also return int, except getBGMusicVolume, which returns the volume as a float.
     */
    public native int addBGMusic(String bgmFile, float startX);
    public native int deleteBGMusic(int musicId);
    public native float getBGMusicVolume(int id);
    public native int setBGMusicVolume(int id, float volume);
    public native int changeBGMusicSequenceIn(int id, float startX);
    public native int changeBGMusicTrimOut(int id, float startX);
    public native int changeBGMusicTrimIn(int id, float startX);
    public native int changeBGMusicSpeed(int id, float startX);
    public native int setBGMusicFadeInOut(int id, boolean enable, float fade_in, float fade_out);
    /**
     * Both variants return an int, and the changePngSequence methods above take an int id.
     */
    public native int applyPngSequence(String jsonTheme, float startX);
    public native int applyPngSequenceEx(String jsonTheme, float startX);
    public native int changeBGMusicFilter(int id, String name);
    public native void changeParticleOrientationMatrix(float[] matrix);
    public native boolean changeCameraParticle(String particlePath);
    public native boolean changeCameraFilter(String filter, String params);
    public native boolean changeCameraFilterParamFlt(String paramkey, float paramValue);
    public native boolean changeCameraFrontPngSequence(String pngSeqThemeJson, boolean enablePngSeq);
    public native boolean changeCameraFrontPngSequenceWithParams(String pngSeqThemeJson, String pngSeqReserved, int duration, boolean enablePngSeq, boolean enableFaceDetect);

    /**
     * addCaption returns an int id, and the caption methods that follow take that kind of int as
     * their first parameter.
     */
    public native int addCaption(float startx, String text);
    public native void changeCaptionText(int id, String text);
    public native void changeCaptionSequenceInOut(int id, float duration, float offset);
    public native void changeCaptionPosition(int id, float x, float y);
    public native void changeCaptionSize(int id, int size);
    public native void changeCaptionSizeScale(int id, float scale);
    public native void changeCaptionLineSpace(int id, float space);
    public native void changeCaptionTextAlignment(int id, int align);
    public native void changeCaptionLineLength(int id, int length);
    public native void changeCaptionLineLengthScale(int id, float scale);
    public native void deleteCaption(int id);

    /**
     * The single and multi variants differ in signature: only addMultiBackGroundMusic takes a
     * volume.
     */
    public native boolean addSingleBackGroundMusic(String path, float trimIn, float trimOut);
    public native boolean addMultiBackGroundMusic(String path, float trimIn, float trimOut, float volume);
    public native boolean deleteBackGroundMusic();
    public native boolean deleteMultiMusicClip(int clipIndex);
    public native boolean setBackGroundMusicVolume(float volume);
    public native float getBackGroundMusicVolume();
    public native boolean setBackGroundMusicClipVolume(int clipIndex, float volume);
    public native float getBackGroundMusicClipVolume(int clipIndex);
    public native boolean setBackGroundMusicClipFadeInOut(int clipIndex, boolean enable, float fadeIn, float fadeOut);

    /**
     * getClipNumbers returns an int count, and the per-clip getters and setters below take an int
     * clipIndex.
     */
    public native int getClipNumbers();
    public native String getClipFilterName(int clipIndex);
    public native String getClipFilePath(int clipIndex);
    public native float getClipVolume(int clipIndex);
    public native String getClipTransInName(int clipIndex);
    public native String getClipTransOutName(int clipIndex);
    public native float getClipRealDuration(int clipIndex);
    public native float getClipTrimIn(int clipIndex);
    public native float getClipTrimOut(int clipIndex);
    public native float getClipSequenceIn(int clipIndex);
    public native float getClipSequenceOut(int clipIndex);
    public native boolean setClipVolume(int clipIndex, float volume);

    public native boolean setVideoExtraRotation(int clipIndex, int degree);

    /**
     * The destination index comes before the source index, so swapping the two arguments moves the
     * wrong clip.
     */
    public native boolean moveClip(int dstIndex, int srcIndex);
    public native boolean splitClip(int clipIndex, float splitPointTime);
    public native boolean speedClip(int clipIndex, float speed);
    public native boolean duplicateClip(int clipIndex);
    public native boolean slipTrimClip(int clipIndex, float sliptrimSlideTime);
    public native boolean setTrimIn(int clipIndex, float startTime);
    public native boolean setTrimOut(int clipIndex, float startTime);
    public native boolean deleteClip(int clipIndex);

    public native int addTrackFilter(float trackFilterStTime, float trackFilterdurationTime, String filtername);
    public native boolean startShakeRecording(String dstFilePath, float FPS, float BPS , float bpmSpeed);
    public native float stopShakeRecording(boolean success);
    public native boolean changeFilter(int clipIndex, String filtername, String filterParams);
    public native boolean changeAudioFilter(int clipIndex, String filtername);

    /**
     * The axis is passed as an int, and both getters return float offsets; setClipPosOffset
     * instead sets x and y together.
     */
    public native float getClipPosMaxOffset(int clipIndex, int axis);
    public native float getClipPosOffset(int clipIndex, int axis);
    public native boolean setClipPosOffset(int clipIndex, float offsetX, float offsetY);

    /**
     * Output goes into the caller's outbuf, with a boolean result instead of a returned array.
     */
    public native boolean getCurrentFrameData(byte[] outbuf, int x, int y);

    public native boolean setCameraFilterStringParams(String param, String value);
    public native boolean setClipFitMode(int clipIndex, int fitmode);
    public native boolean setClipBgImgPath(int clipIndex, String bgImgPath);
    public native void setUseHardDecoding(String filePath, boolean enable);
    public native boolean setShakeBGMTrimIn(float startx);
    /**
     * Long counterparts of getClipSequenceIn and getClipSequenceOut, which return float.
     */
    public native long getPreciseClipSequenceIn(int clipIndex);
    public native long getPreciseClipSequenceOut(int clipIndex);
    public native long getThumbnailVideoDuration();
    public native int getThumbnailVideoWidth();
    public native int getThumbnailVideoHeight();
    /**
     * Unlike getMulInstanceThumbnail, these take no handle argument.
     */
    public native boolean getThumbnail(byte[] outputByteArray, long millisecond);
    public native boolean getThumbnailEx(byte[] outputByteArray, long millisecond);

    public native boolean rotateClip(int coordinate, int rotateMode);
    public native boolean setVideoEffectParams(int clipIndex, int strength, String filterName, int whiteabyWidth);

    public native boolean setImageMotionMode(int clipIndex, int mode);
    public native boolean setImageMotionParams(int clipIndex, float wScale, float hScale, float startX, int stTime);
    public native boolean setVideoEffectStringParams(int clipIndex, int index, String key, String value);
    public native boolean setLogoParamsEx(boolean enable, float start,  float end,  int  start_mode,  float posX, float posY,  String filePath);

    /**
     * The return type is void, so results can only come back through the List the caller passes
     * in.
     */
    public native void getSupportedFilters(List<String> filters);

    public native void getSupportedTransitions(List<String> filters);
    public native boolean addDynCaption(String fontPath, String assetsDir, int frameCount, float startTime, float endTime, String text, int index);
    public native boolean setLogoParams(boolean isHeadTail, float start, float end, int type, String filePath);
    public native boolean closeLogo();
    public native boolean addLogoAfterFaceProcess(int type, int flag);

    public native void deleteTrackFilter(String filtername);

    public native void changeCaptionBKPngCenterPos(int captionIndex, float posX, float posY);

    public native void changeCaptionBKPngImgPath(int captionIndex, String picPath);

    public native void changeCaptionBKColor(int captionIndex, String colorHex);

    public native void changeCaptionBKHeight(int captionIndex, int height);

    public native void changeCaptionBKWidth(int captionIndex, int width);

    public native void notifyFaceAction(int action, int faceId);

    /**
     * Plain Java: asks YXDevicePerformanceDetector on every call and keeps no result.
     */
    public boolean isSupportHighResolutionRecord() {
        return YXDevicePerformanceDetector.getInstance().checkSupportHighResolutionRecord();
    }

    public native float getCurrentPlayProgress();

    /**
     * setLinerGradient calls this with either a YXMapSourceMgr key or the string "null".
     */
    public native void setGradientKey(int captionIndex, String key);

    /**
     * setShadowLayer calls this with the key returned by YXMapSourceMgr.addShadowLayerSource.
     */
    public native void setShadowLayerKey(int captionIndex, String key);

    public native void changeCaptionBKWidthScale(int captionIndex, float scale);
    public native void changeCaptionBKHeightScale(int captionIndex, float scale) ;
    public native void changeCaptionEnableMultiLine(int captionIndex, int enableMultiline);

    /**
     * The version is returned as a float.
     */
    public native float getCurrentSDKVersion();

    public native boolean filePathIsValid(String path, int type);

    /**
     * Each listener interface below has exactly one abstract method, so it can be implemented with
     * a lambda where the language level allows.
     */
    public interface IYXNativeMsgNotify {
        void nativeMsgNotify(int type, int value);
    }

    /**
     * The float argument receives the value passed to nativeRecordingNotify.
     */
    public interface IYXRecordingCallback {
        void nativeRecordingMsgNotify(int type, float composeProgress);
    }

    public interface IYXPlayCallback {
        void notifyPlayCompleted();
    }

    /**
     * Receives the arguments of textureReady unchanged.
     */
    public interface IYXTexReadyCallback {
        void notifyTexReady(int textureId, boolean success);
    }

    /**
     * The JVM initializes INSTANCE when SingleTon is first used, which happens through
     * getInstance.
     */
    static class SingleTon {
        public static final YXVideoEditInterface INSTANCE = new YXVideoEditInterface();
    }
}
