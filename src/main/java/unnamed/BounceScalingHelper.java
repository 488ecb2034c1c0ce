/*
 * Extends ScalingHelper so that a pull scales the target view itself as well as the parent's
 * bottom edge. onPullStart turns the behavior's overscroll distance into a scale of at least 1 and
 * applies it to both axes. animateRestore runs the parent's bottom animation, and while a pull is
 * still marked it also animates both scales back to 1, clearing pulling when that animation ends.
 * cancelAnimation stops both animations and snaps the scale to 1 at once.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.view.View;

import com.yixia.videomaster.widget.behavior.OverscrollScalingViewAppBarLayoutBehavior;

public final class BounceScalingHelper extends ScalingHelper {

    final OverscrollScalingViewAppBarLayoutBehavior behavior2;
    private boolean restoring = false;
    private ViewPropertyAnimatorCompat pendingAnimation;
    private ViewPropertyAnimatorListener animationListener = new ViewPropertyAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            BounceScalingHelper.this.pulling = false;
        }
    };

    public BounceScalingHelper(OverscrollScalingViewAppBarLayoutBehavior behavior, byte ignored) {
        super(behavior);
        this.behavior2 = behavior;
    }

    @Override
    public final void onPullStart() {
        // The division is done in float, so partial pulls keep their fraction: an overscroll of 50
        // with a maximum of 200 gives 1 + 0.25 = 1.25.
        float scale = (float) behavior2.getOverscrollDistance(behavior2) / (float) behavior2.getMaxOverscrollDistance(behavior2) + 1;
        onPull(scale);
        this.currentScale = scale;
        this.pulling = true;
    }

    @Override
    public final void animateRestore() {
        super.animateRestore();
        // The scale animation runs only while pulling is still set, that is, when animateRestore
        // follows onPullStart with no onRelease or cancelAnimation in between.
        if (pulling) {
            restoring = true;
            pendingAnimation = ViewCompat.animate(behavior2.getTargetView(behavior2)).setListener(animationListener);
            // Without a target view, that axis is skipped.
            View targetForX = behavior2.getTargetView(behavior2);
            if (targetForX != null) {
                pendingAnimation.scaleX(1.0F);
            }
            View targetForY = behavior2.getTargetView(behavior2);
            if (targetForY != null) {
                pendingAnimation.scaleY(1.0F);
            }
            pendingAnimation.start();
            behavior2.resetOverscrollDistance(behavior2);
        }
    }

    @Override
    public final void onPull(float scale) {
        super.onPull(scale);
        ViewCompat.setScaleX(behavior2.getTargetView(behavior2), scale);
        ViewCompat.setScaleY(behavior2.getTargetView(behavior2), scale);
    }

    @Override
    public final void initialize() {
        super.initialize();
        // maxScale becomes the larger of the target's X and Y scale as they stand when initialize
        // runs.
        float largerTargetScale = Math.max(ViewCompat.getScaleX(behavior2.getTargetView(behavior2)), ViewCompat.getScaleY(behavior2.getTargetView(behavior2)));
        this.maxScale = largerTargetScale;
    }

    @Override
    public final void cancelAnimation() {
        super.cancelAnimation();
        this.pulling = false;
        ViewCompat.animate(behavior2.getTargetView(behavior2)).cancel();
        ViewCompat.setScaleY(behavior2.getTargetView(behavior2), 1);
        ViewCompat.setScaleX(behavior2.getTargetView(behavior2), 1);
    }
}
