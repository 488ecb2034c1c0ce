/*
 * Runs one animation frame: it recomputes the fraction from elapsed time, notifies updates, ends
 * once the duration has passed, and reposts itself every 10 ms while running.
 */
package unnamed;

import android.os.SystemClock;

   final class FrameRunnable implements Runnable
  {
      final FrameAnimator animator;
      FrameRunnable(FrameAnimator animator) {
          this.animator = animator;
      }

    @Override
    public final void run()
    {
      FrameAnimator localFrameAnimator = this.animator;
      float f1;
      float f2;
      if (localFrameAnimator.running)
      {
        // Elapsed time over duration: 50 ms of a 200 ms run gives 0.25 before the interpolator.
        f1 = MathUtils2.clamp((float)(SystemClock.uptimeMillis() - localFrameAnimator.startTime) / (float)localFrameAnimator.duration);
        if (localFrameAnimator.interpolator != null)
          f2 = localFrameAnimator.interpolator.getInterpolation(f1);
        else
          f2 = f1;
        localFrameAnimator.animatedFraction = f2;
        localFrameAnimator.notifyUpdate();
        if (SystemClock.uptimeMillis() >= localFrameAnimator.startTime + localFrameAnimator.duration)
        {
          localFrameAnimator.running = false;
          localFrameAnimator.notifyEnd();
        }
      }
      // Checked after notifyEnd, so the chain stops once the run has finished or was cancelled.
      if (this.animator.running)
        FrameAnimator.handler.postDelayed(this.animator.frameRunnable, 10L);
    }
  }
