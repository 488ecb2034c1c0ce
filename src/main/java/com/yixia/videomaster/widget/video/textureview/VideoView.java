/*
 * currentState records what the MediaPlayer has reached and targetState what the caller asked for,
 * so a start issued while preparing is carried out in onPrepared. setVideoPath and
 * onAttachedToWindow open a fresh player, and onDetachedFromWindow saves the position into
 * seekWhenPrepared before releasing the player. The surface listener hands the texture's Surface
 * to whichever player exists. Queries made before preparation return -1 or 0, and seeks are held
 * until the player is prepared.
 */
package com.yixia.videomaster.widget.video.textureview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import unnamed.ControlView;
import unnamed.MediaPlayerControl;
import unnamed.RefreshableControls;

/**
 * Plays a video file with a MediaPlayer on this view's texture and reports the playback to the
 * controller panel bound to it. The player is opened at once and gets the surface when it comes.
 */
public class VideoView extends TextureView implements MediaPlayerControl {
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_PLAYBACK_COMPLETED = 5;

    public MediaPlayer mediaPlayer;
    public int currentState = STATE_IDLE;
    /**
     * What the caller last asked for; onPrepared reads it to begin playback that was requested too
     * early.
     */
    public int targetState = STATE_IDLE;
    /** Told of the playback and bound to this view by attachController. */
    public ControlView controller;
    /** Toggled when the video itself is touched. */
    public RefreshableControls controllerPanel;

    private String path;
    private Surface surface;
    /**
     * Milliseconds to seek to once prepared; 0 means no seek is pending.
     */
    private int seekWhenPrepared;
    private int bufferPercentage;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(surfaceListener);
    }

    public void setVideoPath(String path) {
        this.path = path;
        // Reset so a new path starts at its beginning rather than at a position saved from an
        // earlier detach.
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        // The previous player is reset and released first; mediaPlayer only ever holds the newest
        // one.
        releasePlayer();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(path);
            // When the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            // prepareAsync returns at once; onPrepared later moves the state on, or onError sets
            // STATE_ERROR.
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reopens a player released by an earlier detach; the position saved then is applied in
        // onPrepared.
        if (mediaPlayer == null && path != null && currentState != STATE_ERROR) {
            openVideo();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInPlaybackState()) {
            // Saved so that reattaching resumes where playback stood.
            seekWhenPrepared = mediaPlayer.getCurrentPosition();
        }
        releasePlayer();
        setKeepScreenOn(false);
        super.onDetachedFromWindow();
    }

    /** Binds the controller to this player. */
    public void attachController() {
        if (controller != null) {
            controller.bindPlayer(this);
            controller.setEnabled(isInPlaybackState());
        }
    }

    /** Hides the controller's controls. */
    public void hideController() {
        if (controller != null) {
            controller.hideControls();
        }
    }

    /**
     * Prepared, playing, paused and completed count; only in these states are start, pause, seek
     * and position calls passed to the player.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
            setKeepScreenOn(true);
            if (controller != null) {
                controller.onPlaybackStarted();
            }
        }
        // Set even when not yet prepared, so onPrepared starts playback later.
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
            setKeepScreenOn(false);
            if (controller != null) {
                controller.onPause();
            }
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        // -1 tells callers the length is not known yet.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
            seekWhenPrepared = 0;
        } else {
            // Held until onPrepared calls seekTo again; a later call overwrites it.
            seekWhenPrepared = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event refreshes the panel, so one tap refreshes it once and not on every
        // move.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && controllerPanel != null) {
            controllerPanel.refreshControls();
        }
        return super.onTouchEvent(event);
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (controller != null) {
                controller.setEnabled(true);
            }
            // The state is now PREPARED, so seekTo reaches the player and clears the pending
            // value.
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            // start() now passes its playback-state check and plays at once.
            if (targetState == STATE_PLAYING) {
                start();
                if (controller != null) {
                    controller.showControls();
                }
            }
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            setKeepScreenOn(false);
            if (controller != null) {
                controller.onPlaybackCompleted();
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    private final SurfaceTextureListener surfaceListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            // Kept in a field so openVideo can give it to players created after the texture
            // appeared.
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            surface.release();
            surface = null;
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    };
}
