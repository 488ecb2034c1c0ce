/*
 * Plays a list of clips through VideoEditManager onto this SurfaceView, optionally limited to a
 * start–end range, and lets the user drag one chosen clip's position by touch. openFiles or
 * openFilesInRange must come before the surface callbacks, since initPlayback builds the scene
 * from the stored paths each time the surface is created or changed. State, position and range are
 * static, so every VideoView in the process shares them. start, pause and seekTo move a small
 * state machine between PREPARED, STARTED, PAUSED and COMPLETED while notifying the
 * PlaybackListener and posting messages 101, 102 and 103 to the PlaybackHandler.
 */
package com.yixia.videomaster.widget.video.surfaceview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videoedit.nativeAPI.YXVideoEditInterface;

import unnamed.CanvasOffsets;
import unnamed.Preconditions;
import unnamed.PlaybackHandler;
import unnamed.PlaybackListener;
import unnamed.VideoPlayer;

/**
 * A class which contains some methods to control a surface view in order to play a video.
 */
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, VideoPlayer {
    private static final String TAG = VideoView.class.getSimpleName();

    private SurfaceHolder surfaceHolder;

    private Surface surface;

    //The position of current frame.
    private static float position;

    //The start and end time of cropped parts.
    private static float startPosition = -1;
    /**
     * -1 in both means no range and the whole sequence plays; start -1 with a set end plays from 0
     * to that end.
     */
    private static float endPosition = -1;

    //A state machine here!
    private static final int COMPLETED = 4;
    private static final int PAUSED = 3;
    private static final int STARTED = 2;
    private static final int PREPARED = 1;
    private static final int UNINITIATED = 0;
    private static final int ERROR = -1;

    /**
     * Static, and reset by every constructor, so creating another VideoView resets the state all
     * of them see.
     */
    private static int state = UNINITIATED;

    //Aspect ratio of the frame.
    public float frameRatio;

    //Paths of the clips to play.
    private String[] files;

    /**
     * Last surface size from the callbacks, handed to renderInit.
     */
    private int surfaceWidth;
    private int surfaceHeight;

    public PlaybackListener listener;

    //Handle some important messages.
    PlaybackHandler handler = new PlaybackHandler(this);

    /**
     * Indicate which clip to apply offsets.
     * */
    private int clipIndex;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        state = UNINITIATED;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // clipIndex and the playback state are not saved; the state is rebuilt by initPlayback
        // when the surface comes back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putStringArray("files", files);
        bundle.putFloat("position", position);
        bundle.putFloat("start_position", startPosition);
        bundle.putFloat("end_position", endPosition);
        bundle.putFloat("frame_ratio", frameRatio);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle;

        if (state instanceof Bundle) {
            bundle = (Bundle) state;
        } else {
            super.onRestoreInstanceState(state);
            return;
        }

        frameRatio = bundle.getFloat("frame_ratio");
        endPosition = bundle.getFloat("end_position");
        startPosition = bundle.getFloat("start_position");
        position = bundle.getFloat("position");
        files = bundle.getStringArray("files");

        // Rebinds the parameter, not the static field it shadows, so the superclass gets back the
        // state it saved.
        state = bundle.getParcelable("superState");
        super.onRestoreInstanceState(state);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = surfaceHolder.getSurface();
        surfaceWidth = holder.getSurfaceFrame().width();
        surfaceHeight = holder.getSurfaceFrame().height();

        // Size comes from the holder's frame here and from the callback arguments on change; both
        // paths rebuild the scene and renderer.
        initPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;

        initPlayback();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Opens the given clips for playback over their whole duration.
     *
     * @param paths Paths of the clips.
     */

    public final void openFiles(String[] paths) {
        // -1 for start, end and clip index plays the whole duration and leaves touch dragging off.
        openFilesInRange(paths, -1, -1, -1);
    }

    public static PlaybackListener getListener(VideoView view) {
        return view.listener;
    }

    /**
     * @param paths Paths of the clips.
     * @param start Start position
     * @param end   End position
     * @param index Clip to apply offsets to, or -1 for none.
     * @throws NullPointerException     If paths is null.
     * @throws IllegalArgumentException If start position is bigger than end position.
     */
    public final void openFilesInRange(String[] paths, float start, float end, int index)
            throws NullPointerException, IllegalArgumentException {
        Preconditions.checkNotNull(paths);

        //Start and end time of the video will be saved.
        startPosition = start;
        endPosition = end;
        clipIndex = index;
        if (listener != null) {
            listener.onRangeChanged(startPosition, endPosition);
        }

        files = paths;
        // Allowed: both -1, start -1 with any end of at least -1, or start not above end. Start 2
        // with end -1 is rejected because 2 > -1.
        if (startPosition > endPosition || startPosition < -1 || endPosition < -1) {
            throw new IllegalArgumentException("Illegal index!");
        }

        // The completion callback clears pending handler messages before marking COMPLETED and
        // posting 103, so no earlier queued message runs after it.
        VideoEditManager.setPlaybackCallback(new YXVideoEditInterface.IYXPlayCallback() {
            @Override
            public void notifyPlayCompleted() {
                handler.removeCallbacksAndMessages(null);
                markCompleted();
                handler.sendEmptyMessage(103);
            }
        });
    }

    @Override
    public final void start() {
        setKeepScreenOn(true);
        // A second start while STARTED only keeps the screen on.
        if (!isPlaying() && isPlayable()) {
            float end = endPosition;

            // With no range the end is the full sequence. A position at or past the end rewinds:
            // range 2–8 at position 8 restarts at 2, and with no range it restarts at 0.
            if (startPosition == -1 && endPosition == -1) {
                end = VideoEditManager.getSequenceDuration();
            }

            if (position >= end) {
                position = startPosition == -1 ? 0 : startPosition;
            }

            VideoEditManager.play(position, end, getWidth(), getHeight());
            state = STARTED;
            if (listener != null) {
                listener.onStarted();
            }

            handler.sendEmptyMessage(101);
        }
    }

    @Override
    public final void restart() {
        // Forcing PREPARED makes isPlaying false, so start always replays, even from STARTED.
        state = PREPARED;
        handler.release();
        start();
    }

    @Override
    public final void pause() {
        setKeepScreenOn(false);
        // Pauses whenever the state is playable, even if playback was not started.
        if (isPlayable()) {
            VideoEditManager.pause();
            state = PAUSED;
            if (listener != null) {
                listener.onPaused();
            }

            handler.sendEmptyMessage(102);
        }
    }

    public static void setPosition(float pos) {
        position = pos;
    }

    @Override
    public final void seekTo(float pos, int update) {
        // Seeks at or past the sequence end are pulled back by 0.1: with duration 10.0,
        // seekTo(10.0) seeks to 9.9.
        if (pos >= VideoEditManager.getSequenceDuration()) {
            pos -= 0.1;
        }

        // Pending 101 messages are dropped even when the seek is skipped; a seek that runs leaves
        // the state PAUSED.
        handler.removeMessages(101);
        if (isPlayable()) {
            VideoEditManager.seek(pos, update, getWidth(), getHeight());
            state = PAUSED;
            position = pos;
            if (listener != null) {
                listener.onSeeked(pos);
            }
        }
    }

    @Override
    public final float getDuration() {
        if (isPlayable()) {
            if (startPosition == -1 && endPosition == -1) {
                return VideoEditManager.getSequenceDuration();
            }

            // Range 2–8 gives 6; start -1 with end 5 gives 5.
            return endPosition - (startPosition == -1 ? 0 : startPosition);
        }

        return -1.0f;
    }

    @Override
    public final float getCurrentPosition() {
        if (isPlayable()) {
            return VideoEditManager.getCurrentPlayProgress();
        }

        return 0.0f;
    }

    @Override
    public final boolean isPlaying() {
        // True only with a surface and STARTED state.
        return !(surface == null || state != STARTED);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.release();

        super.onDetachedFromWindow();
    }

    /**
     * Last touch point, so each move becomes an increment.
     */
    private float downX, downY;

    /**
     * Accumulated drag offset, clamped per axis and kept across gestures.
     */
    private float posX, posY;

    public static float getStartPosition() {
        return startPosition;
    }

    public static float getEndPosition() {
        return endPosition;
    }

    /**
     * Static so the completion callback can set it; returns the new state value.
     */
    public static int markCompleted() {
        state = COMPLETED;
        return COMPLETED;
    }

    public static int getState() {
        return state;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no clip chosen, touches are not consumed and pass to other handlers.
        if (clipIndex == -1) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();

                //The move distance.
                float dx = moveX - downX;
                float dy = moveY - downY;

                float ratio = CanvasOffsets.getScale();
                // Each move adds the scaled step, then the total is clamped to ±max with its sign
                // kept: scale 2 and dx 30 from 0 give 60, clamped to 50 if max X is 50; -70
                // becomes -50.
                posX += dx * ratio;
                posY += dy * ratio;
                posX = Math.min(Math.abs(posX), CanvasOffsets.getMaxOffsetX()) * Math.signum(posX);
                posY = Math.min(Math.abs(posY), CanvasOffsets.getMaxOffsetY()) * Math.signum(posY);

                // Moving the anchor makes the next move add only its new step, not the distance
                // from the first down point.
                downX = moveX;
                downY = moveY;

                //Map the accumulated offsets to the clip's offsets.
                float offsetX = CanvasOffsets.toClipOffsetX(clipIndex, posX);
                float offsetY = CanvasOffsets.toClipOffsetY(clipIndex, posY);

                VideoEditManager.setClipPosOffset(clipIndex, offsetX, offsetY);

                // While not playing, seeks to the same position so the new offset goes through a
                // seek; during playback no seek is made.
                if (!isPlaying()) {
                    seekTo(position, 1);
                }
                break;

            case MotionEvent.ACTION_UP:
                downX = event.getX();
                downY = event.getY();
                break;

            default:
                break;
        }

        return true;
    }

    private void initPlayback() {
        if (surface == null) {
            return;
        }

        Intent pause = new Intent("com.android.music.musicservicecommand");
        pause.putExtra("command", "pause");
        getContext().sendBroadcast(pause);
        // Without paths the state becomes ERROR and the view stays unplayable.
        if (files == null) {
            state = ERROR;
            if (listener != null) {
                new IllegalArgumentException("File path cannot be null!");
            }
        } else {
            // aFile gets one empty string for each clip but the last; picFile gets one empty entry
            // per clip.
            String[] aFile = new String[files.length - 1];
            String[][] picFile = new String[files.length][1];

            final int length = files.length;
            for (int i = 0; i < length; i++) {
                if (i < length - 1) {
                    aFile[i] = "";
                }

                picFile[i][0] = "";
            }

            // Only the two exact float values map to codes 3 and 1; any other frameRatio,
            // including 1.0 and the default 0, gives 0.
            int ratio = 0;
            if (frameRatio != 1.0f) {
                if (frameRatio == 1.7777778f) {
                    ratio = 3;
                } else if (frameRatio == 1.3333334f) {
                    ratio = 1;
                }
            }
            VideoEditManager.createScene(files, aFile, picFile, ratio);

            // Order is scene, renderer, then fit mode 1 for each clip, all before any seek.
            VideoEditManager.renderInit(surface, surfaceWidth, surfaceHeight);

            for (int i = 0, l = files.length; i < l; i++) {
                VideoEditManager.setClipFitMode(i, 1);
            }

            state = PREPARED;

            // With a full range, each surface setup moves the position back to the range start;
            // otherwise the saved position is kept.
            if (startPosition != -1 && endPosition != -1) {
                position = startPosition;
            }

            // PREPARED counts as playable, so this seek runs and leaves the state PAUSED before
            // onPrepared is called.
            seekTo(position, 1);

            if (listener != null) {
                listener.onPrepared();
            }
        }
    }

    /**
     * PREPARED, STARTED, PAUSED and COMPLETED all count as playable.
     */
    private static boolean isPlayable() {
        return state != ERROR && state != UNINITIATED;
    }
}
