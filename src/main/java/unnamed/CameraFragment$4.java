package unnamed;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends the press animation: the lens cover stays shown while recording.
 */
public final class CameraFragment$4 implements Animation.AnimationListener {
    final CameraFragment fragment;
    final float progress;

    public CameraFragment$4(CameraFragment fragment, float progress) {
        this.fragment = fragment;
        this.progress = progress;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.lensLayout.overlayImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
