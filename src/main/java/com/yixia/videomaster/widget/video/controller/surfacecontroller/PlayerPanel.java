/*
 * Seek bar panel that mirrors a ClipPlayer, scaling the player's time values by 1000 into bar
 * progress and shifting them by an offset set through setVolume. Calls from the player side redraw
 * it: start and pause recompute total time, progress and clip segment marks, seekTo and setSpeed
 * move the bar and label, and stop and release swap the play button image. In the other direction,
 * the play button toggles the player, and the bar's callback turns progress back into a player
 * position, reports it and seeks. The methods that read clipPlayer need setDataSource to have
 * supplied one first.
 */
package com.yixia.videomaster.widget.video.controller.surfacecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.widget.video.controller.nodesurfaceview.VideoNodeSeekBar;

import unnamed.ClipPlayer;
import unnamed.CompletionListener;
import unnamed.PlayerPanelListener;
import unnamed.PlayerProgressListener;
import unnamed.SeekBarCallback;
import unnamed.TimeFormatter;
import unnamed.VideoPlayerControl;

public class PlayerPanel extends LinearLayout implements VideoPlayerControl {

    private VideoNodeSeekBar seekBar;
    private ImageView playButton;
    private TextView totalTimeView;

    TextView currentTimeView;

    /**
     * Subtracted from player time before it is shown on the bar and added back before seeking; 0
     * unless setVolume sets it.
     */
    float offset;


    public PlayerPanel(Context context) {
        super(context);
    }

    private static final String TAG = PlayerPanel.class.getSimpleName();

    public PlayerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_player_panel, this);
        playButton = (ImageView) findViewById(R.id.mediacontroller_play_pause);
        totalTimeView = (TextView) findViewById(R.id.simple_player_controller_duration);
        currentTimeView = (TextView) findViewById(R.id.simple_player_controller_currenttime);
        seekBar = (VideoNodeSeekBar) findViewById(R.id.play_panel_seekbar);
        playButton.setImageResource(R.drawable.btn_edit_pause_selector);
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
        seekBar.seekListener = new SeekBarCallback() {
            @Override
            public void onSeekChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is clamped to the duration before the offset is added: with offset
                    // 2.5, progress 1500 seeks to 4.0. Dragging seeks with second argument 0, and
                    // release of the bar below with 1.
                    float position = progress / 1000f;
                    position = position > clipPlayer.getDuration() ? clipPlayer.getDuration() : position;
                    position += offset;
                    if (progressListener != null) {
                        progressListener.onSeekBarDragged(position);
                    }
                    clipPlayer.seekTo(position, 0);
                    currentTimeView.setText(TimeFormatter.format(progress));
                }
            }

            @Override
            public void onSeekBarProgress(VideoNodeSeekBar seekBar, int progress) {
                float position = progress / 1000f;
                position = position > clipPlayer.getDuration() ? clipPlayer.getDuration() : position;
                position = position + offset;
                if (progressListener != null) {
                    progressListener.onSeekBarReleased(position);
                }
                clipPlayer.seekTo(position, 1);
                currentTimeView.setText(TimeFormatter.format(seekBar.getProgress()));
            }
        };
    }

    @Override
    public final void start() {
        // The completion listener fires before the panel refreshes; unlike in pause, the computed
        // progress is not range-checked here.
        if (showListener != null) {
            showListener.onCompletion();
        }
        int totalTime = (int) (clipPlayer.getDuration() * 1000);
        totalTimeView.setText(TimeFormatter.format(totalTime));
        // E.g. position 4.0 with offset 2.5 gives progress 1500.
        int progress = Math.round((clipPlayer.getCurrentPosition() - offset) * 1000);
        seekBar.setSegmentWeights(getClipMarks());
        seekBar.maxProgress = totalTime;
        seekBar.setProgress(progress);
    }

    @Override
    public final void pause() {
        if (VideoEditManager.getClipNumbers() >= 0) {
            int totalTime = (int) (clipPlayer.getDuration() * 1000);
            seekBar.maxProgress = totalTime;
            seekBar.setSegmentWeights(getClipMarks());
            int progress = Math.round((clipPlayer.getCurrentPosition() - offset) * 1000);
            // Progress outside 0 up to, but not including, totalTime resets to 0, so with
            // totalTime 10000 a progress of 10000 puts the bar back at the start.
            if (progress >= totalTime || progress < 0) {
                progress = 0;
            }
            seekBar.setProgress(progress);
            totalTimeView.setText(TimeFormatter.format(totalTime));
        }
    }

    @Override
    public final void stop() {

        playButton.setImageResource(R.drawable.btn_edit_play_selector);
    }

    @Override
    public final void seekTo(float position) {
        if (progressListener != null) {
            // The listener receives the position relative to the offset, matching what the bar
            // shows.
            progressListener.onPlayPositionChanged(position - offset);
        }
        int progress = Math.round((position - offset) * 1000);
        seekBar.setProgress(progress);
        currentTimeView.setText(TimeFormatter.format(progress));
    }

    @Override
    public final void release() {
        playButton.setImageResource(R.drawable.btn_edit_pause_selector);
        if (progressListener != null) {
            progressListener.onPlayPaused();
        }
    }

    @Override
    public final void setSpeed(float position) {
        playButton.setImageResource(R.drawable.btn_edit_pause_selector);
        int totalTime = (int) (clipPlayer.getDuration() * 1000);
        // The argument is used as a position; the cast truncates where seekTo rounds, and the
        // segment marks are not refreshed here.
        int progress = (int) ((position - offset) * 1000);
        seekBar.maxProgress = totalTime;

        totalTimeView.setText(TimeFormatter.format(totalTime));
        seekBar.setProgress(progress);
        currentTimeView.setText(TimeFormatter.format(progress));
    }

    @Override
    public final void prepare() {
        if (dragListener != null) {
            dragListener.onProgress(offset, clipPlayer);
        }
    }

    private CompletionListener showListener;

    private PlayerPanelListener progressListener;

    private PlayerProgressListener dragListener;

    @Override
    public final void setDataSource(ClipPlayer player) {
        clipPlayer = player;
        // A null player is stored but triggers no refresh; otherwise pause() syncs the bar and
        // total time with the new player.
        if (clipPlayer != null) {
            int totalTime = (int) (clipPlayer.getDuration() * 1000);
            totalTimeView.setText(TimeFormatter.format(totalTime));
            pause();
        }
    }

    @Override
    public final void setVolume(float left, float right) {
        // Both channels at -1 clear the offset; otherwise the left value becomes the offset and
        // right is ignored.
        if (left == -1 && right == -1) {
            offset = 0;
        } else {
            offset = left;
        }
    }

    ClipPlayer clipPlayer;

    private static float[] getClipMarks() {
        float[] marks;
        // When isAppointPlay() is true, one mark sits at the length of the clip at getPosition,
        // unless getPositionEnd equals getPosition, which gives no marks.
        if (VideoEditParam.isAppointPlay()) {
            if (VideoEditParam.getPositionEnd() == VideoEditParam.getPosition()) {
                marks = null;

            } else {
                marks = new float[1];
                marks[0] = (VideoEditManager.getClipSequenceOut(VideoEditParam.getPosition()) - VideoEditManager.getClipSequenceIn(VideoEditParam.getPosition())) * 1000;
            }
        } else {
            int clipCount = VideoEditManager.getClipNumbers();
            if (clipCount <= 0) {
                marks = null;
            } else {
                // One mark per clip boundary, at each later clip's sequence in-point times 1000:
                // clips starting at 0, 4 and 9 give marks 4000 and 9000. No clips or a
                // non-positive sequence duration give null.
                marks = new float[clipCount - 1];
                if (VideoEditManager.getSequenceDuration() <= 0) {
                    marks = null;
                } else {
                    for (int i = 0; i < clipCount; i++) {
                        if (i != 0) {
                            marks[i - 1] = VideoEditManager.getClipSequenceIn(i) * 1000;
                        }
                    }
                }
            }
        }
        return marks;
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
