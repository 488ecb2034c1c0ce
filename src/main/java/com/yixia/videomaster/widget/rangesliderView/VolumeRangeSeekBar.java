/*
 * Keeps an integer value clamped to 0..max and draws it as a filled part of a horizontal line with
 * a thumb at its end. A touch's x position maps onto the padded track, and down, move and up all
 * set the value and report it; onActionListener hears only the down, before the first report. When
 * seeking is disabled touches are refused, so events go on to the parent.
 */
package com.yixia.videomaster.widget.rangesliderView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SliderValueListener;

/**
 * A one-thumb slider from 0 to 100. While the thumb moves rangeListener gets (0, value); when
 * the finger is lifted it gets (1, value).
 */
public class VolumeRangeSeekBar extends View {

    public SliderValueListener rangeListener;
    /** Told when a finger first touches the bar. */
    public unnamed.ActionListener onActionListener;
    private boolean seekEnabled = true;
    /**
     * Package-private; onDraw and touch mapping both scale by it.
     */
    int max = 100;
    /**
     * Always an integer within 0..max, because every change goes through setValue.
     */
    int value;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VolumeRangeSeekBar(Context context) {
        this(context, null);
    }

    public VolumeRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(6);
    }

    public final void setValue(float value) {
        // Rounds, then clamps: 42.6 becomes 43, and 130 becomes 100 with max 100.
        this.value = Math.max(0, Math.min(max, Math.round(value)));
        invalidate();
    }

    /**
     * The bar runs from 0 to max; min is 0 in every caller.
     */
    public final void setRangeValues(int min, int max) {
        // min is ignored. Re-setting the current value clamps it to the new range, so a value of
        // 80 becomes 50 when max drops to 50.
        this.max = max;
        setValue(value);
    }

    /**
     * A disabled bar ignores touches.
     */
    public final void setSeekEnabled(boolean enabled) {
        seekEnabled = enabled;
    }

    private float trackWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (!seekEnabled) {
            // Refusing the down means this view gets no further events of that gesture.
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN && onActionListener != null) {
            onActionListener.onAction();
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // With padding 20 and width 220, x 120 gives track 200 and fraction 0.5, so value 50;
            // points outside the track give fractions below 0 or above 1, which setValue clamps.
            float fraction = trackWidth() <= 0 ? 0 : (event.getX() - getPaddingLeft()) / trackWidth();
            setValue(fraction * max);
            if (rangeListener != null) {
                // The value passed is the clamped, rounded one just stored.
                rangeListener.onValueChanged(action == MotionEvent.ACTION_UP ? 1 : 0, value);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        // Thumb position is proportional along the track: value 25 of 100 on a 200 px track puts
        // it 50 px past the left padding.
        float x = getPaddingLeft() + trackWidth() * value / max;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, paint);
        paint.setColor(Color.parseColor("#3395FF"));
        canvas.drawLine(getPaddingLeft(), y, x, y, paint);
        canvas.drawCircle(x, y, 16, paint);
    }
}
