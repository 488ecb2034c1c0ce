/*
 * Masks the left and right edges of the view with filled strips leftWidth and rightWidth wide, and
 * can outline the open middle with a white border. onLayout turns those widths into rectangles
 * that onDraw then paints, so changes to the public width fields only show after the next layout
 * pass. The border stroke is 2 dp, converted to pixels through DensityUtils.
 */
package com.yixia.videomaster.widget.splice;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import unnamed.DensityUtils;
import unnamed.Styleables;

public class GapView extends View {

    public RectF leftRect;
    public RectF rightRect;
    public float leftWidth;
    public float rightWidth;
    private int fillColor;
    private boolean showBorder;

    private Paint fillPaint;
    private Paint borderPaint;
    private RectF innerRect;

    public GapView(Context context) {
        this(context, null);
    }

    public GapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.GapView, 0, 0);
        try {
            leftWidth = attributes.getDimension(0, 0.0F);
            rightWidth = attributes.getDimension(1, 0.0F);
            // Without this attribute the border is shown, so it has to be turned off explicitly.
            showBorder = attributes.getBoolean(2, true);
            fillColor = attributes.getColor(3, Color.parseColor("#b312161a"));
        } finally {
            attributes.recycle();
        }

        borderPaint = new Paint();
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(getResources(), 2.0F));
        borderPaint.setColor(Color.parseColor("#ffffff"));

        innerRect = new RectF();

        fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(fillColor);

        leftRect = new RectF();
        rightRect = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        float borderWidth = borderPaint.getStrokeWidth();
        float halfWidth = borderWidth / 2;
        // The outline is inset by half the stroke because a stroke is centred on its path. With a
        // 4 px stroke, a 300x100 view and 50 px strips, this gives (52, 2, 248, 98), so the whole
        // border stays between the strips and inside the view.
        innerRect.set(leftWidth + halfWidth, halfWidth, getWidth() - rightWidth - halfWidth, getHeight() - halfWidth);
        leftRect.set(0, 0, leftWidth, getHeight());
        rightRect.set(getWidth() - rightWidth, 0, getWidth(), getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(leftRect, fillPaint);
        canvas.drawRect(rightRect, fillPaint);

        if (showBorder) {
            canvas.drawRect(innerRect, borderPaint);
        }
    }
}
