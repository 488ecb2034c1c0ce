/*
 * Drives the camera capture flow: it builds the camera renderer, records numbered clips while
 * CaptureTimerController tracks time and the clip list, and merges the clips into one exported
 * video. mCaptureStatus is the shared state. startRecording sets it to 225, the three stop paths
 * set it to 224 from an io thread, and mergeClips sets it to 228 until FileWriteComplete resets
 * it. Each successful stop appends its measured length to mRealDurationList, and mergeBySDK adds
 * these up as the export length. After a successful export the file is saved as a Media record and
 * bucketed counts, length, frame ratio and filter usage are sent to TCAgent.
 */
package com.yixia.videoedit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.tendcloud.tenddata.TCAgent;
import com.xinmei365.fontsdk.FontCenter;
import com.yixia.videoedit.capture.YXAndroidCameraRender;
import com.yixia.videoedit.capture.YXAndroidCameraRender.OnCameraChangedListener;
import com.yixia.videoedit.capture.YXAndroidCameraRender.OnSurfaceCreatedListener;
import com.yixia.videoedit.nativeAPI.IYXVideoEditCallBack;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;
import com.yixia.videomaster.App;
import com.yixia.videomaster.data.IntervalNode;
import com.yixia.videomaster.data.camera.CaptureClip;
import com.yixia.videomaster.data.camera.CaptureClipMergeTask;
import com.yixia.videomaster.data.camera.CaptureTask;
import com.yixia.videomaster.data.camera.CaptureTimerController;
import com.yixia.videomaster.data.camera.FilterData;
import com.yixia.videomaster.data.camera.OnCaptureTimeChangeListener;
import com.yixia.videomaster.data.exception.RecordingStopFailedException;
import com.yixia.videomaster.data.exception.RecordingTimeTooShortException;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.MediaLocalDataSource;
import com.yixia.videomaster.data.media.SelectedMediaList;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.schedulers.Schedulers;

import unnamed.RxAction;
import unnamed.MainThreadScheduler;
import unnamed.AssetCopier;
import unnamed.ThumbnailUtils;
import unnamed.NetworkUtils;
import unnamed.Observable;
import unnamed.OnSubscribe;
import unnamed.StoragePaths;
import unnamed.ResultSubscriber;
import unnamed.VideoUtils;

/**
 * There is one shared instance, reached through getInstance. initEngine must run before any method
 * that uses mCameraRender directly, or those calls hit a null renderer.
 */
public class CaptureManager {
    static final String TAG = CaptureManager.class.getSimpleName();

    YXAndroidCameraRender mCameraRender;
    RecordingListener mRecordingListener;
    OnCaptureTimeChangeListener mCaptureTimeChangeListener;
    /**
     * Builds the timestamp part of each clip file name, to the second.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Set afresh on each mergeBySDK call; exportVideo's callback reads the same value through its
     * parameter.
     */
    private String mExportPath;

    public static final String EVENT_ID_EDIT = "拍摄-编辑";
    public static final String EVENT_ID_MERGE = "拍摄-合成";
    public static final String EVENT_ID_CAPTURE_SHARE = "拍摄-分享";

    /**
     * Event id and label for the merged video's length, which is reported as the string of the
     * matching node in mDurationNodeList.
     */
    public static final String EVENT_ID_CAPTURE_DURATION = "拍摄-合成时长";
    public static final String EVENT_LABEL_CAPTURE_DURATION = "合成-时长";
    private static final String EVENT_CAPTURE_DURATION_KEY = "时长";

    /**
     * Event id and label for the number of merged clips, reported as the string of the matching
     * node in mCountNodeList.
     */
    public static final String EVENT_ID_CAPTURE_NUM = "拍摄-合成段数";
    public static final String EVENT_LABEL_CAPTURE_COUNT = "合成-段数";
    private static final String EVENT_CAPTURE_NUM_KEY = "段数";

    public static final String EVENT_ID_PICTURE_RATIO = "拍摄-画幅";
    public static final String EVENT_LABEL_PICTURE_RATIO = "合成-画幅";
    private static final String EVENT_CAPTURE_PICTURE_RATIO_KEY = "画幅";

    public static final String EVENT_LABEL_CAPTURE_SHARE_TO_WEIBO = "分享至新浪微博";
    public static final String EVENT_LABEL_CAPTURE_SHARE_TO_QQ = "分享至QQ";
    public static final String EVENT_LABEL_CAPTURE_SHARE_TO_WECHAT = "分享至微信";
    public static final String EVENT_LABEL_CAPTURE_SHARE_TO_MOMENTS = "分享至微信朋友圈";
    public static final String EVENT_LABEL_CAPTURE_SHARE_COUNT = "总次数";

    public static final String EVENT_ID_CAPTURE_FILTER = "拍摄-滤镜";
    public static final String EVENT_LABEL_CAPTURE_FILTER = "合成-滤镜";

    /**
     * The what-code MyHandler handles; msg.obj must be a Float, and the value 100 means the
     * recording limit was reached.
     */
    public static final int MSG_UPDATE_PROGRESS = 103;

    /**
     * Result codes sent on the Handler passed to mergeClips; MERGE_SUCCESS carries the thumbnail
     * path (possibly null) as obj.
     */
    public static final int MERGE_SUCCESS = 307;
    public static final int MERGE_CLIP_TXT_FILE_ERROR = 308;
    public static final int MERGE_CLIP_LIST_EMPTY = 309;
    public static final int MERGE_SOME_CLIP_NOT_EXISTS = 310;
    public static final int MERGE_ERROR = 311;
    public static final int MERGE_NOT_NEED_MERGE = 312;

    //当前的拍摄状态
    int mCaptureStatus = 224;

    //当前拍摄段落的索引，相当于ID
    int mCurrentVideoIndex = -1;

    //拍摄计时器与拍摄任务管理
    CaptureTimerController mCaptureTimerController = new CaptureTimerController();

    /**
     * The no-argument Handler binds to the Looper of the thread that first touches getInstance, so
     * progress messages run on that thread.
     */
    private MyHandler mHandler = new MyHandler(this);

    //录制的单个片段列表
    private List<CaptureClip> mClipList = new ArrayList<>();

    /**
     * Holds one entry per successful stop, in seconds as returned by stopRecording; deleteClip
     * drops the last entry and mergeBySDK sums them as the export length.
     */
    List<Float> mRealDurationList = new ArrayList<>();

    /**
     * Both lists are filled once in the constructor by initIntervalData and are only read
     * afterwards by searchInterval.
     */
    private List<IntervalNode> mCountNodeList = new ArrayList<>();
    private List<IntervalNode> mDurationNodeList = new ArrayList<>();

    /**
     * The nested holder class is initialised on first access, and the JVM runs that initialisation
     * once, so every caller gets the same object.
     */
    public static CaptureManager getInstance() {
        return SingleTon.INSTANCE;
    }

    static class SingleTon {

        public static final CaptureManager INSTANCE = new CaptureManager();

        private SingleTon(){}

    }

    public interface RecordingListener {
        void onRecordingStarted();

        //录制被停止，即按住录制时，到了录制上限
        void onRecordingBeStopped();
        void onRecordingTaskBeCancel();
        void onRecordingCancel();
        void onRecordingStopped();
        void onStopRecordingFailed();

        void onReset();
    }

    private OnSurfaceCreatedListener mOnSurfaceCreatedListener;

    public void setOnCaptureTimeChangeListener(OnCaptureTimeChangeListener mCaptureTimeChangeListener) {
        this.mCaptureTimeChangeListener = mCaptureTimeChangeListener;
    }

    public void setRecordingListener(RecordingListener mRecordingListener) {
        this.mRecordingListener = mRecordingListener;
    }

    /**
     * Inferred only from the camera count: any device reporting two or more cameras returns true.
     */
    public boolean hasFrontFacingCamera() {
        return Camera.getNumberOfCameras() >= 2;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Passes straight to mCameraRender, so initEngine must already have run.
     */
    public void setOnCameraChangedListener(OnCameraChangedListener listener) {
        mCameraRender.setOnCameraChangedListener(listener);
    }

    /**
     * Replaces any previous renderer. A surface listener reaches the new renderer only if
     * setOnSurfaceCreatedListener was called before this method; a later call just stores the
     * field.
     */
    public void initEngine(final int CAPTURE_WIDTH, final int CAPTURE_HEIGHT, Activity activity, int mCameraId, GLSurfaceView mGlSurfaceView) {

        mCameraRender = new YXAndroidCameraRender(
                mCameraId,
                CAPTURE_WIDTH,
                CAPTURE_HEIGHT,
                mGlSurfaceView,
                null,
                null,
                activity,
                YXVideoEditInterface.getInstance());

        if (mOnSurfaceCreatedListener != null) {
            mCameraRender.setOnSurfaceCreatedListener(mOnSurfaceCreatedListener);
        }
    }

    /**
     * Package-private, so instances besides the singleton can only come from this package.
     */
    CaptureManager() {
        initIntervalData();
    }

    /**
     * 为段数和时长生成区间节点，用于更准确的统计相关数据
     */
    private void initIntervalData() {
        IntervalNode node;
        //初始化段数区间节点
        for (int i = 0; i < 4; i++) {
            // Count nodes cover 1–3, 4–6, 7–9 and 10 up to Integer.MAX_VALUE with no gaps between
            // integers, so any count of 1 or more matches exactly one node.
            node = new IntervalNode(2);
            switch (i) {
                case 0:
                    node.setFloor(1);//顶点
                    node.setCeil(3);//顶点
                    break;
                case 1:
                    node.setFloor(4);//顶点
                    node.setCeil(6);//顶点
                    break;
                case 2:
                    node.setFloor(7);//顶点
                    node.setCeil(9);//顶点
                    break;
                default:
                    node.setFloor(10);//顶点
                    node.setCeil(Integer.MAX_VALUE);//顶点
                    break;
            }
            // Span is ceil minus floor, for example 3 - 1 = 2 for the first count node.
            node.setSpan(node.getCeil() - node.getFloor());
            mCountNodeList.add(node);
            new StringBuilder("interval node : ").append(node.toString());
        }

        //初始化时长区间节点
        for (int i = 0; i < 8; i++) {
            // Duration nodes cover 0 through 900 without overlap; a value below 0 or above 900
            // matches none, and searchInterval then throws.
            node = new IntervalNode(1);
            switch (i) {
                case 0:
                    node.setFloor(0);//顶点
                    node.setCeil(60);//顶点
                    break;
                case 1:
                    node.setFloor(61);//顶点
                    node.setCeil(120);//顶点
                    break;
                case 2:
                    node.setFloor(121);//顶点
                    node.setCeil(180);//顶点
                    break;
                case 3:
                    node.setFloor(181);//顶点
                    node.setCeil(240);//顶点
                    break;
                case 4:
                    node.setFloor(241);//顶点
                    node.setCeil(300);//顶点
                    break;
                case 5:
                    node.setFloor(301);//顶点
                    node.setCeil(420);//顶点
                    break;
                case 6:
                    node.setFloor(421);//顶点
                    node.setCeil(600);//顶点
                    break;
                case 7:
                    node.setFloor(601);//顶点
                    node.setCeil(900);//顶点
                    break;
            }
            node.setSpan(node.getCeil() - node.getFloor());
            mDurationNodeList.add(node);
            new StringBuilder("interval node : ").append(node.toString());
        }
    }

    /**
     * Only stores the listener; initEngine is what hands it to the renderer.
     */
    public void setOnSurfaceCreatedListener(OnSurfaceCreatedListener mOnSurfaceCreatedListener) {
        this.mOnSurfaceCreatedListener = mOnSurfaceCreatedListener;

    }

    /**
     * Returns -1 before initEngine, and isSupportAutoFocus passes that value on unchanged.
     */
    public int getCameraId() {
        return mCameraRender != null ? mCameraRender.getCameraId() : -1;
    }

    public void switchCamera() {
        mCameraRender.switchCamera();
    }

    /**
     * 切换滤镜
     * @param filterData
     */
    public void changeCameraFilter(FilterData filterData) {
        // The filter directory passed to the native side is the app data directory plus
        // "/filter/".
        String path = StoragePaths.getDataDirPath();
        path += "/filter/";
        YXVideoEditInterface.getInstance().changeCameraFilter(filterData.getFilterName(), path);
    }

    /**
     * 重置界面状态
     */
    public void reset() {
        // Resets the timer controller first; the listener is told afterwards, and only if one is
        // set.
        mCaptureTimerController.reset();
        if(mRecordingListener != null) {
            mRecordingListener.onReset();
        }
    }

    /**
     * 开始录制，同时开始计时
     * @return 正在录制的Clip
     */
    public CaptureClip startRecording(final int index, FilterData filterData) {
        // The same millisecond value names the file and becomes the clip date, for example index 2
        // yields videomaster_<yyyyMMddHHmmss>_2.mp4 in the capture directory.
        long currentDate = new Date().getTime();
        String name = "videomaster_" + mDateFormat.format(currentDate) + "_" + index + ".mp4";
        String path = AssetCopier.getCaptureDir() + File.separator + name;
        // If the renderer refuses to start, no state changes, no task is committed, no listener is
        // called and null is returned.
        boolean startSuccess = mCameraRender.startRecording(path);
        CaptureClip recordingClip = null;
        if(startSuccess) {
            mCaptureStatus = 225;
            recordingClip = new CaptureClip();
            recordingClip.setFilter(filterData);
            recordingClip.setIndex(index);
            mCurrentVideoIndex = index;
            recordingClip.setDate(currentDate);
            recordingClip.setPath(path);
            /**
             * 开始同时，提交一个拍摄任务给{@link #mCaptureTimerController}
             */
            CaptureTask task = new CaptureTask(recordingClip);
            // mHandler is given to the controller, and progress arrives back through MyHandler as
            // MSG_UPDATE_PROGRESS.
            mCaptureTimerController.commitTaskAndRun(task, mHandler);

            if(mRecordingListener != null){mRecordingListener.onRecordingStarted();}
        }
        return recordingClip;
    }

    /**
     * 停止录制
     */
    public void stopRecordingOnPause() {
        // Nothing happens in other states. Status 227 cancels without stopping the renderer;
        // status 225 stops the renderer and records the clip.
        if(mCaptureStatus == 225 || mCaptureStatus == 227) {
            if (mCaptureStatus == 227){
                // The cancel path sets status 224, reports onRecordingTaskBeCancel, cancels the
                // timer task and emits 0; it adds no duration, and the listener then gets
                // onRecordingCancel on the main thread.
                Observable<Float> obs = Observable.create(new OnSubscribe<Float>() {
                    @Override
                    public void call(ResultSubscriber<? super Float> subscriber) {
                        mCaptureStatus = 224;

                        if (mRecordingListener != null) {
                            mRecordingListener.onRecordingTaskBeCancel();
                        }

                        if (mCaptureTimerController != null) {
                            mCaptureTimerController.cancelTask();
                        }

                        subscriber.onNext(0f);

                    }
                });
                obs.subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(new RxAction<Float>() {
                            @Override
                            public void call(Float aFloat) {
                                if (mRecordingListener != null) {
                                    mRecordingListener.onRecordingCancel();
                                }
                            }
                        });
            }else{
                Observable<Float> obs = Observable.create(new OnSubscribe<Float>() {
                    @Override
                    public void call(ResultSubscriber<? super Float> subscriber) {
                        // When under 500 ms have passed since the timer start, the io thread
                        // sleeps 100 ms and calls this method again, repeating until the threshold
                        // is crossed; for example, a pause at 320 ms leads to stops attempted at
                        // about 420 ms and then about 520 ms.
                        if(SystemClock.uptimeMillis() - mCaptureTimerController.getStartTime() < 500) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            stopRecordingOnPause();
                        }else {
                            // Status goes to 224 before the blocking stop call, so a second call
                            // arriving meanwhile finds no recording state and does nothing.
                            mCaptureStatus = 224;

                            mCaptureTimerController.cancelTask();
                            float duration = mCameraRender.stopRecording(true);

                            // On pause the threshold is stricter than in stopRecording: a measured
                            // length of 0.5 s or less counts as a failed stop, is reported to the
                            // controller for mCurrentVideoIndex and is not added to
                            // mRealDurationList.
                            if(duration <= 0.500f) {
                                subscriber.onError(new RecordingStopFailedException("recording stop failed, duration: " + duration));
                                mCaptureTimerController.onStopRecordingFailed(mCurrentVideoIndex);
                            }else {
                                mRealDurationList.add(duration);
                                subscriber.onNext(duration);
                            }
                        }
                    }
                });
                // The stop work is set to subscribe on Schedulers.io(), and its result is observed
                // through MainThreadScheduler, so the listener callbacks below run there.
                Observable<Float> observable = obs.subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getInstance());
                Observable.subscribe(new ResultSubscriber<Float>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if(mRecordingListener != null) {
                                    mRecordingListener.onRecordingStopped();
                                }
                                if(mRecordingListener != null) {
                                    mRecordingListener.onStopRecordingFailed();
                                }
                            }

                            @Override
                            public void onNext(Float aFloat) {
                                if(mRecordingListener != null) {
                                    mRecordingListener.onRecordingStopped();
                                }
                            }
                        }, observable);
            }
        }
    }

    /**
     * Sets the status directly; the stop methods branch on 225 and 227, so setting another value
     * makes them skip or throw.
     */
    public void setCaptureStatus(int status){
        this.mCaptureStatus = status;
    }

    /**
     * The GL view is paused at once, while resource deletion and native teardown are queued to run
     * on the GL thread, where the renderer's GL objects live.
     */
    private void pauseEGL(GLSurfaceView glSurfaceView){
        if (glSurfaceView!=null) {
            glSurfaceView.onPause();
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    deleteEGLResorces();
                    YXVideoEditInterface.getInstance().destroy();
                }
            });
        }
    }

    /**
     * 停止录制
     * @throws Exception
     */
    public void stopRecording() throws Exception {
        // Unlike stopRecordingOnPause, this refuses rather than waits: under 1000 ms since the
        // timer start it throws RecordingTimeTooShortException, for example at 700 ms 1000 - 700 =
        // 300 > 0. Any status other than 225 throws IllegalStateException.
        if (mCaptureStatus == 225) {
            if (1000- (SystemClock.uptimeMillis() - mCaptureTimerController.getStartTime()) > 0){
                throw new RecordingTimeTooShortException();
            }else{
                Observable<Float> obs = Observable.create(new OnSubscribe<Float>() {
                    @Override
                    public void call(ResultSubscriber<? super Float> subscriber) {

                        mCaptureStatus = 224;
                        // Here the timer task is cancelled before the renderer stops, and any
                        // positive length counts as success.
                        mCaptureTimerController.cancelTask();
                        float duration = mCameraRender.stopRecording(true);

                        if (duration <= 0.000f) {
                            subscriber.onError(new RecordingStopFailedException("recording stop failed, duration: " + duration));
                            mCaptureTimerController.onStopRecordingFailed(mCurrentVideoIndex);
                        } else {
                            mRealDurationList.add(duration);
                            subscriber.onNext(duration);
                        }
                    }
                });
                // Same threading as the pause path: the stop runs on an io thread and the listener
                // is called through MainThreadScheduler.
                Observable<Float> observable = obs.subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getInstance());
                Observable.subscribe(new ResultSubscriber<Float>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (mRecordingListener != null) {
                                    mRecordingListener.onRecordingStopped();
                                }
                                if (mRecordingListener != null) {
                                    mRecordingListener.onStopRecordingFailed();
                                }
                            }

                            @Override
                            public void onNext(Float aFloat) {
                                if (mRecordingListener != null) {
                                    new StringBuilder("recording stop success, duration: ").append(aFloat);
                                    mRecordingListener.onRecordingStopped();
                                }
                            }
                        }, observable);
            }
        }else{
            throw new IllegalStateException("stop recording failed, status: " + mCaptureStatus);
        }
    }

    /**
     * 录制进度到达上限时调用，停止录制
     */
    final void recordingBeStopped(){
        // Called from MyHandler when progress reaches 100. It only acts while status is 225, so a
        // limit message that arrives after a manual stop is ignored.
        if (mCaptureStatus == 225) {
                Observable<Float> obs = Observable.create(new OnSubscribe<Float>() {
                    @Override
                    public void call(ResultSubscriber<? super Float> subscriber) {

                        mCaptureStatus = 224;
                        // Unlike the other stop paths, the renderer stops before the timer task is
                        // cancelled; the listener then gets onRecordingBeStopped instead of
                        // onRecordingStopped.
                        float duration = mCameraRender.stopRecording(true);

                        if (duration <= 0.000F) {
                            subscriber.onError(new RecordingStopFailedException("recording stop failed, duration: " + duration));
                            mCaptureTimerController.onStopRecordingFailed(mCurrentVideoIndex);
                        } else {
                            mRealDurationList.add(duration);
                            subscriber.onNext(duration);
                        }

                        mCaptureTimerController.cancelTask();
                    }
                });
                Observable<Float> observable = obs.subscribeOn(Schedulers.io())
                        .observeOn(MainThreadScheduler.getInstance());
                Observable.subscribe(new ResultSubscriber<Float>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                if (mRecordingListener != null) {
                                    mRecordingListener.onRecordingBeStopped();
                                }
                                if (mRecordingListener != null) {
                                    mRecordingListener.onStopRecordingFailed();
                                }
                            }

                            @Override
                            public void onNext(Float aFloat) {
                                if (mRecordingListener != null) {
                                    new StringBuilder("recording stop success, duration: ").append(aFloat);
                                    mRecordingListener.onRecordingBeStopped();
                                }
                            }
                        }, observable);

        }
    }

    /**
     * Does nothing before initEngine.
     */
    public void resetFrameState() {
        if(mCameraRender != null){
            mCameraRender.resetFrameState();
        }
    }

    public boolean canRecordable() {
        return mCaptureTimerController.canRecordable();
    }

    /**
     * Drops the most recent recorded length so the sum used by mergeBySDK no longer includes it;
     * an empty list is left as is. Clip removal itself is done by the controller's observable.
     */
    public Observable<Boolean> deleteClip() {
        if (mRealDurationList != null && !mRealDurationList.isEmpty()) {
            mRealDurationList.remove(mRealDurationList.size() - 1);
        }
        return mCaptureTimerController.deleteClip();
    }
    
    public void deleteAllClips(){
        // mRealDurationList is cleared only when the controller's observable emits, and the
        // callback asks the controller to delete all clips again.
        mCaptureTimerController.deleteAllClip().subscribe(new RxAction<Object>() {
            @Override
            public void call(Object o) {
                mRealDurationList.clear();
                mCaptureTimerController.deleteAllClip();
            }
        });
    }

    /**
     * Returns null when the controller has no list. Each clip becomes a capture-flagged Media of
     * type 1 whose id is the clip index as a string.
     */
    public List<Media> getMediaList() {
        List<CaptureClip> clipList = mCaptureTimerController.getClipList();
        if (clipList == null) return null;

        List<Media> result = new ArrayList<>();
        Media media;
        for (CaptureClip clip : clipList) {
            media = new Media();
            media.setId(String.valueOf(clip.getIndex()));
            media.setDate(clip.getDate());
            media.setPath(clip.getPath());
            media.setMediaType(1);
            media.setDuration(clip.getDuration());
            media.setFromCapture(true);
            result.add(media);
        }
        return result;
    }

    public void openAutoFocus(int cameraId, float focusX, float focusY, float focusViewRadius) {
        YXVideoEditInterface.getInstance().openAutoFocus(cameraId, focusX, focusY, focusViewRadius);
    }

    public void onResume() {}

    /**
     * Requires initEngine; it is queued on the GL thread by pauseEGL.
     */
    public void deleteEGLResorces() {
        mCameraRender.deleteGLResources();
    }

    /**
     * The handler receives exactly one result code per call from this method or from exportVideo's
     * callback, except when createScene or compile fail before reporting.
     */
    public void mergeClips(Handler handler) {
        List<CaptureClip> curClipList = mCaptureTimerController.getClipList();
        if(curClipList == null || curClipList.isEmpty()) {
            handler.sendEmptyMessage(MERGE_CLIP_LIST_EMPTY);
            return;
        }
        // Skips the merge when the current clips equal the snapshot taken at the last merge.
        // mClipList holds that snapshot; it is replaced only here and cleared when an export fails.
        if(mClipList.equals(curClipList)) {
            handler.sendEmptyMessage(MERGE_NOT_NEED_MERGE);
            return;
        }
        // Status 228 stays set until a successful FileWriteComplete resets it to 224; a failed
        // export leaves it at 228.
        mCaptureStatus = 228;
        mClipList.clear();
        mClipList.addAll(curClipList);
        mergeBySDK(handler);
    }

    /**
     * Requires a non-empty mClipList, which mergeClips guarantees; with one clip, separators has
     * length 0.
     */
    private void mergeBySDK(Handler handler) {
        int picType = 1;
        int height;
        mExportPath = StoragePaths.createVideoPath();
        // The ratio picks the export height and the picture type; the match is exact float
        // equality, so only those two float values change the defaults.
        float ratio = mCameraRender.getRatio();
        String[] separators = new String[mClipList.size() - 1];
        String[][] divideLine = new String[mClipList.size()][1];
        String[] desc = new String[mClipList.size()];

        for (int i = 0; i < desc.length; i++) {
            // A clip without a filter is counted under a fixed placeholder title, so every clip
            // contributes one entry to the filter statistics.
            desc[i] = mClipList.get(i).getFilter() == null?"原始" : mClipList.get(i).getFilter().getFilterTitle();
        }

        int size = mClipList.size();
        for (int i = 0; i < size; i ++) {
            if(i < size - 1) {
                separators[i] = "";
            }
            divideLine[i][0] = "";
        }

        //根据画幅比例确定导出高度与画幅类型
        if (ratio == 1.7777778F) {
            picType = 3;
            height = 400;
        } else if (ratio == 1.3333334F) {
            // picType keeps its initial 1 here, the 4:3 type in exportVideo's type list.
            height = 544;
        } else {
            picType = 0;
            height = 720;
        }

        String[] clip_uris = new String[mClipList.size()];
        for (int i = 0; i < clip_uris.length; i++) {
            clip_uris[i] = mClipList.get(i).getPath();
        }
        // The export length is the sum of the measured stop lengths, for example 2.5 s and 3.0 s
        // give 5.5 passed to compile.
        float c_len = 0;
        for (float d : mRealDurationList) {
            c_len+=d;
        }

        exportVideo(720, height, c_len, mExportPath, separators, divideLine,
                picType, clip_uris, handler, desc);
    }

    //画面比例类型  0：1:1，1：4:3，3：16:9
    private void exportVideo(int width, int height, float totalDuration, String exportPath, String[] separators,
                             String[][] divideLine, int video_type, String[] clip_uris, Handler handler, String[] filterTitles) {

        // The scene is built from the clip paths before compile runs. separators and divideLine
        // must have the sizes built in mergeBySDK.
        YXVideoEditInterface.getInstance().createScene(clip_uris, separators, divideLine, video_type);

        // The callback is registered before compile starts so that completion is not missed.
        // FileWriteProgress is ignored, so the merge reports no progress on the handler.
        VideoEditManager.setCallback(new IYXVideoEditCallBack() {
            @Override
            public void FileWriteProgress(int progress) {
            }

            @Override
            public void FileWriteComplete() {
                // Success is judged by the output file's existence only. On failure mClipList is
                // cleared so that the next mergeClips call no longer matches the snapshot and
                // merges again.
                if (new File(exportPath).exists()) {
                    Media media = saveCompoundMedia(exportPath);
                    String thumbnailPath = getThumbnailPath(media, 0);
                    handler.sendMessage(handler.obtainMessage(MERGE_SUCCESS, thumbnailPath));
                    // The clip count comes from the paths actually exported, and the length is the
                    // merged file's duration divided by 1000 and truncated to an int before
                    // bucketing.
                    statisticsComplete(clip_uris.length,(int)(NetworkUtils.getDuration(media.getPath()) / 1000), video_type,filterTitles);
                    // Status returns to 224 only after saving, thumbnail creation and statistics
                    // have all run.
                    mCaptureStatus = 224;
                } else {
                    mClipList.clear();
                    handler.sendEmptyMessage(MERGE_ERROR);
                }
            }
        });
        // Hardware encoding is switched on before every compile; compile exports from time 0
        // through totalDuration at width by height.
        VideoEditManager.setUseHardwareEncoding(true);
        VideoEditManager.compile(0, totalDuration, exportPath, width, height);
    }

    /**
     * 单个视频合成完毕所有统计数据
     * @param clipNum 视频段数
     * @param duration 合成后的视频时长
     * @param type 画幅类型
     * @param filterTitles 滤镜列表
     */
    final void statisticsComplete(int clipNum, int duration, int type, String []filterTitles) {
        // Both lookups throw IllegalArgumentException when the value fits no node: a clip count of
        // 0, or a length above 900 after the division by 1000.
        Map<String, Object> countMap = new HashMap<>();
        IntervalNode countNode = searchInterval(clipNum, mCountNodeList);
        countNode.toString();
        countMap.put(EVENT_CAPTURE_NUM_KEY, countNode.toString());
        TCAgent.onEvent(App.context, EVENT_ID_CAPTURE_NUM, EVENT_LABEL_CAPTURE_COUNT, countMap);

        Map<String, Object> durationMap = new HashMap<>();
        IntervalNode durationNode = searchInterval(duration, mDurationNodeList);
        durationNode.toString();
        durationMap.put(EVENT_CAPTURE_DURATION_KEY, durationNode.toString());
        TCAgent.onEvent(App.context, EVENT_ID_CAPTURE_DURATION, EVENT_LABEL_CAPTURE_DURATION, durationMap);

        // Any type not listed falls back to "1:1", the same label as type 0.
        String ratio = "1:1";
        switch (type) {
            case 0:
                ratio = "1:1";
                break;
            case 1:
                ratio = "4:3";
                break;
            case 3:
                ratio = "16:9";
                break;
        }
        Map<String, Object> pictureRatioMap = new HashMap<>();
        pictureRatioMap.put(EVENT_CAPTURE_PICTURE_RATIO_KEY, ratio);
        TCAgent.onEvent(App.context, EVENT_ID_PICTURE_RATIO, EVENT_LABEL_PICTURE_RATIO, pictureRatioMap);

        Map<String, Object> filterMap = new HashMap<>();
        // Counts how many clips used each title, for example titles A, A, B give {A=2, B=1}.
        for (String filterTitle : filterTitles) {
            int count = 1;
            if (filterMap.get(filterTitle) != null) {
                count = (Integer) filterMap.get(filterTitle) + 1;
            }
            filterMap.put(filterTitle, count);
        }
        TCAgent.onEvent(App.context, EVENT_ID_CAPTURE_FILTER, EVENT_LABEL_CAPTURE_FILTER, filterMap);
        TCAgent.onEvent(App.context, EVENT_ID_MERGE);
    }

    /**
     * 在多个区间内搜索num
     * @param num 需要搜索的数字
     * @param list 区间列表
     * @return 搜索到的数字对应的区间
     */
    private IntervalNode searchInterval(int num, List<IntervalNode> list) throws IllegalArgumentException{
        // All nodes containing num are collected, and then the lowest in IntervalNode's natural
        // order is returned; the lists built in initIntervalData never overlap, so at most one
        // node matches.
        List<IntervalNode> matches = new ArrayList<>();
        for (IntervalNode node : list) {
            if (node.getFloor() <= num && node.getCeil() >= num) {
                matches.add(node);
            }
        }
        if (matches.isEmpty()) {
            throw new IllegalArgumentException("IllegalArgument num: " + num);
        }else {
            Collections.sort(matches);
            return matches.get(0);
        }
    }

    /**
     * The loop runs while retryCount is at most 3, so starting from 0 it makes up to four
     * attempts, each with a freshly generated name. Null is returned when every save fails.
     */
    final String getThumbnailPath(Media media, int retryCount) {
        String thumbnailPath;
        //保存失败时重试
        while(retryCount <= 3) {
            retryCount += 1;
            Bitmap bitmap = VideoUtils.getVideoFrame(media.getPath());
            thumbnailPath = AssetCopier.getCaptureDir() + File.separator + VideoUtils.generateThumbnailName();
            boolean save = ThumbnailUtils.saveBitmap(bitmap, thumbnailPath);
            if(save) {
                return thumbnailPath;
            }
        }
        return null;
    }

    /**
     * 保存合成视频数据至本地存储
     * @param exportPath 合成后的视频路径
     * @return 本地存储对象
     */
    final Media saveCompoundMedia(String exportPath){
        // The id "0" is temporary: saveWork replaces it with a random UUID before the record is
        // stored.
        final Media media = new Media();
        media.setId("0");
        media.setPath(exportPath);
        media.setDate(new Date().getTime());
        media.setMediaType(1);
        // The duration string from VideoUtils must parse as a long, or NumberFormatException
        // leaves the merge callback without sending a result.
        media.setDuration(Long.parseLong(VideoUtils.getVideoDuration(media.getPath())));
        NetworkUtils.scanFile(FontCenter.context, new File(media.getPath()));
        CaptureManager.getInstance().saveWork(media);
        // Leaves the merged video as the only selected media.
        SelectedMediaList.clear();
        SelectedMediaList.add(media);
        return media;
    }

    /**
     * Merges the mClipList snapshot on NetworkUtils.executor; clips the task reports as deleted
     * are also removed from the timer controller's list.
     */
    private void mergeByFFmpeg(Handler handler) {
        CaptureClipMergeTask task = new CaptureClipMergeTask(mClipList, handler);
        task.setClipBeDeletedListener(new CaptureClipMergeTask.OnClipBeDeletedListener() {
            @Override
            public void onClipBeDeleted(CaptureClip clip) {
                mCaptureTimerController.removeClip(clip);
            }
        });
        NetworkUtils.executor.execute(task);
    }

    public void changeRatio(float ratio) {
        mCameraRender.setRatio(ratio);
    }

    /**
     * Unlike pauseEGL, this destroys the native interface on the GL thread without deleting the
     * renderer's GL resources.
     */
    public void onPause(GLSurfaceView glSurfaceView) {
        glSurfaceView.onPause();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                YXVideoEditInterface.getInstance().destroy();
            }
        });
    }

    public void release() {
        // Destroys the native interface on the calling thread, not on the GL thread.
        YXVideoEditInterface.getInstance().destroy();
    }

    public void toggleFlash(int cameraId, boolean flashOn) {
        YXVideoEditInterface.getInstance().toggleFlash(cameraId, flashOn);
    }

    public boolean isSupportAutoFocus() {
        return YXVideoEditInterface.getInstance().isAutoFocusSupported(getCameraId());
    }

    public boolean ffmpegCmdFinished() {
        return YXVideoEditInterface.getInstance().ffmpegCmdFinish();
    }

    /**
     *保存拍摄作品信息到本地
     * @param media
     */
    public void saveWork(Media media) {
        // The try only guards the synchronous setup; the doOnNext body runs later, when the chain
        // is subscribed.
        try {
            if (media == null) return;
            media.setSelected(false);
            media.setId(UUID.randomUUID().toString());
            final Folder folder = new Folder();
            // The folder is the media file's parent directory, for example /a/b/c.mp4 gives the
            // path /a/b and the name b. A path without '/' is not saved.
            int index = media.getPath().lastIndexOf("/");

            if (index == -1) return;

            folder.setPath(media.getPath().substring(0, index));
            folder.setCover(media);
            folder.setId(Integer.MAX_VALUE);
            String path = folder.getPath();
            folder.setName(path.substring(path.lastIndexOf("/") + 1));

            List<Media> images = new ArrayList<>();
            images.add(media);
            folder.getImagesAndVideos().put(NetworkUtils.formatDate(media.getDate()), images);

            MediaLocalDataSource.getInstance()
                    .getFolders()
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new RxAction<List<Folder>>() {
                        @Override
                        public void call(List<Folder> folders) {
                            // Folder lookup relies on Folder equality. When the source returns
                            // null, a new list holding just this folder is saved. A folder that is
                            // not found is appended, and a found one gets this media as its cover.
                            if (folders == null || folders.indexOf(folder) == -1) {
                                if (folders == null) {
                                    List<Folder> newFolders = new ArrayList<>();
                                    newFolders.add(folder);
                                    MediaLocalDataSource.getInstance().save(newFolders);
                                    return;
                                }
                                folders.add(folder);
                            } else {
                                Folder existing = folders.get(folders.indexOf(folder));
                                existing.setCover(media);

                                Map<String, List<Media>> imagesAndVideos = existing.getImagesAndVideos();
                                if (!imagesAndVideos.containsKey(NetworkUtils.formatDate(media.getDate()))){
                                    List<Media> images = new ArrayList<>();
                                    images.add(media);
                                    imagesAndVideos.put(NetworkUtils.formatDate(media.getDate()), images);
                                }else {
                                    // An existing date group gets the new media at index 0, so the
                                    // newest item comes first.
                                    imagesAndVideos.get(NetworkUtils.formatDate(media.getDate())).add(0, media);
                                }
                            }
                            MediaLocalDataSource.getInstance().save(folders);

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Releases the renderer and drops every listener, but keeps mCameraRender, so initEngine must
     * run again before recording.
     */
    public void freeAll(){
        if(mCameraRender != null) {
            mCameraRender.onDestroy();
        }
        if(mRecordingListener != null) {
            mRecordingListener = null;
        }
        if(mCaptureTimeChangeListener != null) {
            mCaptureTimeChangeListener = null;
        }
        if(mOnSurfaceCreatedListener != null) {
            mOnSurfaceCreatedListener = null;
        }
        YXVideoEditInterface.getInstance().clearNativeMsgNotify();

    }

    /**
     * 设置接收native侧消息的回调
     *
     * @param nativeMsgNotify native侧消息回调
     */
    public void setNativeMsgNotify(YXVideoEditInterface.IYXNativeMsgNotify nativeMsgNotify) {
        YXVideoEditInterface.getInstance().setNativeMsgNotify(nativeMsgNotify);
    }

    /**
     * Holds the manager only weakly, and messages that arrive after it has been collected are
     * ignored.
     */
    static class MyHandler extends Handler {

        private WeakReference<CaptureManager> managerWeakReference;

        public MyHandler(CaptureManager manager){
            managerWeakReference = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            CaptureManager manager = managerWeakReference.get();
            if(manager == null) {
                return;
            }
            switch (msg.what) {
                case CaptureManager.MSG_UPDATE_PROGRESS:
                    float progress = (Float) msg.obj;
                    // Exact comparison: only a progress value of exactly 100 stops the recording,
                    // and any other value is forwarded to the time-change listener when one is
                    // set.
                    if (progress == 100) {
                        manager.recordingBeStopped();
                    }else if(manager.mCaptureTimeChangeListener != null){
                        manager.mCaptureTimeChangeListener.onRecordingTimeChange(progress);
                    }
                    break;
            }
        }
    }
    
}
