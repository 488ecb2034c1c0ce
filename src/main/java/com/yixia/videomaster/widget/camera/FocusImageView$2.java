package com.yixia.videomaster.widget.camera;

import android.view.View;

/**
 * Task that hides the focus view, which also frees its layout space.
 */
public final class FocusImageView$2 implements Runnable {

  final FocusImageView imageView;

  public FocusImageView$2(FocusImageView imageview) {
    imageView = imageview;
  }

  @Override
  public final void run() {
    FocusImageView imageview = imageView;
    imageview.setVisibility(View.GONE);
  }
}
