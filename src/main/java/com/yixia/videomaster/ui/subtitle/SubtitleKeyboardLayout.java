/*
 * Inflates the subtitle keyboard and reports a tap to a KeyboardTapListener when a touch lifts
 * near where it went down. Drags beyond the system touch slop are not taps.
 */
package com.yixia.videomaster.ui.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;

import unnamed.KeyboardTapListener;

public class SubtitleKeyboardLayout extends FrameLayout {

    /**
     * The listener which will be set outside.
     * */
    public KeyboardTapListener listener;

    public SubtitleKeyboardLayout(Context context) {
        this(context, null);
    }

    public SubtitleKeyboardLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);

        final View rootView = inflate(context, R.layout.keyboard_layout, this);

        final int scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // inflate attaches the layout to this frame and returns it, so the listener covers the
        // whole frame. Returning true keeps the gesture here so ACTION_UP arrives.
        rootView.setOnTouchListener(new OnTouchListener() {
            private float downX, downY;

            @Override
            public final boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();

                        // Both axes must move strictly less than the slop: with slop 8, down at
                        // (100,100) and up at (105,103) is a tap, up at (108,100) is not.
                        if (Math.abs(upX - downX) < scaledTouchSlop
                                && Math.abs(upY - downY) < scaledTouchSlop) {
                            if (listener != null) {
                                listener.onTap();
                            }
                        }
                        break;

                    default:
                        break;
                }

                return true;
            }
        });
    }

}
