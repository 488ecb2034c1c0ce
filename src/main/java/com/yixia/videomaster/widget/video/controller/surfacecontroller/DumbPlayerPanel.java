/*
 * Keeps the listeners and clip it is given and passes a few VideoPlayerControl calls straight on
 * to those listeners, holding no playback state of its own.
 */
package com.yixia.videomaster.widget.video.controller.surfacecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.PlayerPanelListener;
import unnamed.PlayerProgressListener;
import unnamed.VideoPlayerControl;

/**
 * 无任何功能的播放器控制面板
 */
public class DumbPlayerPanel extends FrameLayout implements VideoPlayerControl {

    /**
     * Set by setOnCompletionListener and fired from start, not from any completion event.
     */
    private CompletionListener showListener;

    /**
     * Held only to be passed to the progress listener in prepare; null until setDataSource is
     * called.
     */
    private ClipPlayer clipPlayer;

    /**
     * Registered through setOnErrorListener; receives positions from seekTo and a pause notice
     * from release.
     */
    private PlayerPanelListener progressListener;

    /**
     * Registered through setOnProgressListener; prepare hands it the stored clip.
     */
    private PlayerProgressListener dragListener;

    public DumbPlayerPanel(Context context) {
        this(context, null);
    }

    public DumbPlayerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only forwards calls to listeners. start fires completion, seekTo and release go to the player
     * panel listener, and prepare reports offset 0.
     */
    @Override
    public final void start() {
        if (showListener != null) {
            showListener.onCompletion();
        }
    }

    /**
     * Empty, like stop, setSpeed and setVolume: there is no state here for them to change.
     */
    @Override
    public final void pause() {

    }

    @Override
    public final void stop() {

    }

    @Override
    public final void seekTo(float position) {
        if (progressListener != null) {
            progressListener.onPlayPositionChanged(position);
        }
    }

    @Override
    public final void release() {
        if (progressListener != null) {
            progressListener.onPlayPaused();
        }
    }

    @Override
    public final void setSpeed(float speed) {

    }

    @Override
    public final void prepare() {
        if (dragListener != null) {
            dragListener.onProgress(0, clipPlayer);
        }
    }

    @Override
    public final void setDataSource(ClipPlayer clip) {
        clipPlayer = clip;
    }

    @Override
    public final void setVolume(float left, float right) {

    }

    @Override
    public final void setOnErrorListener(PlayerPanelListener listener) {
        progressListener = listener;
    }

    @Override
    public final void setOnProgressListener(PlayerProgressListener listener) {
        dragListener = listener;
    }

    @Override
    public final void setOnCompletionListener(CompletionListener listener) {
        showListener = listener;
    }
}
