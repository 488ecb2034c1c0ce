/*
 * Plays an edited video project on a GLES 2.0 surface through VideoEditManager and exposes play,
 * pause, seek and progress through ClipPlayer. The renderer hands back a Surface in
 * onSurfaceReady, and once onSizeChanged reports a size, a task 100 ms later builds the scene from
 * the files given to setupProject or loadProject, restores the project, starts native rendering
 * and seeks to the stored position. Position, the optional start/end window and the play state are
 * static, so every instance shares them. Playback start sends message 101 to progressHandler and
 * native completion sends 102, and dragging while a clip index is set moves that clip and redraws
 * it by seeking. setPlayerListener must run before setupProject, which calls the listener without
 * a null check.
 */
package com.yixia.videomaster.widget.video.surfaceview;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import unnamed.Preconditions;
import unnamed.ClipPlayer;
import unnamed.ClipTimeUtils;
import unnamed.EditFileHelper;
import unnamed.GLVideoHandler;
import unnamed.GLVideoRenderer;
import unnamed.RenderCallback;
import unnamed.ProjectLoadListener;
import unnamed.VideoPlayerControl;

public class GLVideoView extends GLSurfaceView implements RenderCallback, ClipPlayer {

    private final static String TAG = GLVideoView.class.getSimpleName();

    /**
     * Last known play position, in the units VideoEditManager reports progress in; pause and
     * seekTo update it, and start and the setup task read it.
     */
    static float position;
    /**
     * Both -1 means no window, so the whole sequence plays; setupProject rejects a start above the
     * end or any value below -1.
     */
    static float startPosition = -1, endPosition = -1;
    // states!
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARED = 1;
    static final int STATE_PLAYING = 2;
    static final int STATE_PAUSED = 3;
    static final int STATE_COMPLETED = 4;
    /**
     * Holds one of the STATE_ constants; while it is ERROR or IDLE, isSceneReady is false and
     * start, pause, seek and the getters do nothing or return defaults.
     */
    static int playState = 0;
    /**
     * Compared exactly against 1, 16/9, 4/3 and 9/16 when the scene is built, so callers must
     * compute it with the same float division, such as 16f / 9.
     */
    public float frameRatio;
    /**
     * Applied to every clip index right after renderInit.
     */
    public int fitMode = 1;
    public ProjectLoadListener listener;
    int surfaceWidth, surfaceHeight;
    String[] files;
    Surface surface;
    VideoPlayerControl playerListener;
    /**
     * Receives 101 when playback starts and 102 on completion; pause, onPause and detaching clear
     * its messages.
     */
    GLVideoHandler progressHandler = new GLVideoHandler(this);
    /**
     * Bound to the main looper, so playerListener callbacks are posted to the UI thread.
     */
    Handler uiHandler;
    String projectPath;

    public GLVideoView(Context context) {
        this(context, null);
    }

    public GLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The GLES version must be chosen before setRenderer.
        setEGLContextClientVersion(2);
        GLVideoRenderer renderer = new GLVideoRenderer();
        renderer.renderCallback = this;
        setRenderer(renderer);
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        uiHandler = new Handler(context.getMainLooper());
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Save state!
     * ---------------------------------------------------------------------------------------------
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        // The static position, window and the file list go into the bundle next to the view's own
        // state, so restoring writes back into fields shared by all instances.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putStringArray("files", files);
        bundle.putFloat("position", position);
        bundle.putFloat("start_position", startPosition);
        bundle.putFloat("end_position", endPosition);
        bundle.putFloat("frame_ratio", frameRatio);
        bundle.putString("project_path", projectPath);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            projectPath = bundle.getString("project_path");
            frameRatio = bundle.getFloat("frame_ratio");
            endPosition = bundle.getFloat("end_position");
            startPosition = bundle.getFloat("start_position");
            position = bundle.getFloat("position");
            files = bundle.getStringArray("files");
            // Unwraps the nested state, because View rejects a parcelable that is not its own
            // saved-state type.
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tears down native rendering; renderInit only runs again in the delayed task started by
        // onSizeChanged.
        VideoEditManager.renderDestroy();
        progressHandler.removeAllMessages();
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Render callback!
     * ---------------------------------------------------------------------------------------------
     */
    @Override
    public final void onSurfaceReady(Surface surface) {
        this.surface = surface;
    }

    @Override
    public final void onSizeChanged(final int width, final int height) {
        // Stored in fields so the delayed task reads the latest size when it runs.
        surfaceWidth = width;
        surfaceHeight = height;
        // Posted with a 100 ms delay to the view's handler; the surface is checked when the task
        // runs, since it may not be set yet.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    // pause music!
                    Intent it = new Intent("com.android.music.musicservicecommand");
                    // Broadcast asking a music player to pause before the project starts.
                    it.putExtra("command", "pause");
                    getContext().sendBroadcast(it);

                    if (files == null) {
                        // ERROR keeps isSceneReady false, so playback calls stay no-ops until a
                        // valid project is set.
                        playState = STATE_ERROR;
                        if (playerListener != null) {
                            new IllegalArgumentException("File path cannot be null!");
                        }
                    } else {
                        // Builds one empty audio entry fewer than the files and a single empty
                        // font per file; three files give two audio entries and a 3×1 font array.
                        // files must not be empty, since a negative array size throws.
                        String[] audios = new String[files.length - 1];
                        String[][] fonts = new String[files.length][1];
                        int length = files.length;
                        for (int i = 0; i < length; i++) {
                            if (i < length - 1) {
                                audios[i] = "";
                            }
                            fonts[i][0] = "";
                        }

                        // Ratio codes: 1.0 or any unmatched value gives 0, 4/3 gives 1, 16/9 gives
                        // 3, 9/16 gives 4.
                        int ratio = 0;
                        if (frameRatio != 1.0f) {
                            if (frameRatio == 16.0f / 9) {
                                ratio = 3;
                            } else if (frameRatio == 4.0f / 3) {
                                ratio = 1;
                            } else if (frameRatio == 9.0f / 16) {
                                ratio = 4;
                            }
                        }

                        // create a new scene to reload one project!
                        VideoEditManager.createScene(files, audios, fonts, ratio);
                        // The project is restored into the scene that createScene just built, so
                        // these two calls must keep this order.
                        VideoEditManager.restoreProject(projectPath);

                        // init the render surface!
                        VideoEditManager.renderInit(surface, surfaceWidth, surfaceHeight);

                        int cl = files.length;
                        for (int k = 0; k < cl; k++) {
                            VideoEditManager.setClipFitMode(k, fitMode);
                        }
                        // Must be set before seekTo, which does nothing unless the scene is ready.
                        playState = STATE_PREPARED;

                        // With a window set, the stored position is replaced by its start; for
                        // window 2–5 and saved position 3.5, the seek goes to 2.
                        if (startPosition != -1 && endPosition != -1) {
                            setCurrentPosition(startPosition);
                        }
                        // This seek also leaves the state PAUSED.
                        seekTo(position, 1);
                        if (listener != null) {
                            listener.onProjectLoaded();
                        }
                        if (playerListener != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    getPlayerListener(GLVideoView.this).start();
                                }
                            });
                        }

                    }
                }
            }
        }, 100L);
    }

    /**
     * ---------------------------------------------------------------------------------------------
     * Video view methods!
     * ---------------------------------------------------------------------------------------------
     */
    public static void setPosition(float pos) {
        setCurrentPosition(pos);
    }

    public static VideoPlayerControl getPlayerListener(GLVideoView videoView) {
        return videoView.playerListener;
    }

    /**
     * Returns the new state, always STATE_COMPLETED.
     */
    public static int markCompleted() {
        playState = STATE_COMPLETED;
        return playState;
    }

    public static int getPlayState() {
        return playState;
    }

    public static float getStartPosition() {
        return startPosition;
    }

    public static float getEndPosition() {
        return endPosition;
    }

    /**
     * Passing -1 for both clip and track indices also disables dragging in onTouchEvent.
     */
    public final void loadProject(String[] files, String pidPath) {
        setupProject(files, -1, -1, -1, -1, pidPath);
    }

    public final void setupProject(String[] files, float startPos, float endPos, int clipIndex, int trackIndex, String pidPath) {
        // The fields below are assigned before the range check, so an illegal window throws with
        // the statics already changed.
        Preconditions.checkNotNull(files);
        startPosition = startPos;
        endPosition = endPos;
        this.clipIndex = clipIndex;
        this.trackIndex = trackIndex;
        playerListener.setVolume(startPosition, endPosition);
        this.files = files;
        this.projectPath = pidPath;
        // Example: start 5, end 2 throws; start -1 with end 3 passes and makes start() play from 0
        // to 3.
        if (startPosition > endPosition || startPosition < -1 || endPosition < -1) {
            throw new IllegalArgumentException("Illegal index! start position is " + startPosition + " and end position is " + endPosition);
        }
        VideoEditManager.setPlaybackCallback(new YXVideoEditInterface.IYXPlayCallback() {
            @Override
            public void notifyPlayCompleted() {
                // Completion drops pending progress messages and sets COMPLETED, so isPlaying
                // turns false and the next start() can rewind.
                progressHandler.removeCallbacksAndMessages(null);
                markCompleted();
                progressHandler.sendEmptyMessage(102);
            }
        });
    }

    @Override
    public final void start() {
        setKeepScreenOn(true);
        // Does nothing when already playing or before the scene is built, though the screen stays
        // on either way.
        if (!isPlaying() && isSceneReady()) {
            float end;
            // The end is the full sequence duration when there is no window, or the window end
            // otherwise.
            if (startPosition == -1 && endPosition == -1) {
                end = VideoEditManager.getSequenceDuration();
            } else {
                end = endPosition;
            }
            // At or past the end it rewinds to the window start, or to 0; for window 2–5 with
            // position 5, play restarts at 2.
            if (position >= end) {
                setCurrentPosition(startPosition != -1 ? startPosition : 0);
            }
            // Both times are clamped to the range of the clip chosen by clipIndex and trackIndex
            // before playing at the view's current size.
            VideoEditManager.precisePlay(
                    ClipTimeUtils.clampToClipRange(position, clipIndex, trackIndex),
                    ClipTimeUtils.clampToClipRange(end, clipIndex, trackIndex),
                    getWidth(),
                    getHeight()
            );
            playState = STATE_PLAYING;
            if (playerListener != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getPlayerListener(GLVideoView.this).stop();
                    }
                });
            }
            progressHandler.sendEmptyMessage(101);
        }
    }

    @Override
    public final void pause() {
        setKeepScreenOn(false);
        if (isSceneReady()) {
            VideoEditManager.pause();
            // Keeps the native progress so a later start() resumes from here.
            setPosition(VideoEditManager.getCurrentPlayProgress());
            playState = STATE_PAUSED;
            progressHandler.removeAllMessages();
            if (playerListener != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getPlayerListener(GLVideoView.this).release();
                    }
                });
            }
        }
    }

    @Override
    public final void seekTo(final float position, int fasterSeek) {
        // Drops pending progress ticks so they cannot overwrite the new position.
        progressHandler.removeMessages(101);
        if (isSceneReady()) {
            VideoEditManager.preciseSeek(
                    ClipTimeUtils.clampToClipRange(position, clipIndex, trackIndex),
                    fasterSeek,
                    getWidth(),
                    getHeight()
            );
            setCurrentPosition(position);
            setPosition(position);
            // A seek always leaves the view paused, so isPlaying becomes false even if it was
            // playing.
            playState = STATE_PAUSED;
            if (playerListener != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getPlayerListener(GLVideoView.this).setSpeed(position);
                    }
                });
            }
        }
    }

    @Override
    public final float getDuration() {
        if (isSceneReady()) {
            // Without a window this is the sequence duration, otherwise the window length; window
            // 2–5 gives 3. Before the scene is ready it returns -1.
            return startPosition == -1 && endPosition == -1 ? VideoEditManager.getSequenceDuration() : endPosition - startPosition;
        }
        return -1;
    }

    @Override
    public final float getCurrentPosition() {
        if (isSceneReady()) {
            // Reads live native progress rather than the stored position; 0 before the scene is
            // ready.
            return VideoEditManager.getCurrentPlayProgress();
        }
        return 0;
    }

    @Override
    public final boolean isPlaying() {
        return surface != null && playState == STATE_PLAYING;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressHandler.removeAllMessages();
    }

    public final void setPlayerListener(VideoPlayerControl listener) {
        this.playerListener = listener;
        // setDataSource is posted to the main thread, and the listener field is read when the post
        // runs.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                getPlayerListener(GLVideoView.this).setDataSource(GLVideoView.this);
            }
        });
    }

    static void setCurrentPosition(float pos) {
        position = pos;
        new StringBuilder("Current position: ").append(position);
    }

    /**
     * Reads the shared static state, so one instance's error or idle state blocks playback calls
     * on all of them.
     */
    private static boolean isSceneReady() {
        return playState != STATE_ERROR && playState != STATE_IDLE;
    }

    /**
     * 记录要修改的位移矩阵因子
     */
    private float offsetX;
    /**
     * Accumulated drag offset, clamped per axis; it is not reset on a new gesture, so successive
     * drags add up.
     */
    private float offsetY;
    //拖拽的上一次的位置
    private float lastTouchX;
    private float lastTouchY;
    //用负数表示未引用状态 和 拖拽的index没关系，位移和index有关
    private int clipIndex;
    /**
     * Set by setupProject; -1 makes onTouchEvent ignore touches.
     */
    private int trackIndex;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (clipIndex == -1) {
            // Returning false leaves the event unconsumed for parent views.
            return false;
        }
        float xPos;
        float yPos;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xPos = ev.getX();
                yPos = ev.getY();
                lastTouchX = xPos;
                lastTouchY = yPos;
                // Pausing on press keeps the current frame still while the clip is dragged.
                pause();
                break;
            case MotionEvent.ACTION_MOVE:
                xPos = ev.getX();
                yPos = ev.getY();
                // Delta since the previous event, since lastTouch is updated on every move.
                float dx = xPos - lastTouchX;
                float dy = yPos - lastTouchY;
                //调整视频的属性
                float scale = EditFileHelper.getTouchScale();
                offsetX += dx * scale;
                offsetY += dy * scale;
                // 最大偏移限制
                offsetX = Math.min(Math.abs(offsetX), EditFileHelper.getMaxOffsetX()) * Math.signum(offsetX);
                offsetY = Math.min(Math.abs(offsetY), EditFileHelper.getMaxOffsetY()) * Math.signum(offsetY);

                lastTouchX = xPos;
                lastTouchY = yPos;

                new StringBuilder("mPosX: ").append(offsetX).append(", mPosY: ").append(offsetY);

                // These locals shadow the fields and hold the per-clip converted offsets passed to
                // native code.
                float offsetX = EditFileHelper.getOffsetX(clipIndex, this.offsetX);
                float offsetY = EditFileHelper.getOffsetY(clipIndex, this.offsetY);

                new StringBuilder("offsetX: ").append(offsetX).append(", offsetY: ").append(offsetY);

                VideoEditManager.setClipPosOffset(clipIndex, offsetX, offsetY);

                // 刷新显示监视器
                seekTo(position, 1);
                break;
            case MotionEvent.ACTION_UP:
                xPos = ev.getX();
                yPos = ev.getY();
                lastTouchX = xPos;
                lastTouchY = yPos;
                // Release resumes playback, which rewinds to the window start if the position is
                // at the end.
                start();
                break;
        }
        // Every other action is also consumed while a clip index is set.
        return true;
    }
}
