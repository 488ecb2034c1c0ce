/*
 * Draws the selection overlay: a filled rectangle with square left corners and rounded right
 * corners, plus a handle bitmap centered on its left edge 23dp from the top. setDragBounds sizes
 * and places the view through FrameLayout.LayoutParams and translationX. It then stores the
 * rectangle in local coordinates for onDraw, which widens the clip so the handle can spill over
 * the edges.
 */
package com.yixia.videomaster.widget.timeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;

import unnamed.DrawableLoader;

public class DragView extends View {

    private Bitmap handleBitmap;
    private RectF dragRect = new RectF();
    private Rect clipRect = new Rect();
    private float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    private float bitmapTop;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int color = DrawableLoader.getColor(getContext(), R.color.dragView_background);
        fillPaint.setColor(color);
        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_timestamp); // Set the bitmap
        bitmapTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, getResources().getDisplayMetrics());

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(clipRect);

        // The clip is widened by half the bitmap width on both sides and replaces the parent's
        // clip, so the handle and the rectangle's far end can be drawn beyond the view's bounds.
        clipRect.inset((int) (-handleBitmap.getWidth() / 2.0f), 0);
        canvas.clipRect(clipRect, Region.Op.REPLACE);

        Path path = new Path();
        // The radius pairs run top-left, top-right, bottom-right, bottom-left, so only the right
        // corners are rounded.
        path.addRoundRect(dragRect, new float[]{0.0f, 0.0f, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0.0f, 0.0f}, Path.Direction.CW);

        canvas.drawPath(path, fillPaint);
        canvas.drawBitmap(handleBitmap, dragRect.left - (handleBitmap.getWidth() / 2.0f), bitmapTop, null); // Draw the bitmap
    }

    public final void setDragBounds(float left, float top, float right, float bottom) {
        // Example with a 20 px wide bitmap, left 100, right 300 and bottom 80: width 190, height
        // 80 and translationX 100, while dragRect spans 0 to 200, ten pixels past the view's
        // width, which the widened clip still draws.
        setLayoutParams(new FrameLayout.LayoutParams(Math.round(right - (handleBitmap.getWidth() / 2.0f) - left), Math.round(bottom)));
        setTranslationX(Math.round(left));
        dragRect.set(0, top, right - left, bottom);
        invalidate();
    }

    public final float getHandleHalfWidth() {
        return handleBitmap.getWidth() / 2.0f;
    }

}
