package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Starts the line of a slide effect with its bars when they are played as a set.
 */
public class SlideAnimationListener extends AnimatorListenerAdapter {
    private final SlideAnimation animation;

    public SlideAnimationListener(SlideAnimation animation) {
        this.animation = animation;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (animation.textAnimator != null) {
            animation.textAnimator.start();
        }
    }
}
