/*
 * Lets a ValueAnimator animate a SlideFadeState by blending each of its fields separately.
 */
package unnamed;

import android.animation.TypeEvaluator;

/**
 * Interpolates the line's offset and opacity linearly.
 */
public class SlideFadeStateEvaluator implements TypeEvaluator<SlideFadeState> {
    @Override
    public SlideFadeState evaluate(float fraction, SlideFadeState start, SlideFadeState end) {
        // Fraction 0.25 from translationY 20 to 0 gives 15; a new state object is built each
        // frame.
        return new SlideFadeState(start.translationY + (end.translationY - start.translationY) * fraction,
                start.alpha + (end.alpha - start.alpha) * fraction,
                start.translationX + (end.translationX - start.translationX) * fraction);
    }
}
