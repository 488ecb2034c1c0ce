/*
 * Runs a view animation that a ViewAnimation describes. start() asks the spec for an Animator,
 * copies its duration and start delay, and applies the interpolator if one is set. It then wires
 * the spec's start and end listeners, and this object's listener, to the animator's callbacks
 * before starting it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A built view animation; Animations.animate(view) starts building one.
 */
public final class Animations {
    public Interpolator interpolator;
    public ActionEndCallback listener;
    private final ViewAnimation spec;

    Animations(ViewAnimation spec) {
        this.spec = spec;
    }

    public static ViewAnimation animate(View view) {
        return new ViewAnimation(view);
    }

    public void start() {
        Animator animator = spec.createAnimator();
        animator.setDuration(spec.duration);
        animator.setStartDelay(spec.startDelay);
        // With no interpolator set, the Animator keeps its own default.
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (spec.startListener != null) {
                    spec.startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The spec's end listener runs before this object's listener.
                if (spec.endListener != null) {
                    spec.endListener.onEnd();
                }
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }
}
