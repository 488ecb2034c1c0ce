/*
 * Plays a sequence of clip segments, each described by a TransitionData, through a
 * MediaPlayerControl, and shows the progress on a node seek bar with played and total time labels.
 * bindPlayer must run before refresh or any seek, because those use player and progressHandler
 * directly. Polling starts when message 1 is posted to progressHandler. updateProgress either
 * detects that the current segment has ended and calls switchToSegment to load the next clip, or
 * maps the player position to a per-mille step inside the current node. segmentIndex, transitions
 * and segmentDurations are shared by every method and must be set before playback.
 */
package com.yixia.videomaster.widget.video.controller.node;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.TransitionData;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import unnamed.MediaPlayerControl;
import unnamed.ProgressChangeListener;
import unnamed.ProgressPollHandler;

public class VideoNodeSeekBarPanel extends NodeSeekBarPanel {

    public int stepSize = 1;
    public int maxProgress = 1000;

    private TextView totalTimeView;
    private TextView currentTimeView;
    private ImageButton playButton;
    private StringBuilder timeBuilder;
    private Formatter timeFormatter;

    /**
     * Index into transitions and segmentDurations of the clip now loaded in the player; only
     * switchToSegment changes it.
     */
    int segmentIndex = 0;
    private ArrayList<TransitionData> transitions;
    /**
     * Per-segment durations in ms, summed into totalDuration and divided by 1000 to get the length
     * of one progress step.
     */
    private int[] segmentDurations;


    private int totalDuration = 0;
    /**
     * Set when switchToSegment is asked to go past the last segment; the next play click then
     * reloads the first segment.
     */
    boolean playbackEnded = false;

    MediaPlayerControl player;

    VideoNodeSeekBar seekBar;

    /**
     * Copied from segmentIndex on each switch; updateSegmentMarkers moves it one ahead when it
     * matches the index it is given.
     */
    int currentSegment;


    /**
     * Time last passed to switchToSegment; updateSegmentMarkers fills the node when it is -1.
     */
    private int seekPosition;

    public VideoNodeSeekBarPanel(Context context) {
        super(context);
    }

    public VideoNodeSeekBarPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * refresh toggles the player first, then an ended sequence is reloaded from segment 0 at time
     * 0, because switchToSegment adds one to -1.
     */
    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            refresh();

            if (playbackEnded) {
                switchToSegment(-1, 0);
                playbackEnded = false;
            }
        }
    };


    /**
     * Created in bindPlayer; message 1 asks for a progress update and is removed while the user
     * drags, so polling does not move the thumb under the finger.
     */
    ProgressPollHandler progressHandler;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 播放按钮, 已经播放的时间, 进度bar, 和一共的时间
        View inflate = inflate(getContext(), R.layout.video_node_seekbar_panel, this);
        this.totalTimeView = (TextView) inflate.findViewById(R.id.total_time);
        this.currentTimeView = (TextView) inflate.findViewById(R.id.played_time);
        this.playButton = (ImageButton) inflate.findViewById(R.id.play_button);
        this.playButton.setOnClickListener(playClickListener);

        seekBar = (VideoNodeSeekBar) inflate.findViewById(R.id.seek_bar);
        // Progress inside a node is per mille, which matches the 1000 steps used by
        // seekWithinSegment and updateProgress.
        seekBar.maxPercent = 1000;
        seekBar.seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekWithinSegment(progress);
                }
            }

            @Override
            public final void onStartTrackingTouch(SeekBar seekBar) {
                // Stops polling for the duration of the drag.
                progressHandler.removeMessages(1);
            }

            @Override
            public final void onStopTrackingTouch(SeekBar seekBar) {
                // Updates the bar once right away, then restarts polling.
                updateProgress();

                progressHandler.sendEmptyMessage(1);
            }
        };
        seekBar.nodeListener = new ProgressChangeListener() {
            /**
             * @param fromUser 表示是否是用户手动拖动
             */
            @Override
            public final void onProgressChanged(int segmentIndx, int progress, boolean fromUser) {
                // Only a user drag into another node switches clips. Passing segmentIndx - 1 loads
                // segmentIndx at 1000 ms, since switchToSegment adds one. A forward move resets
                // the node markers and a backward move fills the node, then the drag progress is
                // applied inside the new clip.
                if ((fromUser) && segmentIndx != segmentIndex) {
                    boolean forward = segmentIndx > segmentIndex;
                    player.getDuration();
                    switchToSegment(segmentIndx - 1, 1000);

                    if (seekBar != null) {
                        if (forward) {
                            updateSegmentMarkers(segmentIndx);
                        } else {
                            seekBar.setProgressAtNode(1000, segmentIndx);
                        }
                    }

                    seekWithinSegment(progress);
                }
            }
        };

        // formatTime reuses this builder; the formatter appends to it, so it is cleared before
        // each call.
        this.timeBuilder = new StringBuilder();
        this.timeFormatter = new Formatter(timeBuilder, Locale.getDefault());
    }

    @Override
    public final void refresh() {
        // Starting playback also starts polling; the icon is updated afterwards so it matches the
        // new state.
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();

            startProgressUpdates();
        }
        updatePlayButton();
    }

    public final void updatePlayButton() {
        if (playButton != null) {
            if (player.isPlaying()) {
                playButton.setImageResource(R.drawable.edit_preview_pause_btn);
            } else {
                playButton.setImageResource(R.drawable.edit_preview_play_btn);
            }
        }
    }

    public static void placeholder() {
    }

    // 切换到 index 之后的那个视频分段并 seek 到 time, -1 表示从第一个视频开始播放;
    // 已是最后一个分段时标记播放结束
    public final void switchToSegment(int index, int time) {
        // index is the segment before the target. With three transitions, index 1 loads segment 2,
        // and index 2 only marks the end. After loading, the total and the node x positions are
        // recomputed.
        int nodeIndex = 0;
        if (index < transitions.size() - 1) {
            index += 1;
            player.setCurrentSegment(index);
            player.setVideoPath(transitions.get(index).media.getPath());
            player.seekTo(time);
            int[] durations = this.segmentDurations;
            ArrayList<TransitionData> segments = this.transitions;
            // Recomputed on every switch; durations {3000, 5000} give 8000.
            totalDuration = 0;
            for (int i = 0; i < durations.length; i++) {
                totalDuration += durations[i];
            }
            this.segmentDurations = durations;
            this.transitions = segments;
            segmentIndex = index;
            this.seekPosition = time;
            VideoNodeSeekBar seekBar = this.seekBar;
            seekBar.currentNode = index;
            seekBar.seekPosition = time;
            seekBar.nodeCount = durations.length;
            int durationSum = 0;
            for (int i = 0; i < durations.length; i++) {
                durationSum += durations[i];
            }
            // 按各分段时长占比计算节点的横坐标
            float nodeX = seekBar.padding;
            seekBar.nodePositions.clear();
            for (; nodeIndex < durations.length; nodeIndex++) {
                nodeX += (float) durations[nodeIndex] / durationSum * (seekBar.trackWidth - seekBar.padding * 2);
                seekBar.nodePositions.add((int) nodeX);
            }
            seekBar.rebuildNodes();
            seekBar.invalidate();
            currentSegment = index;
        } else {
            // The player is left as it is; only the flag and the icon change.
            playbackEnded = true;
            updatePlayButton();
        }
    }

    @Override
    public final void bindPlayer(MediaPlayerControl player) {
        // The handler is built with this panel and the player, so it must be rebuilt whenever the
        // player changes.
        this.player = player;
        this.progressHandler = new ProgressPollHandler(this, this.player);
    }

    /**
     * Offset in ms where the rough cut starts: editVideoDuration / 1000 * roughEditStart. Duration
     * 10000 with roughEditStart 250 gives 2500.
     */
    private static int getSegmentStart(TransitionData data) {
        return (int) (data.editVideoDuration / 1000f * data.roughEditStart);
    }

    public final void seekWithinSegment(int progress) {
        // Keeps the target strictly past the segment start, because the search in updateProgress
        // excludes the start itself.
        if (progress == 0) {
            progress = 1;
        }

        // One per-mille step in ms. Duration 5000, start 2500 and progress 400 give a seek to 2500
        // + 5 * 400 = 4500.
        float segmentLength = (float) segmentDurations[segmentIndex] / 1000f;
        TransitionData segment = transitions.get(segmentIndex);
        float segmentStart = (float) getSegmentStart(segment);
        segmentStart = segmentStart + segmentLength * (float) progress;

        if (player != null) {
            player.seekTo((int) segmentStart);
        }

        updateCurrentTime((int) segmentStart, segmentIndex);
    }

    private void updateCurrentTime(int seekProgress, int segmentIndex) {
        int time = 0;

        // Shown time is the durations of all earlier segments plus the given position past the
        // segment's start. Durations {3000, 5000}, index 1, start 0 and position 1200 give 4200,
        // shown as "00:04".
        for (int i = 0; i < segmentIndex; i++) {
            time += segmentDurations[i];
        }

        time += seekProgress - getSegmentStart(transitions.get(segmentIndex));

        if (currentTimeView != null) {
            currentTimeView.setText(formatTime(time));
        }
    }

    /**
     * Resets the given node to 0. After switchToSegment, currentSegment equals the index, so the
     * first branch runs and currentSegment moves one ahead.
     */
    public final void updateSegmentMarkers(int segmentIndex) {
        seekBar.setProgressAtNode(0, segmentIndex);

        if (currentSegment == segmentIndex) {
            currentSegment += 1;
        } else if (currentSegment > segmentIndex) {
            seekBar.setProgressAtNode(1000, segmentIndex);
        }

        if (seekPosition == -1) {
            seekBar.setProgressAtNode(1000, segmentIndex);
        }
    }

    // 不断更新SeekBar和currentTime
    @Override
    public final int updateProgress() {
        // Returns the player position, or 0 when the player or transitions are unset.
        int position = 0;

        if (player != null && transitions != null) {
            position = player.getCurrentPosition();
            int duration = this.player.getDuration();
            TransitionData segment = this.transitions.get(segmentIndex);
            float segmentLength = (float) segment.editVideoDuration / 1000f;
            float segmentEnd = segment.roughEditEnd * segmentLength;
            // editVideoDuration 10000 and roughEditEnd 800 put segmentEnd at 8000, so positions in
            // (7950, 8060] count as the segment end; positions above 9900 count as the video end.
            boolean reachedSegmentEnd = segmentEnd - 50.0F < position && position <= segmentLength + segmentEnd + 50.0F;
            boolean reachedVideoEnd = (segment.editVideoDuration - 100L) < (long) position;

            // 拖动SeekBar之后, player会seek到新的位置, 如果没拖动SeekBar, 在播放视频的时候(视频播放结束后会)会切换到下一个segment
            // 这里判定为播放视频的时候(视频播放结束后), 切换到下一个segment
            if (reachedSegmentEnd || reachedVideoEnd) {
                // Loads the next segment at 1000 ms, or marks the end when this is the last one.
                this.switchToSegment(this.segmentIndex, 1000);
                this.updateSegmentMarkers(this.segmentIndex);
            } else {

                // 设置小黄人的位置
                if (this.seekBar != null && duration > 0) {
                    boolean hasFindProgress = false;
                    VideoNodeSeekBar seekBar = this.seekBar;
                    TransitionData segment1 = this.transitions.get(this.segmentIndex);
                    float segmentLength1 = (float) this.segmentDurations[this.segmentIndex] / 1000f; // 该分段时间长度的千分之一
                    float segmentStart1 = getSegmentStart(segment1); // 该分段开始时间

                    // Finds step k where start + k * len < position <= start + (k + 1) * len. With
                    // start 2500, len 5 and position 2512, the loop stops at k = 2.
                    for (int progressIndex = 0; progressIndex <= 1000; ++progressIndex) {
                        // 查询player.getCurrentPosition的播放时间, 位于哪个分段的进度
                        if (segmentStart1 < (float) position && (float) position <= segmentStart1 + segmentLength1) {
                            seekBar.setProgressAtNode(progressIndex, this.segmentIndex);
                            hasFindProgress = true;
                            break;
                        }

                        segmentStart1 += segmentLength1;
                    }

                    // A position at or before the start, or past all 1001 steps, puts the thumb at
                    // the start of the node.
                    if (!hasFindProgress) {
                        seekBar.setProgressAtNode(0, this.segmentIndex);
                    }
                }

                if (this.totalTimeView != null) {
                    this.totalTimeView.setText(formatTime(this.totalDuration));
                }

                // 设置已经播放时间
                this.updateCurrentTime(position, this.segmentIndex);
            }
        }

        return position;
    }

    @Override
    public final void onPlaybackStarted() {
        this.updatePlayButton();
    }

    @Override
    public final void onPlaybackPaused() {
        this.updatePlayButton();
    }

    /**
     * Does the same advance as the end detection in updateProgress; on the last segment it only
     * sets playbackEnded.
     */
    @Override
    public final void onPlaybackCompleted() {
        player.getDuration();
        switchToSegment(segmentIndex, 1000);

        if (seekBar != null) {
            updateSegmentMarkers(segmentIndex);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(formatTime(totalDuration));
        }
    }

    /**
     * Drops the hours field when it is zero: 65000 ms gives "01:05" and 3725000 ms gives
     * "1:02:05".
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        timeBuilder.setLength(0);
        return hours > 0
                ? timeFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : timeFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Posts the same poll message as startProgressUpdates.
     */
    @Override
    public final void requestProgressUpdate() {
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public final void startProgressUpdates() {
        if (progressHandler != null) {
            progressHandler.sendEmptyMessage(1);
        }
    }

}
