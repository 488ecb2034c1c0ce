/*
 * Time-based animator driven from the main thread. start stamps the uptime and posts a shared
 * FrameRunnable through a main-looper Handler, which advances animatedFraction every 10 ms until
 * the duration elapses. Update listeners get no arguments and pull the current int or float value,
 * computed from two stored endpoints and the fraction. end jumps to fraction 1 and notifies;
 * cancel stops the frames and notifies end listeners.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;

final class FrameAnimator
   extends Animator2
 {
   long startTime = 0L;

   /**
    * Milliseconds, read on every frame, so 200 ms applies unless setDuration changes it.
    */
   long duration = 200L;
   Interpolator interpolator;
   boolean running = false;

   float animatedFraction = 0.0F;
   private ArrayList<AnimatorEndListener> endListeners;
   private final int[] intValues = new int[2];
   private final float[] floatValues = new float[2];

   final Runnable frameRunnable = new FrameRunnable(this);
   private ArrayList<AnimatorUpdateCallback> updateListeners;
   /**
    * Static and bound to the main looper, so every animator's frames run on the main thread.
    */
   static final Handler handler = new Handler(Looper.getMainLooper());

   @Override
   public final void start()
   {
     // A second start while running is ignored, so it neither restarts the clock nor posts a
     // second frame chain.
     if (!this.running)
     {
       if (this.interpolator == null)
       {
         // An accelerate-decelerate curve is the default when none was set.
         this.interpolator = new AccelerateDecelerateInterpolator();
       }
       this.running = true;
       this.animatedFraction = 0.0F;
       this.startTime = SystemClock.uptimeMillis();
       // Listeners see fraction 0 before the first frame arrives.
       notifyUpdate();
       notifyStart();
       handler.postDelayed(this.frameRunnable, 10L);
     }
   }

   @Override
   public final boolean isRunning()
   {
     return this.running;
   }

   @Override
   public final void setInterpolator(Interpolator paramInterpolator)
   {
     this.interpolator = paramInterpolator;
   }

   @Override
   public final void addEndListener(AnimatorEndListener paramAnimatorEndListener)
   {
     if (this.endListeners == null)
       this.endListeners = new ArrayList();
     this.endListeners.add(paramAnimatorEndListener);
   }

   @Override
   public final void addUpdateListener(AnimatorUpdateCallback paramAnimatorUpdateCallback)
   {
     if (this.updateListeners == null)
       this.updateListeners = new ArrayList();
     this.updateListeners.add(paramAnimatorUpdateCallback);
   }

   @Override
   public final void setIntValues(int paramInt1, int paramInt2)
   {
     this.intValues[0] = paramInt1;
     this.intValues[1] = paramInt2;
   }

   @Override
   public final int getCurrentIntValue()
   {
     return Lerp.lerp(this.intValues[0], this.intValues[1], this.animatedFraction);
   }

   @Override
   public final void setFloatValues(float paramFloat1, float paramFloat2)
   {
     this.floatValues[0] = paramFloat1;
     this.floatValues[1] = paramFloat2;
   }

   @Override
   public final float getCurrentFloatValue()
   {
     return Lerp.lerp(this.floatValues[0], this.floatValues[1], this.animatedFraction);
   }

   @Override
   public final void setDuration(long paramLong)
   {
     this.duration = paramLong;
   }

   @Override
   public final float getAnimatedFraction()
   {
     return this.animatedFraction;
   }

   @Override
   public final void end()
   {
     if (this.running)
     {
       this.running = false;
       // The runnable is one shared instance, so this drops any pending frame.
       handler.removeCallbacks(this.frameRunnable);

       // Forced to 1 so the final update shows the end value even if time has not run out.
       this.animatedFraction = 1.0F;
       notifyUpdate();
       notifyEnd();
     }
   }

   @Override
   public final void cancel() {
     // There is no running check here: end listeners are told even if the animator had already
     // stopped, and the fraction stays where it was.
     this.running = false;
     handler.removeCallbacks(this.frameRunnable);
     if (this.endListeners != null) {
       int i = this.endListeners.size();
       for (int j = 0; j < i; j++)
         this.endListeners.get(j);
     }
     notifyEnd();
   }

   final void notifyUpdate()
   {
     if (this.updateListeners != null)
     {
       int i = this.updateListeners.size();
       for (int j = 0; j < i; j++)
       {
         ((AnimatorUpdateCallback)this.updateListeners.get(j)).onAnimationUpdate();
       }
     }
   }

   private void notifyStart()
   {
     if (this.endListeners != null)
     {
       int i = this.endListeners.size();
       for (int j = 0; j < i; j++)
       {
         this.endListeners.get(j);
       }
     }
   }

   final void notifyEnd()
   {
     if (this.endListeners != null)
     {
       int i = this.endListeners.size();
       for (int j = 0; j < i; j++)
       {
         ((AnimatorEndListener)this.endListeners.get(j)).onAnimationEnd();
       }
     }
   }
 }
