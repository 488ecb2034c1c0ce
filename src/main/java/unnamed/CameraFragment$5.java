package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the release animation: hides the lens cover and lets taps focus again.
 */
public final class CameraFragment$5 implements Animation.AnimationListener {
    final CameraFragment fragment;

    public CameraFragment$5(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.lensLayout.overlayImage.setVisibility(View.GONE);
        fragment.isFocusing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
