/*
 * Shows the camera focus indicator: it keeps three drawable resource ids for the focusing,
 * succeeded and failed states, a fade-out animation and a Handler for posting delayed work. The
 * two nested Runnables both hide the view they hold when run. The one-argument constructor starts
 * the view hidden; the attribute constructor requires all three ids.
 */
package com.yixia.videomaster.widget.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.ControllerStyleables;

@SuppressWarnings("unused") public class FocusImageView extends ImageView {

  /**
   * -1 means no resource was given.
   */
  public int focusImageId = -1;
  public int focusSucceedImageId = -1;
  public int focusFailedImageId = -1;

  public boolean autoHide = true;

  public Animation fadeAnimation;
  public Handler handler;

  public FocusImageView(Context context) {
    super(context);
    fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focus_view_hide);
    setVisibility(View.GONE);
    handler = new Handler();
  }

  public FocusImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    fadeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.focus_view_hide);
    handler = new Handler();

    // Indexes 0, 1 and 2 of the styleable array are read in that order for the three ids.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, ControllerStyleables.FocusImageView);
    focusImageId = typedArray.getResourceId(0, -1);
    focusSucceedImageId = typedArray.getResourceId(1, -1);
    focusFailedImageId = typedArray.getResourceId(2, -1);
    typedArray.recycle();
    // Inflating from XML therefore fails unless all three attributes are set.
    if (focusImageId == -1 || focusSucceedImageId == -1 || focusFailedImageId == -1) {
      throw new RuntimeException("mFocusImg,mFocusSucceedImg,mFocusFailedImg is null");
    }
  }

  /**
   * Sets the held view to GONE when run.
   */
  public static final class HideAfterFocusTimeout implements Runnable {

    final FocusImageView imageView;

    public HideAfterFocusTimeout(FocusImageView imageView) {
      this.imageView = imageView;
    }

    @Override
    public final void run() {
      imageView.setVisibility(View.GONE);
    }
  }

  /**
   * Sets the held view to GONE when run, the same as HideAfterFocusTimeout.
   */
  public static final class HideAfterFocusSucceeded implements Runnable {

    final FocusImageView imageView;

    public HideAfterFocusSucceeded(FocusImageView imageView) {
      this.imageView = imageView;
    }

    @Override
    public final void run() {
      imageView.setVisibility(View.GONE);
    }
  }
}
