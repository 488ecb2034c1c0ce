/*
 * Slides the timeline view and the toolbar when keyboard visibility changes. Each slide lasts 200
 * ms with an accelerate-decelerate curve. The toolbar's animation is started from the timeline
 * animation's start callback, so both begin together. The other three listener callbacks do
 * nothing.
 */
package com.yixia.videomaster.ui.edit;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import unnamed.DensityUtils;
import unnamed.KeyboardVisibilityListener;

final class VideoEditTimelineSlideListener implements KeyboardVisibilityListener {
    final VideoEditActivity activity;

    VideoEditTimelineSlideListener(final VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Slides the timeline view and top bar. visibility == View.VISIBLE moves the timeline down and
     * the bar up out of view, and any other visibility returns both to rest.
     */
    public final void onVisibilityChanged(final int visibility, final float keyboardHeight) {
        if (visibility == View.VISIBLE) {
            // The slide runs only when the timeline is at rest; translationYBy is relative, so
            // repeated VISIBLE events would otherwise add up their offsets.
            if (this.activity.timelineView.getTranslationY() == 0.0f) {
                // Moves by 184 dp minus keyboardHeight. On a 3x screen with keyboardHeight = 40 px
                // this is 552 - 40 = 512 px.
                this.activity.timelineView.animate().translationYBy(DensityUtils.dpToPx(184.0f) - keyboardHeight).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).setListener(new Animator.AnimatorListener() {
                    public final void onAnimationCancel(final Animator animator) {
                    }

                    public final void onAnimationEnd(final Animator animator) {
                    }

                    public final void onAnimationRepeat(final Animator animator) {
                    }

                    public final void onAnimationStart(final Animator animator) {
                        // Moves the toolbar up by its own height, so a 168 px bar starting at 0
                        // ends at -168 px.
                        activity.getToolbarView().animate().translationYBy(-activity.getToolbarView().getHeight()).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).start();
                    }
                }).start();
            }
        }
        else {
            // There is no rest check on this path. Moving by minus the current translation returns
            // the view to 0 from any offset, for example by -512 px from 512 px, and by zero when
            // it is already at rest.
            this.activity.timelineView.animate().translationYBy(-this.activity.timelineView.getTranslationY()).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).setListener(new Animator.AnimatorListener() {
                public final void onAnimationCancel(final Animator animator) {
                }

                public final void onAnimationEnd(final Animator animator) {
                }

                public final void onAnimationRepeat(final Animator animator) {
                }

                public final void onAnimationStart(final Animator animator) {
                    // The toolbar also moves by minus its own translation, so it returns to 0
                    // however far it had moved.
                    activity.getToolbarView().animate().translationYBy(-activity.getToolbarView().getTranslationY()).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(200L).start();
                }
            }).start();
        }
    }
}
