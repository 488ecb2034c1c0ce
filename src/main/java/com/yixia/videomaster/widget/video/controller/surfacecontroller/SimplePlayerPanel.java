/*
 * Editor panel whose whole area and play button toggle the bound ClipPlayer between playing and
 * paused. Of the VideoPlayerControl calls, stop hides the play button, and release shows it again
 * and reports a pause. start, seekTo and prepare only forward to the completion, panel and
 * progress listeners, while pause, setSpeed and setVolume do nothing.
 */
package com.yixia.videomaster.widget.video.controller.surfacecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.PlayerPanelListener;
import unnamed.PlayerProgressListener;
import unnamed.VideoPlayerControl;

public class SimplePlayerPanel extends FrameLayout implements VideoPlayerControl {


    private ImageView playButton;
    private CompletionListener showListener;

    ClipPlayer clipPlayer;

    private PlayerPanelListener progressListener;

    private PlayerProgressListener dragListener;

    public SimplePlayerPanel(Context context) {
        this(context, null);
    }

    public SimplePlayerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as root returns the panel itself, so this listener makes a tap
        // anywhere on the panel toggle playback; a tap on the button goes to the button's own
        // listener.
        View view = inflate(context, R.layout.view_simple_video_editor_panel, this);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners need setDataSource to have supplied a player before the first
                // tap.
                if (clipPlayer.isPlaying()) {
                    clipPlayer.pause();
                } else {
                    clipPlayer.start();
                }
            }
        });
        playButton = (ImageView) view.findViewById(R.id.view_simple_video_editor_play);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clipPlayer.isPlaying()) {
                    clipPlayer.pause();
                } else {
                    clipPlayer.start();
                }
            }
        });
    }

    @Override
    public final void start() {
        if (showListener != null) {
            showListener.onCompletion();
        }
    }

    @Override
    public final void pause() {
    }

    @Override
    public final void stop() {
        // INVISIBLE keeps the button's space, so the rest of the layout stays where it is.
        playButton.setVisibility(INVISIBLE);
    }

    @Override
    public final void seekTo(float position) {
        if (progressListener != null) {
            progressListener.onPlayPositionChanged(position);
        }
    }

    @Override
    public final void release() {
        playButton.setVisibility(VISIBLE);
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
            // Reports a fixed offset of 0, since this panel keeps no offset of its own.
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
