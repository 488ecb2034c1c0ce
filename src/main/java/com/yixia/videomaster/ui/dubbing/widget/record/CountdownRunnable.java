/*
 * Runs the countdown before a voice recording and then drives the recording, reading and writing
 * the fields of the RecordLayout it holds. Each run lowers the layout's countdown and reposts
 * itself one second later until the count reaches zero. At zero it mutes the music stream and
 * starts engine recording into a timestamped m4a file in the project folder. It then swaps in a
 * new Handler that runs a 25 ms progress task, which updates the elapsed-time label and the
 * layout's MusicMark until the maximum duration is reached or RecordLayout.stopRecording cancels
 * it.
 */
package com.yixia.videomaster.ui.dubbing.widget.record;

import android.media.AudioManager;
import android.os.Handler;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;

import unnamed.RecordTimelineManager;
import unnamed.StoragePaths;
import unnamed.TimeFormatter;

/**
 * 录音 计时Runnable
 *
 */
public final class CountdownRunnable implements Runnable {
    /**
     * Owner of all shared recording state; the counters, handler, mark and listener read here are
     * the same fields RecordLayout.stopRecording uses.
     */
    final RecordLayout layout;

    public CountdownRunnable(RecordLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        // Decrements before testing, so a countdown of 3 reposts twice (showing 2, then 1) and
        // starts recording on the third run.
        layout.countdown--;
        if (layout.countdown == 0) {
            // Clears any pending countdown tick on the current handler before that handler is
            // replaced below.
            layout.handler.removeCallbacks(this);
            // The saved level is restored by stopRecording, and only when it is greater than zero.
            layout.savedVolume = layout.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            layout.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0,
                    AudioManager.FLAG_VIBRATE);
            if (layout.recordListener != null) {
                layout.recordListener.onRecordStarted();
            }

            layout.recordPath = StoragePaths.getProjectPath();
            // Gives a path like "<project>/RECORD_<millis>.m4a", so each take gets its own file
            // name.
            layout.recordPath = layout.recordPath + "/RECORD_" + System.currentTimeMillis() + ".m4a";
            VideoEditManager.startRecordVoice(layout.recordPath, layout.music.getStart() / 10f);

            // The mark's title is the localized record title followed by the next index from
            // RecordTimelineManager.
            layout.music.setTitle(layout.getContext().getString(R.string.record_title) + RecordTimelineManager.nextRecordIndex());

            layout.handler = new Handler();
            layout.progressTask = new Runnable() {
                @Override
                public void run() {

                    //当前播放如果小于当前播放时间，覆盖
                    if (layout.playPositionMs < (long) (VideoEditManager.getCurrentPlayProgress() * 1000f)) {
                        layout.playPositionMs = (long) (VideoEditManager.getCurrentPlayProgress() * 1000f);
                    } else {
                        layout.playPositionMs += 2;
                    }
                    // The label shows time elapsed since the mark's start offset, not the absolute
                    // play position.
                    layout.recordDuration = layout.playPositionMs - layout.startOffset;
                    new StringBuilder("getDurationChineseTwo").append(layout.getContext().getResources().getString(R.string.record_time))
                            .append(TimeFormatter.format((int) layout.recordDuration));
                    layout.timeText.setText(layout.getContext().getResources().getString(R.string.record_time) + TimeFormatter.format((int) layout.recordDuration));
                    // Reposts before the stop checks; stopRecording removes progressTask
                    // callbacks, which cancels this pending post.
                    layout.handler.postDelayed(this, 25);

                    if (layout.music.getMaxDuration() <= layout.recordDuration) {
                        layout.stopRecording();
                        return;
                    }

                    // Once a stop has been requested, the label still ticks but the mark is no
                    // longer changed.
                    if (layout.stopRequested) {
                        return;
                    }

                    long playPositionMS = (long) (VideoEditManager.getCurrentPlayProgress() * 1000f);

                    // Before playback passes the mark's start, the mark is left untouched.
                    if (playPositionMS <= layout.startOffset) {
                        return;
                    }

                    layout.playProgress = playPositionMS / 1000f;

                    // Recomputed from the raw engine position rather than the smoothed one. For
                    // example, startOffset 2000 and engine 2.5 s give 500, so the end becomes
                    // start + 5.
                    layout.recordDuration = playPositionMS - layout.startOffset;
                    if (layout.music != null) {
                        layout.music.setEnd(layout.music.getStart() + layout.recordDuration / 100f);
                        layout.music.setDraw(true);
                        layout.music.setPath(layout.recordPath);
                        layout.music.setMusicDuration(layout.recordDuration);
                        layout.music.setTrimIn(0f);
                        layout.music.setTrimOut(layout.music.getDuration() / 10f);

                        // Publishes the grown mark to the timeline, then lets the listener redraw.
                        RecordTimelineManager.replaceMark(layout.music);
                        if (layout.recordListener != null) {
                            layout.recordListener.onRecordMarkUpdated();
                        }
                    }
                }
            };
            layout.handler.postDelayed(layout.progressTask, 25);

            // Set after posting; the task first runs 25 ms later on this same thread, so it
            // already sees this offset.
            layout.startOffset = (long) (layout.music.getStart() * 100f);

            layout.recordDuration = (long) (VideoEditManager.getCurrentPlayProgress() * 1000f) - layout.startOffset;
            layout.music.setMusicType(2);
            // Lets stopRecording finalize the engine recording and changes how clicks on the
            // record button are handled.
            layout.recording = true;
            layout.timeText.setText(layout.getContext().getResources().getString(R.string.record_time) + "0" + "s");

        } else {
            // Count still above zero: show the remaining seconds and tick again in one second.
            layout.handler.postDelayed(this, 1000);
            layout.timeText.setText(layout.countdown + layout.getContext().getResources().getString(R.string.record_countdown));
        }
    }
}
