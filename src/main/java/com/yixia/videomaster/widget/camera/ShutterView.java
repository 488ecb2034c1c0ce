/*
 * Round shutter button for video capture: a white ring around a blue circle when ready (1004) or a
 * red rounded square when recording (1003), with a frame-by-frame transition between them. Outside
 * code sets state, progress, pressTime and animating to start a transition; onDraw then adds 10 to
 * progress per frame and redraws every millisecond until it passes 100, then clears animating. On
 * a touch released inside the view while clickable, the listener gets onCaptureStart when ready
 * and CaptureManager allows recording, or onCaptureEnd when recording. Drawing assumes width
 * equals height.
 */
package com.yixia.videomaster.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videoedit.CaptureManager;

import unnamed.ViewBounds;
import unnamed.OnCaptureListener;

public class ShutterView extends View {

  private static final String TAG = ShutterView.class.getSimpleName();

  public OnCaptureListener listener;

  // 1004: ready to record, 1003: recording
  public int state = 1004;

  /**
   * Transition step from 0 past 100 in steps of 10, so a transition takes 11 drawn steps before
   * the final frame.
   */
  public int progress = 0;
  public boolean progressActive = false;

  /**
   * Uptime in milliseconds; for 1500 ms after it the recording transition draws a gray ring.
   */
  public long pressTime;

  public boolean animating = false;

  /**
   * Cleared when a capture starts and during the ready transition, and set again when a transition
   * ends; taps are ignored while it is false.
   */
  public boolean clickable = true;

  private int ringStrokeWidth;
  private int innerGap;

  private Paint ringPaint = new Paint();
  private Paint fillPaint = new Paint();
  private Paint recordPaint = new Paint();

  /**
   * Corner radii of the square: minRadius (5dp) is nearly square, maxRadius (35dp) is rounded. The
   * local minRadius in onDraw is a different value, the blue circle's radius.
   */
  private float minRadius, maxRadius;

  public ShutterView(Context context) {
    this(context, null);
  }

  public ShutterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ShutterView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setAntiAlias(true);

    fillPaint.setColor(Color.parseColor("#3d93db"));
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setAntiAlias(true);

    recordPaint.setColor(Color.parseColor("#da1b12"));
    recordPaint.setStyle(Paint.Style.FILL);
    recordPaint.setAntiAlias(true);

    ringStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, context.getResources().getDisplayMetrics());
    innerGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());

    minRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
    maxRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, context.getResources().getDisplayMetrics());
  }

  @Override protected void onDraw(Canvas canvas) { // width == height!!
    // Example: width 200 at density 2 gives a 9 px stroke and 4 px gap, so the square's half-size
    // is 40, the full half-size 80, the ring radius 100 - 4 = 96 and the circle radius 100 - 9 - 4
    // = 87.
    float recordWidth = getWidth() / 2.5f;
    float recordFullWidth = getWidth() * 0.8f;
    int centerX = getWidth() / 2;

    //draw ring
    int radius = centerX - ringStrokeWidth / 2;

    // draw inner
    ringPaint.setStrokeWidth(ringStrokeWidth);
    int minRadius = centerX - ringStrokeWidth - innerGap;

    float halfRecordSize = recordWidth / 2;
    float fullHalfRecordSize = recordFullWidth / 2;

    if (animating) {
      progressActive = true;
      if (state == 1003) {
        // Once 1500 ms have passed the transition is ended in this frame, whatever the progress,
        // and the ring turns white.
        if (SystemClock.uptimeMillis() - pressTime < 1500) {
          ringPaint.setColor(Color.GRAY);
          canvas.drawCircle(centerX, centerX, radius, ringPaint);
        } else {
          clickable = true;
          state = 1003;
          animating = false;
          progressActive = false;
          ringPaint.setColor(Color.WHITE);
          canvas.drawCircle(centerX, centerX, radius, ringPaint);
        }
        if (progress <= 100) {
          if (progress != 0) {
            // The square shrinks from half-size 80 to 40 while the corners go from 35dp to 5dp; at
            // progress 50, h = 80 - 40 * 0.5 = 60.
            float h = fullHalfRecordSize - (fullHalfRecordSize - halfRecordSize) * progress / 100f;
            float vh = maxRadius - (maxRadius - this.minRadius) * progress / 100f;
            drawRoundedSquare(canvas, centerX, vh, h, recordPaint);
          } else {
            canvas.drawCircle(centerX, centerX, minRadius, fillPaint);
          }
          progress += 10;
        } else {
          drawRoundedSquare(canvas, centerX, this.minRadius, halfRecordSize, recordPaint);
        }
      } else if (state == 1004) {
        fillPaint.setColor(Color.parseColor("#3d93db"));
        if (progress <= 100) {
          clickable = false;
          if (progress != 0) {
            // The reverse of the recording transition: the square grows from half-size 40 to 80
            // and its corners from 5dp to 35dp, in blue.
            float h = halfRecordSize - (halfRecordSize - fullHalfRecordSize) * progress / 100f;
            float vh = this.minRadius - (this.minRadius - maxRadius) * progress / 100f;
            drawRoundedSquare(canvas, centerX, vh, h, fillPaint);
          } else {
            drawRoundedSquare(canvas, centerX, this.minRadius, halfRecordSize, recordPaint);
          }
          progress += 10;
        } else {
          clickable = true;
          state = 1004;
          animating = false;
          progressActive = false;
          canvas.drawCircle(centerX, centerX, minRadius, fillPaint);
        }
        ringPaint.setColor(Color.WHITE);
        canvas.drawCircle(centerX, centerX, radius, ringPaint);
      }

      // Keeps frames coming only while a transition is running.
      postInvalidateDelayed(1);
    } else {
      if (state == 1004) {
        canvas.drawCircle(centerX, centerX, minRadius, fillPaint);
      } else if (state == 1003) {
        drawRoundedSquare(canvas, centerX, this.minRadius, halfRecordSize, recordPaint);
      }
      ringPaint.setColor(Color.WHITE);
      canvas.drawCircle(centerX, centerX, radius, ringPaint);
    }
    super.onDraw(canvas);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // The pressed tint is shown only when ready and recording is allowed; the release restores
        // the normal blue.
        if (state == 1004 && CaptureManager.getInstance().canRecordable()) {
          fillPaint.setColor(Color.parseColor("#b23d93db"));
        }
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        fillPaint.setColor(Color.parseColor("#3d93db"));
        invalidate();
        // Compares raw screen coordinates with the view's bounds, so releasing outside it cancels
        // the tap; listener must be set before a tap reaches here.
        if (ViewBounds.isPointInView(event.getRawX(), event.getRawY(), this) && clickable) {
          if (state == 1004 && CaptureManager.getInstance().canRecordable()) {
            clickable = false;
            listener.onCaptureStart();
          } else if (state == 1003) {
            listener.onCaptureEnd();
          }
        }
        break;
    }
    return true;
  }

  //draw rounded square
  private static void drawRoundedSquare(Canvas canvas, int screenCenterX, float pRadius, float halfRecordSize, Paint recordPaint) {
    RectF rectF = new RectF(screenCenterX - halfRecordSize, screenCenterX - halfRecordSize, screenCenterX + halfRecordSize, screenCenterX + halfRecordSize);
    canvas.drawRoundRect(rectF, pRadius, pRadius, recordPaint);
  }
}
