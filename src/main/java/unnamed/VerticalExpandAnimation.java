/*
 * Animation that scales a view's height from zero to full around its center over 100 ms at a
 * linear rate, keeping the final frame.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class VerticalExpandAnimation extends Animation {
	private int centerX;
	private int centerY;

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);

		setDuration(100);
		setFillAfter(true);

		centerX = width / 2;
		centerY = height / 2;

		setInterpolator(new LinearInterpolator());
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);

		// 对动画进行缩放
		Matrix matrix = t.getMatrix();
		// 1 - (1 - t)/1 equals t, so at t = 0.25 the view is a quarter of its height, held at its
		// center.
		matrix.preScale(1.0F, 1.0F - (1.0F - interpolatedTime) / 1.0F, centerX, centerY);
	}
}
