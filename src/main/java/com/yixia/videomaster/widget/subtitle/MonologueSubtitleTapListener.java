package com.yixia.videomaster.widget.subtitle;

import com.yixia.videomaster.widget.subtitlemonologue.MonologueSubtitleFrameLayout;

/**
 * 单击与双击监听 (told of single and double taps on a monologue subtitle layout)
 */
public interface MonologueSubtitleTapListener {

  /**
   * Called on a double tap, with the tapped layout passed in.
   */
  void onDoubleTapMonologueSubtitle(MonologueSubtitleFrameLayout monologueSubtitleFrameLayout);

  /**
   * Called on a single tap, with the tapped layout passed in.
   */
  void onSingleTapMonologueSubtitle(MonologueSubtitleFrameLayout monologueSubtitleFrameLayout);
}
