package unnamed;

import android.view.View;

import com.yixia.videomaster.widget.behavior.OverscrollScalingViewAppBarLayoutBehavior;

/**
 * Also scales the target view itself along with its parent's bottom, and animates that scale back
 * on restore.
 */
public final class BounceScalingHelper extends ScalingHelper {

    final OverscrollScalingViewAppBarLayoutBehavior behavior2;
    private boolean restoring = false;
    private ViewPropertyAnimation pendingAnimation;
    private ViewAnimatorListener animationListener = new ViewAnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(View view) {
            BounceScalingHelper.this.pulling = false;
        }
    };

    public BounceScalingHelper(OverscrollScalingViewAppBarLayoutBehavior behavior) {
        super(behavior);
        this.behavior2 = behavior;
    }

    @Override
    public final void onPullStart() {
        // Scale grows from 1 with overscroll. A distance of 50 out of a maximum of 200 gives 1.25.
        float scale = (float) behavior2.getOverscrollDistance(behavior2) / (float) behavior2.getMaxOverscrollDistance(behavior2) + 1;
        onPull(scale);
        this.currentScale = scale;
        this.pulling = true;
    }

    @Override
    public final void animateRestore() {
        super.animateRestore();
        // The scale animation runs only mid-pull. The listener clears pulling when the animation
        // ends, but the overscroll distance resets immediately.
        if (pulling) {
            restoring = true;
            pendingAnimation = ViewAnimCompat.animate(behavior2.getTargetView(behavior2)).setListener(animationListener);
            // The view reference may already be cleared, in which case that axis is skipped.
            View view = pendingAnimation.view.get();
            if (view != null) {
                ViewPropertyAnimation.IMPL.resetScaleX(pendingAnimation, view);
            }
            View nextView = pendingAnimation.view.get();
            if (nextView != null) {
                ViewPropertyAnimation.IMPL.resetScaleY(pendingAnimation, nextView);
            }
            pendingAnimation.start();
            behavior2.resetOverscrollDistance(behavior2);
        }
    }

    @Override
    public final void onPull(float scale) {
        super.onPull(scale);
        ViewAnimCompat.setScaleX(behavior2.getTargetView(behavior2), scale);
        ViewAnimCompat.setScaleY(behavior2.getTargetView(behavior2), scale);
    }

    @Override
    public final void initialize() {
        super.initialize();
        // maxScale is the larger of the X and Y scale the target has when initialization runs.
        float targetImageViewScaleX = Math.max(ViewAnimCompat.getScaleX(behavior2.getTargetView(behavior2)), ViewAnimCompat.getScaleY(behavior2.getTargetView(behavior2)));
        this.maxScale = targetImageViewScaleX;
    }

    @Override
    public final void cancelAnimation() {
        // Stops both the bottom animator and the scale animation, then snaps both axes back to
        // scale 1.
        super.cancelAnimation();
        this.pulling = false;
        ViewAnimCompat.animate(behavior2.getTargetView(behavior2)).cancel();
        ViewAnimCompat.setScaleY(behavior2.getTargetView(behavior2), 1);
        ViewAnimCompat.setScaleX(behavior2.getTargetView(behavior2), 1);
    }
}
