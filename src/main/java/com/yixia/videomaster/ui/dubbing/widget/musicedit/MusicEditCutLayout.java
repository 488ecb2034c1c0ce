/*
 * Shows a music mark's trim range as a draggable cut bar, with a preview player limited to that
 * range. setMusic reads the mark's duration, speed and trim, turns the trim from seconds into
 * file-time milliseconds, then divides by speed to get the played-time range. It uses that range
 * for the label, the player and the MusicCutView pixel layout. The trim fields stay in file time
 * while the view, label and player work in played time, and the range listener multiplies by speed
 * to convert back.
 */
package com.yixia.videomaster.ui.dubbing.widget.musicedit;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.music.MusicMark;

import unnamed.MusicEditListener;
import unnamed.MusicPlayerControl;
import unnamed.MusicCutRangeListener;
import unnamed.ScreenUtils;
import unnamed.TimeFormatter;

public class MusicEditCutLayout extends LinearLayout {

  private TextView titleView, timeRangeView;
  private MusicCutView cutView;
  /**
   * Receives trim changes in file-time milliseconds after each handle drag.
   */
  public MusicEditListener cutListener;
  MusicMark musicMark;
  private long musicDuration = 0;
  /**
   * File-time trim bounds in ms, written by setMusic and by the cut view's range listener.
   */
  long trimInMs = 0, trimOutMs = 0;
  /**
   * Playback speed; a played length is the file length divided by it.
   */
  private float speed = 1.0f;
  public MusicPlayerControl player;
  private Activity activity;

  public MusicEditCutLayout(Context context) {
    this(context, null);
  }

  public MusicEditCutLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(getContext(), R.layout.layout_music_edit_cut, this);
    titleView = (TextView) findViewById(R.id.music_mark_title);
    timeRangeView = (TextView) findViewById(R.id.music_mark_time);
    cutView = (MusicCutView) findViewById(R.id.music_mark_cut);
    player = (MusicPlayerControl) findViewById(R.id.music_play);

    if (musicMark != null) {
      setMusic(activity, musicMark);
    }
  }

  public final void setMusic(final Activity activity, MusicMark musicMark) {
    if (musicMark == null) return;
    this.activity = activity;
    this.musicMark = musicMark;

    musicDuration = this.musicMark.getMusicDuration();
    speed = this.musicMark.getSpeed();

    titleView.setText(musicMark.getTitle());
    // The mark's trim is in seconds, so 1.5 becomes 1500 ms.
    trimInMs = (long) (musicMark.getTrimIn() * 1000);
    trimOutMs = (long) (musicMark.getTrimOut() * 1000);

    setTimeText(trimInMs, trimOutMs);

    // start and end are played times: a trim of 10000 to 40000 ms at speed 2 gives start 5000 and
    // end 20000.
    long start = getScaledTrimIn();
    long end = getScaledTrimIn() + (long) ((trimOutMs - trimInMs) / speed);

    // Caps the end at the length played at this speed, so 60000 ms at speed 2 caps it at 30000.
    // trimOutMs, a file time, is capped at the file's length.
    if (end > musicDuration / speed) {
      end = (long) (musicDuration / speed);
      trimOutMs = musicDuration;
    }

    // Copied into a final local so the anonymous listener below can read it.
    final float currentSpeed = speed;

    setTimeText(start, end);
    player.loadRange(musicMark.getPath(), (int) start,
        (int) end);

    // Dragging a handle stores the view's range, times speed, as the new trim, refreshes the label
    // and player range, then passes the trim to cutListener if one is set.
    cutView.rangeListener = new MusicCutRangeListener() {
      @Override public void onCutRangeChanged(long from, long to) {
        trimInMs = (long) (from * currentSpeed);
        trimOutMs = (long) (to * currentSpeed);
        setTimeText(from, to);
        player.loadRange(MusicEditCutLayout.this.musicMark.getPath(),
            (int) from, (int) to);
        if (cutListener != null) {
          cutListener.onMusicTrimChanged(trimInMs, trimOutMs);
        }
      }
    };
    // The bar spans the whole track in played time, not just the trim.
    cutView.totalDuration = (long) (musicDuration / currentSpeed);
    cutView.minDuration = (long) musicMark.getMaxDuration();
    // eight units per second of music
    cutView.totalWidth = (float) (cutView.tickInterval * 8) * cutView.totalDuration / 1000.0f;
    // Handle positions in pixels are ms times tickInterval*8/1000, so with tickInterval 10 a start
    // of 5000 ms sits at 400 px.
    cutView.leftPosition = (float) start * (cutView.tickInterval * 8) / 1000.0f;
    cutView.rightPosition = (float) end * (cutView.tickInterval * 8) / 1000.0f;
    // Scrolls the bar so the left handle sits paddingMargin from the edge.
    cutView.scrollOffset = (float) -cutView.leftPosition + cutView.paddingMargin;
    // A bar narrower than the screen is not scrolled and just keeps the margin.
    if (cutView.totalWidth < ScreenUtils.getScreenWidth()) {
      cutView.scrollOffset = cutView.paddingMargin;
    }
    cutView.invalidate();

    // Volume and fades go straight to the player, with fade seconds turned into ms.
    player.setVolume(musicMark.getVolume());

    player.setFadeInMs(
        (long) (musicMark.getFadeInTime() * 1000));
    player.setFadeOutMs(
        (long) (musicMark.getFadeOutTime() * 1000));
  }

  /**
   * Both values are cast to int before formatting, so they must fit in an int of milliseconds.
   */
  public final void setTimeText(long start, long end) {
    String range =
        String.format(getResources().getString(R.string.cut_range_human),
            TimeFormatter.formatCutTime((int) start),
            TimeFormatter.formatCutTime((int) end));
    timeRangeView.setText(range);
  }

  /**
   * Converts the file-time trim start to played time, e.g. 10000 ms at speed 2 gives 5000.
   */
  private long getScaledTrimIn() {
    return (long) (trimInMs / speed);
  }
}
