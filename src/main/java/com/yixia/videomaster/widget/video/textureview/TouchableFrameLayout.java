/*
 * FrameLayout that calls touchListener.refreshControls when a touch gesture starts, then
 * dispatches the event as usual.
 */
package com.yixia.videomaster.widget.video.textureview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.RefreshableControls;

public final class TouchableFrameLayout extends FrameLayout {

    public TouchableFrameLayout(Context context) {
        super(context);
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RefreshableControls touchListener;

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // The masked action matches only the first finger's press, so a second finger, which
        // reports ACTION_POINTER_DOWN, does not refresh again. The refresh runs before the event
        // reaches children.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // if down action!
            if (touchListener != null) {
                touchListener.refreshControls();
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
