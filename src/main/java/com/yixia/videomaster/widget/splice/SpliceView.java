/*
 * Renders a splice layout: a SpliceFrame gives cells and divider lines as fractions, and onDraw
 * scales them into a box of the frame's ratio fitted inside the view. setFrame must come first,
 * because it sizes the rectBounds cache that every draw refills with each cell's pixel bounds.
 * hitTestRect reads that cache to map a point to a cell index. All touches go to a
 * GestureDetectorCompat driven by SpliceGestureListener.
 */
package com.yixia.videomaster.widget.splice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.splice.Line;
import com.yixia.videomaster.data.splice.RelativelyRect;
import com.yixia.videomaster.data.splice.SpliceFrame;

import java.util.List;

import unnamed.DrawableLoader;
import android.support.v4.view.GestureDetectorCompat;
import unnamed.SpliceGestureListener;
import unnamed.SpliceListener;
import unnamed.Styleables;

public class SpliceView extends View {

    public SpliceFrame frame;
    public SpliceListener listener;

    private GestureDetectorCompat gestureDetector;

    private boolean showBorder;
    private boolean showCrosshair;

    private int crosshairColor;
    private int fillColor;
    private int lineColor;

    private float crosshairSize;
    private float crosshairStrokeWidth;
    private float lineWidth;

    private Paint linePaint;
    private Paint fillPaint;
    private Paint crosshairPaint;

    private RectF[] rectBounds;

    public SpliceView(Context context) {
        this(context, null);
    }

    public SpliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.SpliceView, 0, 0);
        try {
            // The getDimensionPixelSize defaults are raw pixels, not dp: a 2 px line, a 2 px
            // crosshair stroke and a 12 px crosshair when the attributes are absent.
            lineWidth = attributes.getDimensionPixelSize(5, 2);
            crosshairStrokeWidth = attributes.getDimensionPixelSize(3, 2);
            crosshairSize = attributes.getDimensionPixelSize(2, 12);
            lineColor = attributes.getColor(6, DrawableLoader.getColor(context, R.color.color_primary));
            fillColor = attributes.getColor(7, Color.parseColor("#797c7e"));
            crosshairColor = attributes.getColor(4, Color.parseColor("#66696b"));
            showCrosshair = attributes.getBoolean(1, false);
            showBorder = attributes.getBoolean(0, false);
        } finally {
            attributes.recycle();
        }

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true);

        linePaint = new Paint();
        linePaint.setStyle(Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(lineWidth);

        crosshairPaint = new Paint();
        crosshairPaint.setStyle(Style.STROKE);
        crosshairPaint.setAntiAlias(true);
        crosshairPaint.setStrokeWidth(crosshairStrokeWidth);
        crosshairPaint.setStrokeCap(Cap.ROUND);
        crosshairPaint.setColor(crosshairColor);

        gestureDetector = new GestureDetectorCompat(context, new SpliceGestureListener(this, (byte) 0));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns what the detector reports, so whether this view keeps receiving the rest of a
        // gesture depends on the listener's onDown result.
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            float baseWidth, baseHeight;
            float left, top;
            float frameRatio = frame.getRatio();
            // Align 1 fits the frame to the view width and centres it vertically; any other value
            // fits the height and centres it horizontally. For a 400x600 view with ratio 0.8,
            // align 1 gives a 400x500 box with top at 50.
            if (frame.getAlign() == 1) {
                left = 0;
                baseWidth = getWidth();
                baseHeight = baseWidth / frameRatio;
                top = (getHeight() - baseHeight) / 2;
            } else {
                top = 0;
                baseHeight = getHeight();
                baseWidth = (baseHeight) * frameRatio;
                left = (getWidth() - baseWidth) / 2;
            }

            List<RelativelyRect> rects = frame.getRects();
            float rectWidth, rectHeight;
            float centerX, centerY;
            if (rects != null) {
                for (int i = 0; i < rects.size(); i++) {
                    RelativelyRect r = rects.get(i);
                    // Cell ratios are relative to the fitted box, not the view: in that 400-wide
                    // box, a cell with width ratio 0.5 and centre-x ratio 0.25 spans x 0 to 200.
                    rectWidth = r.getWidthRatio() * baseWidth;
                    rectHeight = r.getHeightRatio() * baseHeight;
                    centerX = r.getCenterXRatio() * baseWidth + left;
                    centerY = r.getCenterYRatio() * baseHeight + top;
                    // rectBounds needs at least as many entries as the frame has cells, and
                    // setFrame allocates it from that same list. Bounds are stored even for empty
                    // cells, so those cells stay hit-testable.
                    rectBounds[i].set(centerX - rectWidth / 2, centerY - rectHeight / 2,
                            centerX + rectWidth / 2, centerY + rectHeight / 2);
                    if (r.isEmpty()) {
                        // An empty cell gets a zero-alpha fill and shows nothing; the shared paint
                        // is set back to fillColor for the next non-empty cell.
                        fillPaint.setColor(Color.parseColor("#00000000"));
                    } else {
                        fillPaint.setColor(fillColor);
                    }
                    canvas.drawRect(rectBounds[i], fillPaint);
                }
            }

            List<Line> lines = frame.getLines();
            if (lines != null) {
                for (int i = 0; i < lines.size(); i++) {
                    Line l = lines.get(i);
                    float startX = l.getStartXRatio() * baseWidth + left;
                    float stopX = l.getStopXRatio() * baseWidth + left;
                    float startY = l.getStartYRatio() * baseHeight + top;
                    float stopY = l.getStopYRatio() * baseHeight + top;
                    canvas.drawLine(startX, startY, stopX, stopY, linePaint);
                }
            }

            if (showBorder) {
                float borderStartX = left;
                float borderEndX = left + baseWidth;
                // Each border edge moves inward by half of lineWidth, so the full stroke stays
                // inside the fitted box instead of straddling its edge.
                float borderStartY = top + lineWidth / 2;
                canvas.drawLine(borderStartX, borderStartY, borderEndX, borderStartY, linePaint);
                canvas.drawLine(borderStartX, top + baseHeight - lineWidth / 2, borderEndX, top + baseHeight - lineWidth / 2, linePaint);
                canvas.drawLine(left + lineWidth / 2, top, left + lineWidth / 2, top + baseHeight, linePaint);
                canvas.drawLine(left + baseWidth - lineWidth / 2, top, left + baseWidth - lineWidth / 2, top + baseHeight, linePaint);
            }

            // Crosshairs are drawn last, over the fills, lines and border, only at the centres of
            // non-empty cells, with each arm crosshairSize long.
            if (showCrosshair) {
                rects = frame.getRects();
                if (rects != null) {
                    for (int i = 0; i < rects.size(); i++) {
                        RelativelyRect r = rects.get(i);
                        if (!r.isEmpty()) {
                            centerX = r.getCenterXRatio() * baseWidth + left;
                            centerY = r.getCenterYRatio() * baseHeight + top;
                            canvas.drawLine(centerX - crosshairSize / 2, centerY, centerX + crosshairSize / 2, centerY, crosshairPaint);
                            canvas.drawLine(centerX, centerY - crosshairSize / 2, centerX, centerY + crosshairSize / 2, crosshairPaint);
                        }
                    }
                }
            }
        }
    }

    public final void setFrame(SpliceFrame frame) {
        // A null frame, or one without cells, is ignored and leaves the previous frame and bounds
        // in place.
        if (frame == null || frame.getRects() == null || frame.getRects().size() == 0) {
            return;
        }
        this.frame = frame;
        int rectsCount = frame.getRects().size();
        // New RectF objects stay empty until the next draw fills them, and an empty RectF contains
        // no point, so hit tests return -1 until then.
        this.rectBounds = new RectF[rectsCount];
        for (int i = 0; i < rectsCount; i++) {
            this.rectBounds[i] = new RectF();
        }
        invalidate();
    }

    // Index of the drawn rect containing the point, or -1 if none does.
    public static int hitTestRect(SpliceView view, float x, float y) {
        // Cells are checked in list order, so where bounds overlap the lowest index wins;
        // RectF.contains treats the right and bottom edges as outside.
        for (int i = 0; i < view.rectBounds.length; i++) {
            if (view.rectBounds[i].contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Static accessor for the public listener field, which stays null until a caller assigns it.
     */
    public static SpliceListener getListener(SpliceView view) {
        return view.listener;
    }

}
