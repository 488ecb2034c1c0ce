/*
 * A FrameLayout holding the record button and time label, whose fields are the shared state that
 * CountdownRunnable and its progress task read and write during a take. A button click calls
 * stopRecording. It ends the engine recording and adds the file as background music. Takes under
 * the length threshold are discarded, then the listener is notified and the saved music volume is
 * restored.
 */
package com.yixia.videomaster.ui.dubbing.widget.record;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.music.MusicMark;

import java.io.File;

import unnamed.RecordProgressListener;
import unnamed.RecordTimelineManager;
import unnamed.StoragePaths;

public class RecordLayout extends FrameLayout implements View.OnClickListener {

    private View recordButton;
    public TextView timeText;
    /**
     * Decremented once a second by CountdownRunnable; recording starts when it reaches 0.
     */
    public int countdown = 3;
    public MusicMark music;
    String recordPath;
    public RecordProgressListener recordListener;
    /**
     * The mark start times 100, compared against play positions in milliseconds.
     */
    long startOffset = 0;
    long recordDuration = 0;
    /**
     * Set by stopRecording; the progress task stops updating the mark once it is true.
     */
    boolean stopRequested = false;
    boolean recording = false;
    public long playPositionMs = 0;
    float playProgress;
    public Handler handler;
    public Runnable progressTask;
    AudioManager audioManager;
    /**
     * Music-stream volume captured before muting for the take.
     */
    int savedVolume;

    public RecordLayout(Context context) {
        this(context, null);
    }

    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.layout_record_button_new, this);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        stopRequested = false;
        recording = false;
        timeText = (TextView) findViewById(R.id.text_time);
        recordButton = findViewById(R.id.button_record_video);
        recordButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_record_video:
                // While recording, a click is ignored until duration / 10 exceeds 0.5. For
                // example, a duration of 4 gives 0.4 and is ignored, while 6 gives 0.6 and stops.
                // When not recording, a click always stops.
                if ((this.music.getDuration() / 10f > 0.5) || !recording) {
                    stopRecording();
                }
                break;
        }
    }

    public final void stopRecording() {
        this.stopRequested = true;
        // Engine stop and background-music registration happen only for a take still in progress,
        // so a second call does not repeat them.
        if (recording) {
            recording = false;
            VideoEditManager.stopRecordVoice();
            int musicId = VideoEditManager.addBGMusic(recordPath, music.getStart() / 10f);
            music.setMusicId(musicId);
            RecordTimelineManager.replaceMark(music);
        }

        // Cancels the pending progress tick so the mark and label stop changing.
        handler.removeCallbacks(progressTask);
        new StringBuilder("getDuration").append(music.getDuration()).append("Max：").append(music.getMaxDuration())
                .append("RecordTimeline.szie");
        // Discards very short takes. A duration of 3 gives 0.3, so the mark, the engine music and
        // the file are removed. A duration of 0 skips this cleanup.
        if (music.getDuration() / 10f < 0.5 && music.getDuration() > 0) {
            RecordTimelineManager.removeMark(music);
            VideoEditManager.deleteBGMusic(music.getMusicId());
            StoragePaths.deleteRecursively(new File(music.getPath()));
        }
        if (recordListener != null) {
            recordListener.onRecordFinished();
        }

        // A saved level of 0 leaves the stream as it is.
        if (savedVolume > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume,
                    AudioManager.FLAG_VIBRATE);
        }
    }
}
