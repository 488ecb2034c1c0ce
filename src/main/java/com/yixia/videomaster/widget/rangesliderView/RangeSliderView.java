/*
 * Lays out count slots across the padded width, drawing a grey line from the first slot to the
 * last and the selected slot as a larger blue dot. The selection changes only when the finger
 * lifts: the slot whose centre is nearest the lift point is chosen, and indexListener hears of it
 * only when that slot differs from the current one.
 */
package com.yixia.videomaster.widget.rangesliderView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.IndexListener;

/**
 * A row of evenly spaced slots, one of them selected; tapping or sliding picks the nearest slot
 * and tells indexListener.
 */
public class RangeSliderView extends View {

    public IndexListener indexListener;
    /**
     * Package-private; slotX divides the width into count + 1 gaps.
     */
    int count = 5;
    int selectedIndex;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSliderView(Context context) {
        this(context, null);
    }

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public final void setSelectedIndex(int index) {
        // Clamps into 0..count-1: with count 5, -2 becomes 0 and 9 becomes 4.
        selectedIndex = Math.max(0, Math.min(count - 1, index));
        invalidate();
    }

    /** Centre x of slot index. */
    final float slotX(int index) {
        // The extra gap keeps the end slots off the edges: width 600 with no padding and count 5
        // gives step 100 and slots at 100, 200 up to 500.
        float step = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) (count + 1);
        return getPaddingLeft() + step * (index + 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move are still consumed below, so the view keeps receiving the gesture until
        // this lift.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int nearest = 0;
            for (int i = 1; i < count; i++) {
                // The comparison is strict, so a lift exactly between two slots keeps the lower
                // index: x 150 between slots at 100 and 200 picks slot 0.
                if (Math.abs(slotX(i) - event.getX()) < Math.abs(slotX(nearest) - event.getX())) {
                    nearest = i;
                }
            }
            // Lifting on the slot already selected gives no callback.
            if (nearest != selectedIndex) {
                setSelectedIndex(nearest);
                if (indexListener != null) {
                    indexListener.onIndexChanged(nearest);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(slotX(0), y, slotX(count - 1), y, paint);
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selectedIndex ? Color.parseColor("#3395FF") : Color.WHITE);
            canvas.drawCircle(slotX(i), y, i == selectedIndex ? 16 : 8, paint);
        }
    }
}
