/*
 * Hosts the camera preview: inflates a layout holding a GLSurfaceView, a focus indicator, a
 * preview container and an overlay image, then sizes and centres them by an aspect ratio. Touches
 * on the surface view go to a GestureDetector with a CameraGestureListener built for this layout.
 * The ratio is read from the session value "camera_ratio" once, at construction, defaulting to 1.
 */
package com.yixia.videomaster.widget.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.videomaster.R;

import unnamed.UserSession;
import unnamed.LensGestureListener;
import unnamed.CameraGestureListener;

public class CameraLensLayout extends FrameLayout implements View.OnTouchListener {

  private static final String TAG = CameraLensLayout.class.getSimpleName();

  public GLSurfaceView surfaceView;

  public LensGestureListener lensCallback;

  /**
   * Divisor used in onMeasure to derive the children's exact size; code outside may replace it
   * after construction.
   */
  public float ratio = 1;

  public FocusImageView focusImageView;

  public ImageView overlayImage;

  private FrameLayout previewContainer;
  private GestureDetector gestureDetector;

  public static GLSurfaceView getSurfaceView(CameraLensLayout layout) {
    return layout.surfaceView;
  }

  public static LensGestureListener getLensCallback(CameraLensLayout layout) {
    return layout.lensCallback;
  }

  public CameraLensLayout(Context context) {
    this(context, null);
  }

  public CameraLensLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    View view = inflate(context, R.layout.widget_camera_layout, this);
    surfaceView = (GLSurfaceView) view.findViewById(R.id.camera_gl_view);
    focusImageView = (FocusImageView) view.findViewById(R.id.focus_img);
    previewContainer = (FrameLayout) view.findViewById(R.id.camera_preview_container);
    overlayImage = (ImageView) view.findViewById(R.id.overlay_img);
    surfaceView.setOnTouchListener(this);
    gestureDetector = new GestureDetector(context, new CameraGestureListener(this));
    // The session value is cast to Float, so it must be stored as a Float.
    ratio = (Float) UserSession.get("camera_ratio", 1f);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    // With ratio 1 the corrected size equals the parent height; with another ratio it is the width
    // divided by it, e.g. width 1080 and ratio 0.75 give 1440.
    if (ratio == 1f) {
      int correctedHeight = Math.round(height / ratio);
      int heightMs = MeasureSpec.makeMeasureSpec(correctedHeight, MeasureSpec.EXACTLY);
      measureChildren(heightMeasureSpec, heightMs);
    } else {
      int correctedWidth = Math.round(width / ratio);
      int widthMs = MeasureSpec.makeMeasureSpec(correctedWidth, MeasureSpec.EXACTLY);
      measureChildren(widthMeasureSpec, widthMs);
    }

    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Centres each child in the measured area, then moves it down by 12dp. Example: parent
   * 1080x1920, child 1080x1440 and density 3 give left 0 and top 240 + 36 = 276.
   */
  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int parentWidth = getMeasuredWidth();
    int parentHeight = getMeasuredHeight();
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      int childWidth = child.getMeasuredWidth();
      int childHeight = child.getMeasuredHeight();
      int left = (parentWidth - childWidth) / 2; // 居中
      int top = (parentHeight - childHeight) / 2; // 居中
      // The float dip value is added to an int, so the fraction is dropped.
      top += TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
      child.layout(left, top, left + childWidth, top + childHeight);
    }
  }

  /**
   * The detector's result decides whether the surface view's touch is consumed.
   */
  @Override public boolean onTouch(View v, MotionEvent event) {
    return gestureDetector.onTouchEvent(event);
  }
}
