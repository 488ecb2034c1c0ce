package com.yixia.videomaster.widget.video.network.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the screen once the layout has slid out.
 */
public final class SwipeableLayout$3 extends AnimatorListenerAdapter {
    final SwipeableLayout layout;

    public SwipeableLayout$3(SwipeableLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.listener != null) {
            layout.listener.close();
        }
    }
}
