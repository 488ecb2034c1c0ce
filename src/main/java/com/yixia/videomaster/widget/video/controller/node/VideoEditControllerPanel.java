/*
 * Video edit controller overlay that shows and hides a node seek bar panel and a play button.
 * Styled attributes read at construction decide whether the default controller layout is inflated
 * and whether the seek bar starts visible. onFinishInflate then wires the touch frame, the seek
 * bar and the play button. bindPlayer must run before controls can be scheduled, because it
 * creates the ControlHandler that showControlsFor uses for delayed messages. The panel registers
 * itself as the frame's touch listener, and onTouched shows the controls again for two seconds.
 */
package com.yixia.videomaster.widget.video.controller.node;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.textureview.TouchableFrameLayout;

import unnamed.ControlHandler;
import unnamed.ControlView;
import unnamed.ControllerListener;
import unnamed.ControllerStateListener;
import unnamed.ControllerStyleables;
import unnamed.RefreshableControls;
import unnamed.ProgressControls;
import unnamed.VideoPlayer;

/**
 * 视频编辑页面面板。
 */
public class VideoEditControllerPanel extends FrameLayout implements ControllerListener, ControlView, RefreshableControls, ProgressControls {
    private ControlHandler handler;
    private VideoPlayer player;
    /**
     * Tracks whether the play button is currently shown, so show and hide change its visibility
     * only on a transition.
     */
    private boolean hintShown = true;
    private int mode = 0;
    private boolean seekBarVisible = true;
    private ImageView playButton;
    private FrameLayout container;
    NodeSeekBarPanel seekBarPanel;
    ControllerListener parentListener;
    private ControllerStateListener controlsListener;
    /**
     * Package-visible flag that the next play button click clears.
     */
    boolean pendingAction = false;

    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            seekBarPanel.refresh();

            if (pendingAction) {
                ControllerListener listener = parentListener;
                pendingAction = false;
            }
        }
    };

    public VideoEditControllerPanel(Context context) {
        this(context, null);
    }

    public VideoEditControllerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.getTheme()
                .obtainStyledAttributes(attrs, ControllerStyleables.SimplePlayerControllerPanel, 0, 0);

        try {
            // Attribute index 0 is the mode (0 inflates the default layout) and index 1 the seek
            // bar visibility, defaulting to true; recycle runs even if reading fails.
            mode = array.getInteger(0, 0);
            seekBarVisible = array.getBoolean(1, true);
        } finally {
            array.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mode == 0) {
            // In any other mode the controller views must already come from the layout that
            // inflates this panel.
            inflate(getContext(), R.layout.video_node_controller, this);
        }

        ((TouchableFrameLayout) findViewById(R.id.video_controller_frame)).touchListener = this;
        container = (FrameLayout) findViewById(R.id.progress_layout);
        // The seek bar view must be a VideoNodeSeekBarPanel or the cast fails.
        seekBarPanel = (VideoNodeSeekBarPanel) findViewById(R.id.video_node_seek_bar);
        if (seekBarVisible) {
            seekBarPanel.setVisibility(View.VISIBLE);
        } else {
            seekBarPanel.setVisibility(View.INVISIBLE);
        }

        playButton = (ImageView) findViewById(R.id.play);
        playButton.setOnClickListener(playClickListener);
    }

    @Override
    public final void bindPlayer(VideoPlayer player) {
        seekBarPanel.bindPlayer(player);
        this.player = player;
        updatePlayIcon();
        // The handler is created last, after player is set; until then showControlsFor skips both
        // scheduling and icon updates.
        handler = new ControlHandler(this, this.player);
    }

    @Override
    public final void showControlsFor(int delay) {
        seekBarPanel.show();

        if (!hintShown) {
            hintShown = true;
            playButton.setVisibility(View.VISIBLE);
        }

        if (handler != null) {
            updatePlayIcon();
            // Message 0 is posted after delay ms, replacing any pending one; a delay of 0 posts
            // nothing and leaves pending messages in place.
            Message message = handler.obtainMessage(0);

            if (delay != 0) {
                handler.removeMessages(0);
                handler.sendMessageDelayed(message, (long) delay);
            }

            if (controlsListener != null) {
                controlsListener.onControllerStateChanged(true);
            }

        }
    }

    @Override
    public final void showControls() {
        showControlsFor(2000);
    }

    @Override
    public final void onPlay() {

    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onProgressUpdate() {
        seekBarPanel.updateProgress();
    }

    @Override
    public final void hideControls() {
        seekBarPanel.hide();
        // With no handler yet, the early return skips both clearing hintShown and notifying
        // controlsListener.
        if (hintShown) {
            try {
                if (null == handler) {
                    return;
                }

                playButton.setVisibility(View.INVISIBLE);
            } catch (IllegalArgumentException ignored) {
            }

            hintShown = false;
        }

        if (controlsListener != null) {
            controlsListener.onControllerStateChanged(false);
        }
    }

    @Override
    public final void onTouched() {
        showControlsFor(2000);
    }

    /**
     * Needs a bound player whenever the play button exists; shows the stop icon while playing and
     * the play icon otherwise.
     */
    private void updatePlayIcon() {
        if (null != playButton) {
            if (this.player.isPlaying()) {
                playButton.setImageResource(R.drawable.btn_controller_stop);
            } else {
                playButton.setImageResource(R.drawable.btn_controller_play);
            }
        }
    }

}
