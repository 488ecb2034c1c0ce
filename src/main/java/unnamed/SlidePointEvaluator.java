/*
 * Lets a ValueAnimator animate a bar's SlidePoint, with all four fields moved by the same
 * fraction.
 */
package unnamed;

import android.animation.TypeEvaluator;

/**
 * Moves and resizes a bar linearly between two SlidePoints.
 */
public class SlidePointEvaluator implements TypeEvaluator<SlidePoint> {
    @Override
    public SlidePoint evaluate(float fraction, SlidePoint start, SlidePoint end) {
        // Fraction 0.5 from width 20 to 60 gives 40, with x, y and height moving in step.
        return new SlidePoint(start.x + (end.x - start.x) * fraction,
                start.y + (end.y - start.y) * fraction,
                start.width + (end.width - start.width) * fraction,
                start.height + (end.height - start.height) * fraction);
    }
}
