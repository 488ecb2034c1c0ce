/*
 * The public state field is drawn as on only when it equals STATE_ON; every other value draws as
 * off. A tap goes through performClick: when switchListener is set the view does not change itself
 * and waits for the listener to call toggleSwitch, and without a listener it flips on its own.
 */
package com.yixia.videomaster.widget.rangesliderView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.SwitchListener;

/**
 * An on/off switch. state 1 is off and 4 is on (2 and 3 are the same two while moving); a tap
 * asks switchListener, which flips it with toggleSwitch.
 */
public class SwitchView extends View {

    public static final int STATE_OFF = 1;
    public static final int STATE_ON = 4;

    /**
     * Writing the field directly does not redraw; setState and toggleSwitch invalidate.
     */
    public int state = STATE_OFF;
    public SwitchListener switchListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setState(int state) {
        this.state = state;
        invalidate();
    }

    public final void toggleSwitch(boolean on) {
        setState(on ? STATE_ON : STATE_OFF);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Every event is consumed, but only the lift acts, so a tap anywhere on the view
            // counts.
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        // Runs any OnClickListener and the usual click handling before the switch logic.
        super.performClick();
        if (switchListener != null) {
            // States 1, 2 and 3 all count as off here, so a tap on any of them reports onSwitchOn.
            if (state == STATE_ON) {
                switchListener.onSwitchOff();
            } else {
                switchListener.onSwitchOn();
            }
        } else {
            // Off becomes on and on becomes off.
            toggleSwitch(state != STATE_ON);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean on = state == STATE_ON;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(on ? Color.parseColor("#3395FF") : Color.GRAY);
        canvas.drawRoundRect(rect, getHeight() / 2f, getHeight() / 2f, paint);
        paint.setColor(Color.WHITE);
        // The knob sits 4 px in from the ends: height 40 gives radius 16, centred at x 20 when off
        // and at width minus 20 when on.
        float r = getHeight() / 2f - 4;
        canvas.drawCircle(on ? getWidth() - r - 4 : r + 4, getHeight() / 2f, r, paint);
    }
}
