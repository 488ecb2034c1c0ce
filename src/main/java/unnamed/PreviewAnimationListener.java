package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;

import com.yixia.videomaster.ui.camera.CaptureActivity;
import com.yixia.videomaster.widget.camera.CameraLensLayout;

public final class PreviewAnimationListener implements Animation.AnimationListener {
    final CameraFragment fragment;

    public PreviewAnimationListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        CameraLensLayout lensLayout = fragment.lensLayout;
        // Stops the overlay animation before hiding it. This matches the start in
        // RatioAnimationListener.
        if (lensLayout.overlayImage.getVisibility() == View.VISIBLE) {
            ((AnimationDrawable) lensLayout.overlayImage.getDrawable()).stop();
            lensLayout.overlayImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing this lets onFocusRequested and onShake focus again. The host must be a
        // CaptureActivity, or the cast throws. Its controls come back after the lens switch.
        fragment.isFocusing = false;
        ((CaptureActivity) fragment.getActivity()).presenter.showRecordingState();
        // The next focus request draws the indicator only while autoHide is true.
        fragment.lensLayout.focusImageView.autoHide = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
