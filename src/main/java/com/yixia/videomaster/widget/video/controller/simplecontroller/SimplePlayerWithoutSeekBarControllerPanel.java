/*
 * Tap-to-toggle playback overlay with a play icon and a loading icon, inflated into itself once
 * layout inflation finishes. A click anywhere on it pauses or starts the attached
 * MediaPlayerControl. The player-state callbacks show the play icon while paused or after a seek,
 * hide it while playing, hide the loading icon once prepared, and rewind to the start on
 * completion. setPlayerControl has to supply the controller before the first click.
 */
package com.yixia.videomaster.widget.video.controller.simplecontroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.ControllerPanel;
import unnamed.MediaPlayerControl;
import unnamed.PlayerStateListener;

/**
 * 播放控制条
 */
public class SimplePlayerWithoutSeekBarControllerPanel extends FrameLayout implements PlayerStateListener, ControllerPanel {
  /**
   * 播放暂停按钮
   */
  private ImageView playIcon;

  /**
   * 视频加载状态
   */
  private ImageView loadingIcon;

  /**
   * 视频控制器
   */
  MediaPlayerControl mediaControl;

  public SimplePlayerWithoutSeekBarControllerPanel(Context context) {
    super(context);
  }

  public SimplePlayerWithoutSeekBarControllerPanel(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    // Adds the layout's children to this panel, so the icons exist only after XML inflation, not
    // when the panel is built in code.
    final View rootview = inflate(getContext(), R.layout.layout_simpleplayer_without_seekbar_controller_panel, this);
    playIcon = (ImageView) findViewById(R.id.video_icon_play);
    loadingIcon = (ImageView) findViewById(R.id.loading_icon);
    rootview.setOnClickListener(new OnClickListener() {
      @Override public void onClick(View v) {
        // Runs before the toggle, so the icon reflects the state prior to the click.
        updatePlayIcon();
        if (mediaControl.isPlaying()) {
          mediaControl.pause();
        } else {
          mediaControl.start();
        }
      }
    });
  }

  @Override public final void onPrepared() {
    loadingIcon.setVisibility(View.GONE);
  }

  @Override public final void onPlayStateChanged() {
    updatePlayIcon();
  }

  @Override public final void onBufferingStart() {
  }

  @Override public final void onCompletion() {
    if (mediaControl != null) {
      mediaControl.seekTo(0);
    }
  }

  /**
   * 设置播放控制器并刷新播放按钮
   *
   * @param mediaControl 播放控制器
   */
  @Override public final void setPlayerControl(MediaPlayerControl mediaControl) {
    this.mediaControl = mediaControl;
    updatePlayIcon();
  }

  @Override public final void onSeek(int position) {
    playIcon.setVisibility(View.VISIBLE);
  }

  @Override public final void onPaused() {
    playIcon.setVisibility(View.VISIBLE);
  }

  @Override public final void onStarted() {
    playIcon.setVisibility(View.INVISIBLE);
  }

  final void updatePlayIcon() {
    // Guarded because the controller can be set before inflation finds the icon, or the icon can
    // exist before any controller.
    if (playIcon != null && mediaControl != null) {
      if (mediaControl.isPlaying()) {
        playIcon.setVisibility(View.INVISIBLE);
      } else {
        playIcon.setVisibility(View.VISIBLE);
      }
    }
  }

}
