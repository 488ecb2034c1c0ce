/*
 * Turns the image a full circle every 800 ms around its centre, at a constant speed and with no
 * end, each time a visibility change leaves the view both visible and shown; any other change
 * clears the rotation.
 */
package com.yixia.videomaster.widget.video.network.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * A spinner: its image turns while the view is shown.
 */
public class LoadingView extends ImageView {

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown also needs every ancestor to be visible, so a visible spinner inside a hidden
        // parent stops turning.
        if (visibility == VISIBLE && isShown()) {
            RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotation.setDuration(800);
            rotation.setRepeatCount(Animation.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            startAnimation(rotation);
        } else {
            clearAnimation();
        }
    }
}
