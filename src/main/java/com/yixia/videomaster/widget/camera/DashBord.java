/*
 * Draws a circular dial: a ring of 36 faint dots every 10 degrees, the value as centred text, and,
 * when the value is positive, a progress arc from the top plus tick marks at cumulative angles.
 * When useHighlight is set, a highlight arc with its own start and sweep is drawn last instead of
 * the second progress arc. All state is in public fields that outside code sets before the view
 * redraws.
 */
package com.yixia.videomaster.widget.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StoragePaths;
import unnamed.OnIndexChangedListener;

public class DashBord extends View {

  /**
   * Sweeps in degrees, clockwise; the progress arc starts at -90, which is 12 o'clock.
   */
  public float progressSweep, highlightSweep;
  public float highlightStartAngle = -90;

  public boolean useHighlight = false;

  /**
   * Each entry is added to the running angle, so entries are steps between ticks rather than
   * absolute angles: [30, 45] puts ticks at 30 and 75 degrees clockwise from the top.
   */
  public List<Float> tickAngles = new ArrayList<>();

  /**
   * Drawn as text with two digits below 10, so 7 shows as "07"; the progress arc and ticks appear
   * only above 0.
   */
  public int value;

  public OnIndexChangedListener callback;

  /**
   * 2dp in pixels; also the arc stroke, dot diameter and tick thickness.
   */
  private float tickWidth;

  private float center;
  private float radius;

  private Paint arcPaint;
  private Paint tickPaint;
  private Paint tickMarkPaint;
  private Paint textPaint;

  public DashBord(Context context) {
    this(context, null);
  }

  public DashBord(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DashBord(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    tickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

    arcPaint = new Paint();
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(tickWidth);
    arcPaint.setColor(context.getResources().getColor(R.color.yellow));
    arcPaint.setAntiAlias(true);

    tickPaint = new Paint();
    tickPaint.setStyle(Paint.Style.FILL);
    float intervals = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.3f, getResources().getDisplayMetrics());
    tickPaint.setPathEffect(new DashPathEffect(new float[] { intervals, intervals }, 0));
    tickPaint.setStrokeWidth(tickWidth);
    tickPaint.setColor(context.getResources().getColor(R.color.yellow_30));
    tickPaint.setAntiAlias(true);

    textPaint = new Paint();
    textPaint.setColor(context.getResources().getColor(R.color.yellow));
    Typeface typeface = StoragePaths.fileExists(StoragePaths.getFontPath()) ? Typeface.createFromFile(StoragePaths.getFontPath()) : Typeface.DEFAULT;
    textPaint.setTypeface(typeface);
    textPaint.setAntiAlias(true);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));

    tickMarkPaint = new Paint();
    tickMarkPaint.setColor(context.getResources().getColor(R.color.yellow));
    tickMarkPaint.setStrokeWidth(tickWidth);
    tickMarkPaint.setAntiAlias(true);
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Geometry comes from the width alone and uses it for both axes. Example: width 300 and
    // density 3 make tickWidth 6, center 150 and radius 150 - 12 = 138.
    center = getWidth() / 2;
    radius = (int) (center - tickWidth * 2);

    RectF rectF = new RectF(center - radius, center - radius, center + radius, center + radius);
    // draw dashed circle
    for (int i = 0; i < 36; i++) {
      canvas.save();
      canvas.rotate(i * 10, center, center);
      canvas.drawCircle(center, center - radius, tickWidth / 2, tickPaint);
      canvas.restore();
    }

    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
    // Ascent is negative, so this centres the text's glyph box on the centre: ascent -40 and
    // descent 10 give a baseline at 150 + 25 - 10 = 165.
    float offset = center + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    if (value < 10) {
      canvas.drawText(String.format("%02d", value), center, offset, textPaint);
    } else {
      canvas.drawText(String.valueOf(value), center, offset, textPaint);
    }

    if (value > 0) {
      canvas.drawArc(rectF, -90, progressSweep, false, arcPaint);
      float angle = 0;
      for (int i = 0; i < tickAngles.size(); i++) {
        canvas.save();
        RectF tickRect = new RectF();
        tickRect.left = center - tickWidth / 2;
        tickRect.right = center + tickWidth / 2;
        tickRect.top = center - radius - tickWidth;
        tickRect.bottom = center - radius + tickWidth;
        angle += tickAngles.get(i);
        // The rotation uses the running sum, so every tick is placed relative to the one before.
        canvas.rotate(angle, center, center);
        canvas.drawRoundRect(tickRect, 5, 5, tickMarkPaint);
        canvas.restore();
      }
    }

    // The highlight arc shares arcPaint and rectF with the progress arc.
    if (useHighlight) {
      canvas.drawArc(rectF, highlightStartAngle, highlightSweep, false, arcPaint);
    } else {
      canvas.drawArc(rectF, -90, progressSweep, false, arcPaint);
    }
  }

  public final boolean hasValue() {
    return value > 0;
  }
}
