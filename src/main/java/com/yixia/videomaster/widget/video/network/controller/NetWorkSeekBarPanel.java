/*
 * Bottom playback bar that mirrors and drives a StreamPlayerControl. onFinishInflate inflates the
 * bar into this frame, wires the seek bar and the play/pause button to the attached player, and
 * creates the formatter shared by every time label. Player callbacks set the button icon, the seek
 * bar's millisecond range and position, and the two labels. While the user drags, autoUpdate is
 * false and timer message 1 is removed; on release the player seeks by fraction and the message is
 * sent again. attachPlayer has to run before any player callback or touch, since playerControl and
 * presenter are used without null checks.
 */
package com.yixia.videomaster.widget.video.network.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.videomaster.R;

import java.util.Formatter;
import java.util.Locale;

import unnamed.DensityUtils;
import unnamed.DrawableLoader;
import unnamed.StreamPlayerListener;
import unnamed.StreamPlayerControl;
import unnamed.PlaybackTimerHandler;

/**
 * Bottom bar with play/pause, a seek bar and time labels. Seek bar values are milliseconds.
 * getDurationSeconds() gives the total length in seconds and getPositionSeconds() the current
 * position in seconds.
 */
public class NetWorkSeekBarPanel extends FrameLayout implements
        StreamPlayerListener {
    private static final String TAG = NetWorkSeekBarPanel.class.getSimpleName();
    private ImageView playPauseButton;
    TextView currentTimeView;
    private TextView totalTimeView;
    private SeekBar seekBar;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Seconds the user last dragged to. It is written only by user-driven progress changes and
     * read when the drag ends.
     */
    float seekPosition;
    /**
     * False only between the start and end of a drag, so player ticks cannot move the thumb under
     * the finger.
     */
    boolean autoUpdate = true;
    StreamPlayerControl playerControl;
    /**
     * Null until attachPlayer runs. Both the drag handlers here and the controller panel remove
     * and send its message 1.
     */
    PlaybackTimerHandler presenter;
    public NetWorkSeekBarPanel(Context context) {
        super(context);
    }

    public NetWorkSeekBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View contentView = inflate(getContext(),
                R.layout.videomaster_playpanel, this);
        playPauseButton = (ImageView) contentView
                .findViewById(R.id.video_play_pause);
        currentTimeView = (TextView) contentView.findViewById(R.id.video_current_time);
        totalTimeView = (TextView) contentView.findViewById(R.id.video_total_time);
        seekBar = (SeekBar) contentView.findViewById(R.id.video_seek_ctrl_bar);
        // Adds 4dp of padding on the left and right and clears the top and bottom padding.
        int px = (int) DensityUtils.dpToPx(4.0F);
        seekBar.setPadding(px, 0, px, 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Seconds divided by duration gives the fraction. For example, progress 45000 ms
                // becomes 45.0 s, which on a 180 s clip seeks to 0.25.
                playerControl
                        .seekToFraction((seekPosition / (playerControl
                                .getDurationSeconds())));
                // Restarts the updates that were removed when the drag began, then lets ticks move
                // the thumb again.
                presenter.sendEmptyMessage(1);
                autoUpdate = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
                // Stops the periodic updates and blocks onStreamProgress from moving the thumb while
                // the user drags it.
                presenter.removeMessages(1);
                autoUpdate = false;
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                                          boolean fromUser) {
                if (fromUser) {
                    // Progress is in milliseconds, so dividing by 1000 gives seconds. Only user
                    // moves are stored, so the setProgress calls made by onStreamProgress do not
                    // overwrite the seek target.
                    seekPosition = progress / 1000.0f;
                    if (currentTimeView != null) {
                        // During a drag the label follows the thumb rather than the player's
                        // position.
                        currentTimeView.setText(formatTime(progress));
                    }
                }
            }
        });
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button toggles: it pauses when the player reports playing and resumes
                // otherwise.
                if (playerControl.isPlaying()) {
                    playerControl.pause();
                } else {
                    playerControl.resume();
                }
            }
        });
        // A single builder and formatter are reused by every formatTime call, so they must exist
        // before any callback formats a time.
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        currentTimeView.setText(formatTime(0));
        totalTimeView.setText(formatTime(0));

    }

    @Override
    public final void onStreamStarting() {
        if (seekBar != null){
            // The range is the duration in milliseconds; for example, 92.5 s gives a max of 92500.
            seekBar.setMax((int) (playerControl.getDurationSeconds() * 1000.0f));
        }
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_pause));
    }

    @Override
    public final void onStreamProgress(float seconds) {
        // The max is refreshed on every tick, but not during a drag.
        if(seekBar != null && autoUpdate){
            seekBar.setMax((int) (playerControl.getDurationSeconds() * 1000.0f));
        }
        // The labels use the player's own position and duration cut to whole seconds, not the
        // seconds argument. For example, 75.9 s becomes 75 and shows as 01:15.
        final int currentSeconds = (int) playerControl.getPositionSeconds();
        final int totalSeconds = (int) playerControl.getDurationSeconds();
        if(seekBar != null && autoUpdate){
            // The thumb uses the argument converted to milliseconds.
            seekBar.setProgress((int) (seconds * 1000.0f));
        }
        if(currentTimeView != null){
            currentTimeView.setText(formatTime(currentSeconds * 1000));
        }
        if(totalTimeView != null){
            totalTimeView.setText(formatTime(totalSeconds * 1000));
        }

    }

    @Override
    public final void onStreamPaused() {
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_play_small));

    }

    public static void clearOverlay() {
    }

    @Override
    public final void onStreamCompleted() {
        // playerControl is used here before the null check below, so attachPlayer must have run
        // first.
        playerControl.getDurationSeconds();
        // The thumb returns to the start whether or not the player is still running.
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        // Only a player that is still running is paused and rewound to fraction 0, and only then
        // is the current-time label reset.
        if (playerControl != null && playerControl.isRunning()) {
            playerControl.pause();
            playerControl.seekToFraction(0.0F);
            currentTimeView.setText(formatTime(0));
        }
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.ic_play_small));
    }

    @Override
    public final void onStreamFailed() {
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(),
                R.drawable.ic_play_small));

    }

    /**
     * 把以毫秒为单位的时间格式化为 mm:ss 或 h:mm:ss
     */
    private String formatTime(int timeMs) {
        // Splits whole seconds into fields. For example, 3725000 ms becomes 3725 s, which is 1 h,
        // 2 min and 5 s and gives 1:02:05; under an hour, 75000 ms gives 01:15.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The Formatter appends to the shared builder, so the builder is emptied first; without
        // this, each result would carry all earlier ones.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter
                .format("%02d:%02d", minutes, seconds).toString();
    }

    @Override
    public final void attachPlayer(StreamPlayerControl timer) {
        this.playerControl = timer;
        // A new handler is built on every attach, bound to this panel and the new player.
        presenter = new PlaybackTimerHandler(this, this.playerControl);
    }

    @Override
    public final void onStreamBuffering(boolean buffering) {
    }

    @Override
    public final void onStreamStarted() {
    }
}
