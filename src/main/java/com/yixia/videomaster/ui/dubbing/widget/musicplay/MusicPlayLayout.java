/*
 * Previews music through a MediaPlayer, limited to a trim window, with a play button, seek bar and
 * time labels. loadRange stores the window in ms and calls loadMusic. loadMusic prepares the
 * source synchronously, seeks to the window start and schedules a progress Runnable on a Handler.
 * The Runnable reposts itself every 5 ms. It shows the position from the window start divided by
 * speed, scales volume for fade-in and fade-out, and pauses and rewinds once the end is passed. A
 * trimStart or trimEnd of -1 means no window is set. Detaching releases the player.
 */
package com.yixia.videomaster.ui.dubbing.widget.musicplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.widget.video.controller.nodesurfaceview.VideoNodeSeekBar;

import java.io.IOException;

import unnamed.MusicPlayStateListener;
import unnamed.MusicPlayerControl;
import unnamed.SeekBarCallback;
import unnamed.TimeFormatter;

/**
 * music player layout
 */
public class MusicPlayLayout extends LinearLayout implements MusicPlayerControl {

  ImageView playButton;
  /**
   * -1 marks no window; getStartPosition then returns 0 and getDuration uses the whole file.
   */
  int trimStart = -1, trimEnd = -1;
  /**
   * volume is the level fades ramp toward and restore; speed scales between file and displayed
   * time.
   */
  float volume = 1.0f, speed = 1.0f;
  MediaPlayer player;
  Handler handler;
  Runnable progressUpdater;
  TextView currentTimeView;
  /**
   * Fade lengths in ms; 50 or less counts as no fade.
   */
  int fadeInMs = 0, fadeOutMs = 0;
  VideoNodeSeekBar seekBar;
  private TextView durationView;
  private String dataPath;
  public MusicPlayStateListener callback;

  public MusicPlayLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    player = new MediaPlayer();
    inflate(getContext(), R.layout.layout_music_play, this);
    playButton = (ImageView) findViewById(R.id.music_play_button);
    durationView = (TextView) findViewById(R.id.music_duration);
    currentTimeView = (TextView) findViewById(R.id.music_current_time);
    seekBar = (VideoNodeSeekBar) findViewById(R.id.music_seek_bar);

    seekBar.seekListener = new SeekBarCallback() {
      @Override public void onSeekBarProgress(VideoNodeSeekBar videoNodeSeekBar, int i) {

      }

      // Acts only on user drags. Progress times speed plus the start gives a file position,
      // clamped to one ms before the end. With speed 1, start 5000 and end 20000, progress 16000
      // gives 21000, which becomes 19999.
      @Override public void onSeekChanged(int i, boolean b) {
        if (b) {
          int position = (int) (i * speed);
          currentTimeView.setText(TimeFormatter.format(position));
          int target = position + getStartPosition();
          if (target >= getEndPosition()) {
            target = getEndPosition() - 1;
          }
          player.seekTo(target);
        }
      }
    };

    playButton.setImageResource(R.mipmap.btn_music_play);

    playButton.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View view) {
        if (player.isPlaying()) {
          pause();
        } else {
          // Switches to the pause icon before play(), which also sets it.
          playButton.setImageResource(R.mipmap.btn_music_pause);
          play();
        }
      }
    });

    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override public void onCompletion(MediaPlayer mediaPlayer) {
        // Natural end of the file rewinds to the window start.
        reset();
      }
    });
    handler = new Handler();
    progressUpdater = new Runnable() {
      @Override public void run() {
        int currentTime = player.getCurrentPosition();

        // Position relative to the window start when both bounds are set, else the raw position.
        int gapTime =
            trimStart != -1 && trimEnd != -1 ? (player.getCurrentPosition() - trimStart)
                : currentTime;
        int fastTime = (int) (gapTime / speed);
        seekBar.setProgress(fastTime);

        currentTimeView.setText(TimeFormatter.format(fastTime));
        // Linear fade-in: with volume 1 and fadeInMs 1000, a fastTime of 250 gives 0.25.
        if (fadeInMs > 50 && fastTime > 0) {
          if (fastTime <= fadeInMs) {
            float newVolume = volume * fastTime / fadeInMs;
            player.setVolume(newVolume, newVolume);
          } else {
            player.setVolume(volume, volume);
          }
        }
        // Linear fade-out over the last fadeOutMs: with duration 10000 and fadeOutMs 2000, a
        // fastTime of 9000 gives 0.5.
        if (fadeOutMs > 50) {
          int endTime = getDuration() - fastTime;
          if (endTime < fadeOutMs) {
            float newVolume = volume * (getDuration() - fastTime) / fadeOutMs;
            player.setVolume(newVolume, newVolume);
          }
        }

        // The end test uses the file position and runs only when a window end is set.
        if (player.getCurrentPosition() >= getEndPosition() && (trimEnd != -1)) {
          pause();
          reset();
          handler.removeCallbacks(progressUpdater);
        }

        handler.postDelayed(this, 5);
      }
    };
  }

  public MusicPlayLayout(Context context) {
    this(context, null);
  }

  /**
   * An empty path returns after storing it; an IOException is printed and swallowed.
   */
  public final void loadMusic(String dataPath) {
    this.dataPath = dataPath;
    try {
      if (player != null) {
        if (TextUtils.isEmpty(dataPath)) {
          return;
        }
        if (player.isPlaying()) {
          player.stop();
        }
        player.reset();
        player.setDataSource(dataPath);
        player.prepare();
        // Starts at the window start, and the seek bar's max becomes the window length.
        player.seekTo(getStartPosition());
        new StringBuilder("getmStartTime=").append(getStartPosition());
        durationView.setText(TimeFormatter.format(getDuration()));
        seekBar.maxProgress = getDuration();
        player.setVolume(volume, volume);
        handler.removeCallbacks(progressUpdater);
        // The updater starts 50 ms later, even if play is not pressed.
        handler.postDelayed(progressUpdater, 50);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  final int getStartPosition() {
    return (trimStart != -1) ? trimStart : 0;
  }

  /**
   * File position where the window ends: start plus duration times speed, e.g. 5000 + 15000 at
   * speed 1 gives 20000.
   */
  final int getEndPosition() {
    return trimStart + (int) (getDuration() * speed);
  }

  /**
   * Window length when both bounds are set, otherwise the player's own duration.
   */
  final int getDuration() {
    if (trimStart != -1 && trimEnd != -1) {
      return trimEnd - trimStart;
    } else {
      //可能此时还没有准备好
      return player.getDuration();
    }
  }

  @Override public void loadRange(String musicPlayPath, int mStartTime,
      int mEndTime) {
    trimStart = mStartTime;
    trimEnd = mEndTime;
    playButton.setImageResource(R.mipmap.btn_music_play);
    loadMusic(musicPlayPath);
  }

  public final void play() {
    if (player != null) {
      handler.removeCallbacks(progressUpdater);
      handler.postDelayed(progressUpdater, 50);
      playButton.setImageResource(R.mipmap.btn_music_pause);
      player.start();

      // Fade-in starts from silence, and the updater raises the volume from there.
      if (fadeInMs > 50) {
        player.setVolume(0, 0);
      }

      int sdkVersion = Build.VERSION.SDK_INT;
      if (callback != null) {
        callback.onPlayingChanged(true);
      }
    }
  }

  /**
   * No null check, so it must not run after the player is released on detach.
   */
  @Override public void pause() {
    player.pause();
    handler.removeCallbacks(progressUpdater);
    showPausedState();
  }

  /**
   * Leaves the player idle, so loadMusic must run before it can play again.
   */
  @Override public void stop() {
    if (player != null) {
      handler.removeCallbacks(progressUpdater);
      player.stop();
      player.reset();
    }
  }

  /**
   * Releases the native player and nulls it, so later null-checked calls do nothing.
   */
  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    handler.removeCallbacks(progressUpdater);
    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * Takes a file position; the labels show its offset from the window start.
   */
  private void seekTo(int i) {
    seekBar.setProgress(i - getStartPosition());
    currentTimeView.setText(TimeFormatter.format(i - getStartPosition()));
    player.seekTo(i);
  }

  /**
   * Stored as the fade target and applied at once if the player exists.
   */
  @Override public void setVolume(float progress) {
    volume = progress;
    if (player != null) {
      player.setVolume(progress, progress);
    }
  }

  /**
   * Truncated to int, then rewinds to the window start.
   */
  @Override public void setFadeInMs(long progress) {
    fadeInMs = (int) progress;
    seekTo(getStartPosition());
  }

  @Override public void setFadeOutMs(long progress) {
    fadeOutMs = (int) progress;
    seekTo(getStartPosition());
  }

  /**
   * Leaves the player prepared, at the range start and at full set volume. stop instead resets
   * it, so loadMusic is needed again after stop.
   */
  public final void reset() {
    handler.removeCallbacks(progressUpdater);
    showPausedState();
    player.seekTo(getStartPosition());
    seekBar.setProgress(0);
    currentTimeView.setText(TimeFormatter.format(0));
    player.setVolume(volume, volume);
  }

  /**
   * Shows the play icon and tells callback that playback has stopped.
   */
  private void showPausedState() {
    playButton.setImageResource(R.mipmap.btn_music_play);
    if (callback != null) {
      callback.onPlayingChanged(false);
    }
  }
}
