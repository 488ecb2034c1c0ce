package com.yixia.videomaster.widget.subtitle;

import com.yixia.videomaster.widget.subtitlemonologue.MonologueSubtitleFrameLayout;

/**
 * 双击监听
 */
public interface OnDoubleTapMonologueSubtitleListener {

  /**
   * Called on a double tap, with the tapped layout passed in.
   */
  void onDoubleTapMonologueSubtitle(MonologueSubtitleFrameLayout monologueSubtitleFrameLayout);

  void onSingleTapMovieSubtitle(MonologueSubtitleFrameLayout monologueSubtitleFrameLayout);
}
