/*
 * Shows a media player's position and buffer on a 0 to 1000 bar with elapsed and total time
 * labels, and lets the user seek by dragging. bindPlayer stores the player and creates a
 * PlaybackHandler. startProgressUpdates sends that handler message 1 and stopProgressUpdates
 * removes it, while onProgressTick reads position, duration and buffer from the player and writes
 * them to the bar and labels. A drag pauses the player and removes message 1, seeks on each user
 * change, then restarts playback, ticks once and sends message 1 again.
 */
package com.yixia.videomaster.widget.video.controller.simplecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.controller.SeekBarPanel;

import java.util.Formatter;
import java.util.Locale;

import unnamed.DrawableLoader;
import unnamed.MediaPlayerControl;
import unnamed.PlaybackHandler;

public class SimpleSeekBar extends SeekBarPanel {

    TextView currentTimeView;
    private ImageView playPauseButton;

    private SeekBar progressBar;
    private StringBuilder formatBuilder;
    private Formatter formatter;

    private TextView durationView;

    public SimpleSeekBar(Context context) {
        super(context);
    }

    public SimpleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panelView = View.inflate(getContext(), R.layout.simple_player_progress_panel, this);
        playPauseButton = (ImageView) panelView.findViewById(R.id.mediacontroller_play_pause);
        currentTimeView = (TextView) panelView.findViewById(R.id.simple_player_controller_currenttime);
        durationView = (TextView) panelView.findViewById(R.id.simple_player_controller_duration);
        progressBar = (SeekBar) panelView.findViewById(R.id.play_panel_seekbar);
        // Progress is in thousandths of the duration, so each conversion below multiplies or
        // divides by 1000.
        progressBar.setMax(1000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // These listeners use player and handler without checks, so bindPlayer must run
                // before the user can touch the bar or the button.
                player.pause();
                handler.removeMessages(1);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
                if (!fromuser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }

                long duration = player.getDuration();
                // Maps bar progress to milliseconds: with a 90000 ms duration, progress 250 seeks
                // to 22500 and the label shows 00:22.
                long newposition = (duration * progress) / 1000L;
                player.seekTo((int) newposition);
                if (currentTimeView != null)
                    currentTimeView.setText(formatTime((int) newposition));
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                player.start();
                // Refreshes the bar and labels at once from the new position before the periodic
                // updates resume.
                onProgressTick();
                handler.sendEmptyMessage(1);
            }
        });
        // This button only toggles the player; its drawable changes in onPlaybackStarted, onPause
        // and onPlaybackCompleted, not here.
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    public final void startProgressUpdates() {
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void stopProgressUpdates() {
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    @Override
    public final void onPlaybackStarted() {
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.simple_player_seek_bar_stop_bg));
    }

    @Override
    public final void onPause() {
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.simple_player_seek_bar_start_bg));
    }

    @Override
    public final void onPlaybackCompleted() {
        // On completion, both labels show the full duration and the bar is pinned at its maximum.
        int pos = player.getDuration();
        if (progressBar != null) {
            progressBar.setProgress(1000);
        }
        if (currentTimeView != null)
            currentTimeView.setText(formatTime(pos));
        if (durationView != null)
            durationView.setText(formatTime(pos));
        playPauseButton.setImageDrawable(DrawableLoader.getDrawable(getContext(), R.drawable.simple_player_seek_bar_start_bg));
    }

    @Override
    public final void bindPlayer(MediaPlayerControl control) {
        player = control;
        // A new handler replaces any earlier one on each bind; before the first bind,
        // startProgressUpdates and stopProgressUpdates do nothing.
        handler = new PlaybackHandler(this, player);
    }

    MediaPlayerControl player;

    @Override
    public final int onProgressTick() {
        if (player == null) {
            return 0;
        }

        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (progressBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
            }
            int percent = player.getBufferPercentage();
            // Buffer percentage 0 to 100 is scaled by 10 to the bar's 0 to 1000 range.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(position));
        }
        if (durationView != null) {
            durationView.setText(formatTime(duration));
        }
        // Returns the position read from the player, or 0 when no player is bound.
        return position;
    }

    PlaybackHandler handler;

    private String formatTime(int timeMs) {
        // Integer division drops milliseconds: 3725000 ms gives 1:02:05 and 65000 ms gives 01:05;
        // the hours field appears only from one hour on.
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // The formatter appends to this shared builder, so it is cleared first; the returned
        // string is the builder's new contents.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
