/*
 * When an animation ends, applies a new preview aspect ratio: it shows and starts the lens overlay
 * animation, then 15 ms later stores the ratio on the lens layout, requests a relayout and passes
 * the ratio to the presenter.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;

import com.yixia.videomaster.widget.camera.CameraLensLayout;

public final class RatioAnimationListener implements Animation.AnimationListener {
    final float ratio;
    final CameraFragment fragment;

    public RatioAnimationListener(CameraFragment fragment, float ratio) {
        this.fragment = fragment;
        this.ratio = ratio;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        CameraLensLayout lensLayout = fragment.lensLayout;
        // The overlay is shown and started only when it is GONE; an already visible overlay is
        // left as it is.
        if (lensLayout.overlayImage.getVisibility() == View.GONE) {
            lensLayout.overlayImage.setVisibility(View.VISIBLE);
            ((AnimationDrawable) lensLayout.overlayImage.getDrawable()).start();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraLensLayout lensLayout = fragment.lensLayout;
                lensLayout.ratio = ratio;
                lensLayout.requestLayout();
                fragment.presenter.setRatio(ratio);
            }
        }, 15L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
