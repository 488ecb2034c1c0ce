/*
 * setShowDivider stores the flag and invalidates, and onDraw paints the divider after the text so
 * it lies over the bottom pixel row.
 */
package com.yixia.videomaster.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text row with a one-pixel divider along its bottom edge, which can be turned off.
 */
public class DrawBottomDividerTextView extends AppCompatTextView {
    private final Paint dividerPaint = new Paint();
    private boolean showDivider = true;

    public DrawBottomDividerTextView(Context context) {
        this(context, null);
    }

    public DrawBottomDividerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ARGB white at alpha 0x33, about 20% opacity.
        dividerPaint.setColor(0x33FFFFFF);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDivider) {
            // From height minus 1 to height covers exactly the last pixel row across the full
            // width.
            canvas.drawRect(0, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }
}
