/*
 * Overlay over the player. onFinishInflate inflates the top panel into this frame, makes its tap
 * area toggle the controls, makes the seek panel swallow stray touches, and gives the center play
 * button a replay action. As the player's listener, it passes starting, progress, paused and
 * completed events on to the seek panel, toggles the bottom bar on buffering, and reports cover
 * visibility on start and on failure. showControls and hideControls fade the seek panel, start or
 * stop the seek panel's timer message 1 and tell videoListener. Both do nothing while the center
 * play button is visible.
 */
package com.yixia.videomaster.widget.video.network.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.ControllerStateListener;
import unnamed.StreamPlayerListener;
import unnamed.CoverVisibilityListener;
import unnamed.StreamPlayerControl;

/**
 * Overlay with a tap area that toggles the controls, a center play button and the seek panel. Most
 * StreamPlayerListener calls are forwarded to the seek panel.
 */
public class NetworkPlayerControllerPanel extends FrameLayout implements
        StreamPlayerListener {
    public ControllerStateListener videoListener;
    public CoverVisibilityListener visibilityListener;
    ImageView playButton;
    private NetWorkSeekBarPanel seekBarPanel;
    StreamPlayerControl playerControl;
    private boolean completed = false;
    private View bottomBar;
    /**
     * Starts as true so that the hideControls call in attachPlayer really hides the seek panel the
     * first time.
     */
    boolean controlsShown = true;
    private static final String TAG = NetworkPlayerControllerPanel.class
            .getSimpleName();

    public NetworkPlayerControllerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkPlayerControllerPanel(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflate(getContext(), R.layout.videomaster_paneltop, this);

        FrameLayout controlsTop = (FrameLayout) findViewById(R.id.tap_panel);
        controlsTop.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (controlsShown) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        });


        seekBarPanel = (NetWorkSeekBarPanel) findViewById(R.id.video_seek_panel);
        // Touches that no child of the seek panel handles are consumed here, so taps on empty
        // parts of the bar do not fall through to views behind it.
        seekBarPanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        playButton = (ImageView) findViewById(R.id.application_layout_play_control);
        // showControls assigns this same listener again.
        playButton.setOnClickListener(playClickListener);
        bottomBar = findViewById(R.id.panel_bottom_play);
    }


    private final OnClickListener playClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            // Starting from the center button hides it. onStreamProgress keeps it hidden while isPlaying()
            // reports true.
            playerControl.replay();
            playButton.setVisibility(View.GONE);
        }
    };

    @Override
    public final void attachPlayer(StreamPlayerControl playbackTimer) {
        // The seek panel is attached first so that its presenter exists when hideControls removes
        // the timer message.
        completed = false;
        seekBarPanel.attachPlayer(playbackTimer);
        playerControl = playbackTimer;
        hideControls();
    }

    public final void showControls() {
        // The center button is made visible on completion or failure. While it shows, taps leave
        // the controls as they are, both here and in hideControls.
        if (playButton.getVisibility() == View.VISIBLE) {
            return;
        }
        if (seekBarPanel.presenter != null) {
            // Resumes the seek panel's periodic updates, which hideControls stopped.
            seekBarPanel.presenter.sendEmptyMessage(1);
        }
        playButton.setOnClickListener(playClickListener);
        if (!controlsShown) {
            controlsShown = true;
            seekBarPanel.setVisibility(View.VISIBLE);
            seekBarPanel.setAlpha(0f);
            // Fades the panel from fully transparent to opaque over 300 ms.
            seekBarPanel.animate().alpha(1f).setDuration(300).start();
        }
        if (videoListener != null) {
            videoListener.setControlsVisible(true);
        }
    }

    public final void hideControls() {
        if (playButton.getVisibility() == View.VISIBLE) {
            return;
        }
        if (seekBarPanel.presenter != null) {
            // No updates stay scheduled while the bar is hidden.
            seekBarPanel.presenter.removeMessages(1);
        }
        if (controlsShown) {
            seekBarPanel.setVisibility(View.INVISIBLE);
            hideSeekBar();
            controlsShown = false;
        }
        if (videoListener != null) {
            videoListener.setControlsVisible(false);
        }
    }

    @Override
    public final void onStreamBuffering(boolean buffering) {
        // The bottom bar is visible only while buffering.
        if (buffering) {
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            bottomBar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStreamStarted() {
        NetWorkSeekBarPanel.clearOverlay();
        if (visibilityListener != null) {
            // false removes the cover image in NetworkVideoLayout.
            visibilityListener.onCoverVisibilityChanged(false);
        }
    }

    @Override
    public final void onStreamStarting() {
        seekBarPanel.onStreamStarting();
    }

    @Override
    public final void onStreamProgress(float seconds) {
        // playerControl is used unchecked here, so attachPlayer must come first. The center button
        // is hidden on every tick in which the player reports playing.
        if (playerControl.isPlaying()) {
            playButton.setVisibility(View.GONE);
        }
        seekBarPanel.onStreamProgress(seconds);
    }

    @Override
    public final void onStreamPaused() {
        seekBarPanel.onStreamPaused();
    }

    @Override
    public final void onStreamCompleted() {
        seekBarPanel.onStreamCompleted();
        // Completion shows the replay button and hides the seek panel without changing
        // controlsShown. Until a replay hides the button again, taps on the tap area are ignored.
        playButton.setVisibility(View.VISIBLE);
        seekBarPanel.setVisibility(View.INVISIBLE);
        hideSeekBar();
        if (videoListener != null) {
            videoListener.setControlsVisible(false);
        }
    }

    @Override
    public final void onStreamFailed() {
        // Failure leaves the center button, whose click calls replay, showing, and hides the seek
        // panel.
        playButton.setVisibility(View.VISIBLE);
        completed = true;
        showControls();
        seekBarPanel.setVisibility(View.INVISIBLE);
        hideSeekBar();
        if (visibilityListener != null) {
            // true brings back the cover image when the stream fails.
            visibilityListener.onCoverVisibilityChanged(true);
        }
    }

    /**
     * Only the alpha is animated, from 1 to 0 over 300 ms; visibility is left to the callers.
     */
    private void hideSeekBar() {
        seekBarPanel.setAlpha(1f);
        seekBarPanel.animate().alpha(0f).setDuration(300).start();
    }
}
