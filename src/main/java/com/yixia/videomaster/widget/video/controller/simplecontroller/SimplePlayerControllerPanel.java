/*
 * Play/pause overlay with a seek bar that drives a media player through a ControlHandler. After
 * inflation, bindPlayer hands the player to the seek bar panel, refreshes the icon and builds the
 * handler. showControlsFor only schedules messages, and hideControls only changes the container,
 * once that handler exists. showControlsFor starts the seek bar's progress updates and queues
 * message 0 after the timeout. refreshControls either sends message 1 at once or shows the
 * controls again. The play/pause click listener ties both together: pausing shows the controls and
 * starting hides them.
 */
package com.yixia.videomaster.widget.video.controller.simplecontroller;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.controller.SeekBarPanel;
import com.yixia.videomaster.widget.video.textureview.TouchableFrameLayout;

import unnamed.ControlHandler;
import unnamed.ControlView;
import unnamed.ControllerStateListener;
import unnamed.ControllerStyleables;
import unnamed.MediaPlayerControl;
import unnamed.RefreshableControls;
import unnamed.ProgressControls;

/**
 * Overlay that shows play/pause and a seek bar. showControlsFor shows the controls, hideControls
 * hides them, and controlsVisible records which state is current so each method only toggles the
 * container when the state changes.
 */
public class SimplePlayerControllerPanel extends FrameLayout implements ControlView, RefreshableControls, ProgressControls {
    private static final String TAG = SimplePlayerControllerPanel.class.getSimpleName();

    MediaPlayerControl player;

    /**
     * Starts true, so the first hideControls call hides the container and the first
     * showControlsFor call leaves it as it is.
     */
    private boolean controlsVisible = true;
    private FrameLayout controlsContainer;
    private ImageView playPauseButton;
    private ControllerStateListener visibilityListener;
    private SeekBarPanel seekBarPanel;

    public SimplePlayerControllerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Styled attribute 0 selects the layout type and attribute 1 the seek bar visibility; the
        // array is recycled in finally even if a read throws.
        TypedArray ta = (context.getTheme().obtainStyledAttributes(attrs, ControllerStyleables
                .SimplePlayerControllerPanel, 0, 0));
        try {
            layoutType = ta.getInteger(0, 0);
            seekBarVisible = ta.getBoolean(1, true);
        } finally {
            ta.recycle();
        }
    }

    /**
     * Although declared after the constructor, this initializer and the one for seekBarVisible run
     * before the constructor body, so the attribute values read there are not overwritten.
     */
    private int layoutType = 0;

    public SimplePlayerControllerPanel(Context context) {
        this(context, null);
    }

    private boolean seekBarVisible = true;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only layout type 0 inflates the default layout; any other type relies on the ids looked
        // up below already existing among the panel's children.
        if (layoutType == 0) {
            View.inflate(getContext(), R.layout.simple_player_controller_panel, this);
        }
        TouchableFrameLayout touchLayout = (TouchableFrameLayout) findViewById(R.id
                .simple_player_controller_touch_layout);
        touchLayout.touchListener = this;
        controlsContainer = (FrameLayout) findViewById(R.id.mediacontroller_control);
        seekBarPanel = (SimpleSeekBar) findViewById(R.id.simple_player_progress_panel_progress_seek_bar);
        if (seekBarVisible) {
            seekBarPanel.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the seek bar's space in the layout.
            seekBarPanel.setVisibility(INVISIBLE);
        }
        playPauseButton = (ImageView) findViewById(R.id.mediacontroller_play_pause);
        playPauseButton.setOnClickListener(playPauseListener);
    }

    @Override
    public final void bindPlayer(MediaPlayerControl player) {
        // Each call replaces the handler with a new one for this player, and the icon is set from
        // the player's current playing state.
        seekBarPanel.bindPlayer(player);
        this.player = player;
        updatePlayIcon();
        handler = new ControlHandler(this, this.player);
    }

    @Override
    public final void showControlsFor(int timeout) {
        seekBarPanel.startProgressUpdates();
        playPauseButton.setOnClickListener(playPauseListener);
        playPauseButton.setVisibility(VISIBLE);
        if (!controlsVisible) {
            controlsVisible = true;
            controlsContainer.setVisibility(VISIBLE);
        }
        updatePlayIcon();
        if (handler != null) {
            // Message 0 is queued only for a non-zero timeout, after any pending one is removed; a
            // timeout of 0 leaves an earlier scheduled message 0 in place, and showControls queues
            // it 4000 ms ahead.
            Message message = handler.obtainMessage(0);
            if (timeout != 0) {
                handler.removeMessages(0);
                handler.sendMessageDelayed(message, timeout);
            }
            // The listener is told only when a handler exists, so before bindPlayer the controls
            // appear without notification.
            if (visibilityListener != null) {
                visibilityListener.setControlsVisible(true);
            }
        }
    }

    @Override
    public final void showControls() {
        showControlsFor(4000);
    }

    @Override
    public final void hideControls() {
        seekBarPanel.stopProgressUpdates();
        playPauseButton.setVisibility(INVISIBLE);
        // With no handler, the early return skips both marking the controls hidden and notifying
        // the listener, although the seek bar updates and the button were already stopped and
        // hidden above.
        if (controlsVisible) {
            try {
                if (null == handler) {
                    return;
                }
                controlsContainer.setVisibility(INVISIBLE);
            } catch (IllegalArgumentException ex) {
            }
            controlsVisible = false;
        }
        if (visibilityListener != null) {
            visibilityListener.setControlsVisible(false);
        }
    }

    @Override
    public final void onPlaybackStarted() {
        seekBarPanel.onPlaybackStarted();
    }

    @Override
    public final void onPause() {
        seekBarPanel.onPause();
    }

    @Override
    public final void onPlaybackCompleted() {
        seekBarPanel.onPlaybackCompleted();
    }

    private final OnClickListener playPauseListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null != player) {
                // Pausing keeps the controls on screen for 4000 ms and removes any pending message
                // 1; starting hides them; then the icon follows the player's new state.
                if (player.isPlaying()) {
                    player.pause();
                    showControlsFor(4000);
                    handler.removeMessages(1);
                } else {
                    player.start();
                    hideControls();
                }
                updatePlayIcon();
            }
        }
    };

    void updatePlayIcon() {
        if (playPauseButton != null && player != null) {
            if (player.isPlaying()) {
                playPauseButton.setImageResource(R.drawable.simple_player_pause_selector);
            } else {
                playPauseButton.setImageResource(R.drawable.simple_player_start_selector);
            }
        }
    }

    ControlHandler handler;

    @Override
    public final void refreshControls() {
        // When visible, message 1 is sent at once; when hidden, the controls are shown for 4000
        // ms, which also restarts the seek bar's progress updates.
        if (controlsVisible) {
            if (handler != null) {
                handler.sendEmptyMessage(1);
            }
        } else {
            showControlsFor(4000);
        }
    }
}
