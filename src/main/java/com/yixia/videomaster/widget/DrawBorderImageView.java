/*
 * The paint is set up once in the constructor, and onDraw adds the border over the normal image
 * drawing whenever the flag is set.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * A colour swatch that draws a white border around itself while borderVisible is set, which marks
 * the selected colour.
 */
public class DrawBorderImageView extends ImageView {

    /**
     * Read in each onDraw, so a change appears on the view's next redraw.
     */
    public boolean borderVisible;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawBorderImageView(Context context) {
        this(context, null);
    }

    public DrawBorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderVisible) {
            // A stroke is centred on its path, so insetting by half the width keeps it inside the
            // view: 2dp at 3x is 6 px, giving a rect from 3 to width minus 3.
            float inset = borderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, borderPaint);
        }
    }
}
