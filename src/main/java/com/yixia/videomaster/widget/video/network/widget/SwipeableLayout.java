/*
 * Interception takes the gesture from the children only once the finger has moved down past an
 * eighth of the height. From then on onTouchEvent moves the layout with translationY to follow the
 * finger. On release, the drag distance decides between sliding out, which calls listener, and
 * springing back to zero.
 */
package com.yixia.videomaster.widget.video.network.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import unnamed.CloseListener;

/**
 * A detail screen's content: a swipe down by more than a quarter of its height slides it out and
 * closes the screen; a shorter swipe springs back.
 */
public class SwipeableLayout extends FrameLayout {
    public CloseListener listener;
    private float downY;

    public SwipeableLayout(Context context) {
        this(context, null);
    }

    public SwipeableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Raw screen Y is needed because the layout itself moves under the finger, so
            // view-relative Y would shift as it slides.
            downY = ev.getRawY();
        }
        // Example: with an 800px height, a move 101px below the down point is intercepted; upward
        // moves never are.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawY() - downY > getHeight() / 8f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Clamped at zero so a drag above the start point never lifts the layout above its resting
        // place.
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With an 800px height, a 201px drag closes the screen and a 200px drag springs
                // back.
                if (dy > getHeight() / 4f) {
                    animate().translationY(getHeight()).setDuration(300L)
                            .setListener(new CloseOnSlideOut(this)).start();
                } else {
                    // The view's animator keeps its listener between runs, so clearing it stops a
                    // spring-back from closing the screen through an earlier CloseOnSlideOut.
                    animate().translationY(0).setDuration(200L).setListener(null).start();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Closes the screen once the layout has slid out.
     */
    public static final class CloseOnSlideOut extends AnimatorListenerAdapter {
        final SwipeableLayout layout;

        public CloseOnSlideOut(SwipeableLayout layout) {
            this.layout = layout;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (layout.listener != null) {
                layout.listener.close();
            }
        }
    }
}
