package com.yixia.videomaster.widget.camera;

import android.view.View;

/**
 * Task that hides the focus view. GONE also removes it from layout.
 */
public final class FocusImageView$1 implements Runnable {

  final FocusImageView imageView;

  public FocusImageView$1(FocusImageView imageview) {
    imageView = imageview;
  }

  @Override
  public final void run() {
    FocusImageView focusimageview = imageView;
    focusimageview.setVisibility(View.GONE);
  }
}
