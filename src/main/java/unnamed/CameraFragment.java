/*
 * Hosts the camera preview and turns taps, shakes and horizontal swipes into focus, filter and
 * lens-switch actions, leaving the camera work to a CameraController supplied through
 * setPresenter. The presenter must be set before onActivityCreated, where the preview starts on
 * the lens surface and a shake listener is installed on the shared ShakeDetector singleton. Taps
 * share state with that singleton: a tap focus pauses it and lowers its sensitivity counter for
 * 600 ms, and while the detector is listening that counter refuses further taps. onStart registers
 * the accelerometer and onStop unregisters it, and the nested listeners handle the press and
 * release animations of the lens cover.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.yixia.videoedit.CaptureManager;
import com.yixia.videomaster.widget.camera.CameraLensLayout;
import com.yixia.videomaster.widget.camera.FocusImageView;

public final class CameraFragment extends Fragment implements CameraView {
    /**
     * Told through onCameraOpened once the preview has started.
     */
    public CameraControlsListener controlsListener;

    public CameraController presenter;

    public CameraLensLayout lensLayout;

    public boolean isFocusAllowed;

    /**
     * While true, taps and shakes start no focus; the release and preview animation listeners set
     * it back to false.
     */
    public boolean isFocusing;

    /**
     * Receives lens swipes; it must be assigned before the first swipe, since both swipe handlers
     * call it without a null check.
     */
    public LensTouchCallback callback;

    /**
     * Pivot type 2 is Animation.RELATIVE_TO_PARENT: the lens narrows from full width to zero
     * towards the parent's left edge while its height stays unchanged.
     */
    public ScaleAnimation shrinkAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 1.0F, 2, 0.0F,
            2, 0.1F);
    /**
     * Mirror of shrinkAnimation: it widens from zero back to full width, anchored at the parent's
     * right edge.
     */
    ScaleAnimation growAnimation = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F, 2, 1.0F, 2, 0.1F);

    /**
     * Tap and shake focus are ignored until something sets this to true.
     */
    public boolean isCameraAvailable = false;

    @Override
    public void setPresenter(CameraController controller) {
        this.presenter = controller;
    }

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
////////////////////////////////////////// LENS ///////////////////////////////////////////////////

        lensLayout = (CameraLensLayout) view.findViewById(R.id.lens_layout);

        // Each half of the lens-switch animation lasts 600 ms, so a full switch takes 1.2 s.
        shrinkAnimation.setDuration(600L);
        growAnimation.setDuration(600L);
        // When the grow half ends, PreviewAnimationListener clears isFocusing and restores the
        // recording controls.
        growAnimation.setAnimationListener(new PreviewAnimationListener(this));

        shrinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The camera is switched as soon as the lens starts to shrink, not after the
                // shrink finishes.
                presenter.switchCamera();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the grow half here runs shrink and grow back to back on the same view.
                lensLayout.startAnimation(growAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        lensLayout.lensCallback = new LensGestureListener() {
            @Override
            public void onFocusRequested(Point point, int width, int height) {
                // Taps are dropped while a focus is in progress and on cameras without autofocus.
                if (!isFocusing) {
                    boolean supportAutoFocus = CaptureManager.getInstance()
                            .isSupportAutoFocus();
                    if (supportAutoFocus) {
                        // Touch coordinates are normalised to 0..1 of the view size: a tap at
                        // (540, 960) on a 1080x1920 view gives (0.5, 0.5).
                        float x = (float) point.x / width;
                        float y = (float) point.y / height;
                        ShakeDetector detector = ShakeDetector.getInstance();
                        // The counter starts at 1 and each pending tap focus lowers it, so while
                        // the detector listens a second tap within the 600 ms window sees 0 and is
                        // refused here.
                        boolean shaking = detector.mListening && detector.mSensitivity <= 0;
                        if (shaking || !isCameraAvailable) {
                            return;
                        }
                        presenter.focusAt(x, y);
                        ShakeDetector shakeDetector = ShakeDetector.getInstance();
                        // Pausing the detector and lowering the counter mark a focus in progress;
                        // the delayed runnable below undoes both after 600 ms.
                        shakeDetector.mPaused = true;
                        shakeDetector.mSensitivity--;

                        // show the focus indicator centred on the touched point
                        FocusImageView focusImageView = lensLayout.focusImageView;
                        // The indicator is placed and shown only when autoHide is set; the delayed
                        // success step below runs either way.
                        if (focusImageView.autoHide) {
                            // A value of -1 means that focus image was never configured, and the
                            // tap aborts with a RuntimeException.
                            if (focusImageView.focusImageId == -1
                                    || focusImageView.focusSucceedImageId == -1
                                    || focusImageView.focusFailedImageId == -1) {
                                throw new RuntimeException("focus image is null");
                            }
                            FrameLayout.LayoutParams layoutParams =
                                    (FrameLayout.LayoutParams) focusImageView.getLayoutParams();
                            // Margins put the indicator's centre on the touch point: a 100x100
                            // indicator touched at (300, 400) gets top 350 and left 250, using its
                            // measured size.
                            layoutParams.topMargin =
                                    point.y - focusImageView.getMeasuredHeight() / 2;
                            layoutParams.leftMargin =
                                    point.x - focusImageView.getMeasuredWidth() / 2;
                            focusImageView.setLayoutParams(layoutParams);
                            focusImageView.setVisibility(View.VISIBLE);
                            focusImageView.setImageResource(focusImageView.focusImageId);
                            focusImageView.startAnimation(focusImageView.fadeAnimation);
                            // Hides the indicator after 3.5 s unless the success step replaces
                            // this first.
                            focusImageView.handler.postDelayed(
                                    new FocusImageView.HideAfterFocusTimeout(focusImageView), 3500L);
                        }

                        // The new Handler uses this thread's looper, so after 600 ms the runnable
                        // shows the success image on the views, whatever the camera actually
                        // reported.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                FocusImageView focusImageView = lensLayout.focusImageView;
                                focusImageView.setImageResource(focusImageView.focusSucceedImageId);
                                // Removing all pending callbacks drops the 3.5 s timeout hide, so
                                // it cannot fire after the 1 s success hide scheduled next.
                                focusImageView.handler.removeCallbacksAndMessages(null);
                                focusImageView.handler.postDelayed(
                                        new FocusImageView.HideAfterFocusSucceeded(focusImageView), 1000L);
                                ShakeDetector shakeDetector = ShakeDetector.getInstance();
                                // Restores the detector state changed before the focus request,
                                // bringing the counter back to its earlier value.
                                shakeDetector.mPaused = false;
                                shakeDetector.mSensitivity++;
                            }
                        }, 600L);
                    }
                }
            }

            @Override
            public void onSwipeLeft() {
                callback.onSwipeToNextFilter();
            }

            @Override
            public void onSwipeRight() {
                callback.onSwipeToPreviousFilter();
            }
        };
//////////////////////////////////////// END LENS /////////////////////////////////////////////////
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            // The preview starts, and shake focus is wired, only when a presenter was set before
            // this point.
            presenter.startPreview(lensLayout.surfaceView);

            // Resetting the shared counter to 1 lets the first tap after creation pass the check
            // in onFocusRequested.
            ShakeDetector.getInstance().mSensitivity = 1;
            // A shake refocuses on the centre under the same isFocusing and isCameraAvailable
            // conditions as a tap.
            ShakeDetector.getInstance().mShakeListener = new ShakeListener() {


                @Override
                public void onShake() {
                    if (!isFocusing) {
                        if (isCameraAvailable) {
                            Log.e("Lens",
                                    ">>>>>>>>>>>>>> isCameraAvailable is " + isCameraAvailable);
                            presenter.focusCenter();
                        }
                    }
                }
            };
            // controlsListener must be set by now, or this throws.
            controlsListener.onCameraOpened();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
        lensLayout.surfaceView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the surface is paused; the presenter gets no pause call here.
        lensLayout.surfaceView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        ShakeDetector shakeDetector = ShakeDetector.getInstance();
        shakeDetector.resetShakeState();
        // Listening is set alongside registration, which is what activates the counter check in
        // onFocusRequested.
        shakeDetector.mListening = true;
        shakeDetector.mSensorManager.registerListener(shakeDetector, shakeDetector.mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onStop() {
        super.onStop();
        ShakeDetector shakeDetector = ShakeDetector.getInstance();
        shakeDetector.mSensorManager.unregisterListener(shakeDetector, shakeDetector.mAccelerometer);
        // With listening cleared, onFocusRequested no longer consults the shake counter.
        shakeDetector.mListening = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ShakeDetector shakeDetector = ShakeDetector.getInstance();
        if (shakeDetector.mShakeListener != null) {
            // The listener holds this fragment, so removing it from the singleton keeps later
            // shakes from reaching a fragment whose view is gone.
            shakeDetector.mShakeListener = null;
        }
    }

    /**
     * Ends the press animation: the lens cover stays shown while recording.
     */
    public static final class PressAnimationListener implements Animation.AnimationListener {
        final CameraFragment fragment;
        final float progress;

        public PressAnimationListener(CameraFragment fragment, float progress) {
            this.fragment = fragment;
            this.progress = progress;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The overlay appears as soon as the press animation starts rather than when it ends.
            fragment.lensLayout.overlayImage.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Ends the release animation: hides the lens cover and lets taps focus again.
     */
    public static final class ReleaseAnimationListener implements Animation.AnimationListener {
        final CameraFragment fragment;

        public ReleaseAnimationListener(CameraFragment fragment) {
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
}
