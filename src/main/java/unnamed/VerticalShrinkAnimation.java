/*
 * Squashes a view vertically to nothing about its centre over 100 ms at constant speed. Because
 * fill-after is set, the flattened result stays after the animation ends.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class VerticalShrinkAnimation extends Animation {

    private int pivotX;
    private int pivotY;

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.setDuration(100);
        this.setFillAfter(true);
        pivotX = width/2;
        pivotY = height/2;
        this.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);

        final Matrix matrix = t.getMatrix();
        // The Y scale is 1 minus the elapsed fraction, so 0.25 gives 0.75, while X stays at 1.
        matrix.preScale(1, 1 - interpolatedTime/1, pivotX, pivotY);
    }
}
