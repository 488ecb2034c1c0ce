/*
 * Stretches the parent of the behavior's target view downwards during an overscroll and animates
 * it back afterwards. initialize must run first: it takes the target's parent, records its height
 * as originalBottom and 110% of that as maxBottom, and sets the target's scale pivot. onPull then
 * sets the parent's bottom from a scale. animateRestore animates it back down and keeps the
 * animator so that cancelAnimation can stop it.
 */
package unnamed;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.widget.behavior.OverscrollScalingViewAppBarLayoutBehavior;

public class ScalingHelper implements ScalingCallbacks {

    final OverscrollScalingViewAppBarLayoutBehavior behavior;
    boolean pulling;
    IntEvaluator evaluator;
    private int maxBottom;
    float currentScale;
    private int originalBottom;
    private ValueAnimator animator;
    private ViewGroup target;
    float maxScale;

    ScalingHelper(OverscrollScalingViewAppBarLayoutBehavior behavior) {
        this.behavior = behavior;
        this.pulling = false;
        this.evaluator = new IntEvaluator();
    }

    @Override
    public final void onRelease() {
        pulling = false;
    }

    @Override
    public void cancelAnimation() {
        pulling = false;
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    @Override
    public final int getOriginalBottom() {
        return originalBottom;
    }

    @Override
    public void onPullStart() {
    }

    @Override
    public void animateRestore() {
        final View view = this.target;
        // Only a view stretched past originalBottom is animated, from its current bottom down to
        // originalBottom, with one setBottom call per frame.
        if (view.getBottom() > originalBottom) {
            animator = ValueAnimator.ofInt(view.getBottom(), originalBottom);
            animator.setEvaluator(evaluator);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    view.setBottom(value);
                }
            });
            animator.start();
        }
    }

    public void onPull(float scale) {
        View view = this.target;
        // IntEvaluator returns originalBottom + scale * (maxBottom - originalBottom), cut to an
        // int. With 200 and 220, scale 1 gives 220 and scale 1.25 gives 225.
        view.setBottom(evaluator.evaluate(scale, originalBottom, maxBottom));
        view.postInvalidate();
    }

    @Override
    public void initialize() {
        this.target = (ViewGroup) behavior.getTargetView(behavior).getParent();
        this.originalBottom = this.target.getHeight();
        // Example: a parent 200 pixels high gives a maxBottom of 220.
        this.maxBottom = (int) (this.originalBottom * 1.1);
        // Half the target's width and height are stored on the behavior, and the behavior's stored
        // offsets then become the target's pivot.
        OverscrollScalingViewAppBarLayoutBehavior.setInitialOffset(behavior, behavior.getTargetView(behavior).getWidth() / 2);
        OverscrollScalingViewAppBarLayoutBehavior.setCurrentOffset(behavior, behavior.getTargetView(behavior).getHeight() / 2);

        ViewCompat.setPivotX(behavior.getTargetView(behavior), behavior.getInitialOffset(behavior));
        ViewCompat.setPivotY(behavior.getTargetView(behavior), behavior.getCurrentOffset(behavior));
        OverscrollScalingViewAppBarLayoutBehavior.setDefaultMaxOverscrollDistance(behavior);
    }
}
