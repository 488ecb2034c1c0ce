/*
 * Draws a white two-stroke mark with round caps, sized from XML dimensions: a horizontal line
 * lineLength long and a vertical line gapSize long. Style 0 centres both lines in the view. Any
 * other style starts the horizontal line at the left edge and puts the vertical line on that same
 * edge, vertically centred.
 */
package com.yixia.videomaster.widget.splice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

import unnamed.Styleables;

public class CrosshairView extends View {

    private Paint paint;

    public float lineLength;
    public float gapSize;
    private float strokeWidth;
    private int style;

    public CrosshairView(Context context) {
        this(context, null);
    }

    public CrosshairView(Context context, AttributeSet attrs) {
        super(context, attrs);
        style = 1;
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.CrosshairView, 0, 0);
        try {
            strokeWidth = attributes.getDimension(0, 0.0F);
            lineLength = attributes.getDimension(1, 0.0F);
            gapSize = attributes.getDimension(2, 0.0F);
            style = attributes.getInt(3, 0);
        } finally {
            attributes.recycle();
        }

        paint = new Paint();
        paint.setStyle(Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Cap.ROUND);
        paint.setColor(Color.parseColor("#ffffff"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (style == 0) {
            // Centred span: with width 100 and lineLength 40, the line runs from x 30 to x 70.
            canvas.drawLine((getWidth() - lineLength) / 2, getHeight() / 2.0F,
                    (getWidth() + lineLength) / 2, getHeight() / 2.0F, paint);
            // The vertical span is centred the same way: with height 50 and gapSize 20, it runs
            // from y 15 to y 35.
            canvas.drawLine(getWidth() / 2.0F, (getHeight() - gapSize) / 2,
                    getWidth() / 2.0F, getHeight() - (getHeight() - gapSize) / 2, paint);
        } else {
            canvas.drawLine(0, getHeight() / 2.0F, lineLength, getHeight() / 2.0F, paint);
            // An x of strokeWidth/2 keeps the whole stroke inside the view; at x 0, half its width
            // would fall past the left edge.
            canvas.drawLine(strokeWidth / 2, (getHeight() - gapSize) / 2,
                    strokeWidth / 2, getHeight() - (getHeight() - gapSize) / 2, paint);
        }
    }

}
