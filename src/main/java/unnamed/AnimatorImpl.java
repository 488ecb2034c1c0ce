/*
 * Adapts the platform ValueAnimator to the Animator2 interface by forwarding each call to one
 * private instance. It wraps the update and end callbacks so they receive this wrapper, not the
 * platform animator. Values set with setIntValues or setFloatValues must be read back with the
 * matching getter.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
final class AnimatorImpl extends Animator2 {

  private final ValueAnimator animator = new ValueAnimator();

  @Override public void start() {
    animator.start();
  }

  @Override
  public boolean isRunning() {
    return animator.isRunning();
  }

  @Override
  public void setInterpolator(Interpolator interpolator) {
    animator.setInterpolator(interpolator);
  }

  @Override
  public void addUpdateListener(final AnimatorUpdateCallback updateListener) {
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        updateListener.call(AnimatorImpl.this);
      }
    });
  }

  @Override
  public void addListener(final AnimatorEndListener endListener) {
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        // Only the end event is forwarded. The platform animator also calls onAnimationEnd after
        // cancel() on a started animation, so endListener runs in that case too.
        endListener.call(AnimatorImpl.this);
      }
    });
  }

  @Override
  public void setIntValues(int from, int to) {
    animator.setIntValues(from, to);
  }

  @Override
  public int getIntValue() {
    // The cast needs the values to come from setIntValues. After setFloatValues the animated value
    // is a Float, and this cast throws ClassCastException.
    return (Integer) animator.getAnimatedValue();
  }

  @Override
  public void setFloatValues(float from, float to) {
    animator.setFloatValues(from, to);
  }

  @Override
  public float getFloatValue() {
    return (Float) animator.getAnimatedValue();
  }

  @Override
  public void setDuration(long duration) {
    animator.setDuration(duration);
  }

  @Override
  public void cancel() {
    animator.cancel();
  }

  @Override
  public float getFraction() {
    return animator.getAnimatedFraction();
  }

  @Override
  public void end() {
    animator.end();
  }

}
