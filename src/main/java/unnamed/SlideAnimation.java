/*
 * Holds the slide effect's current bar and line states, which three ValueAnimators produce through
 * the update listeners below; each listener stores the animated value and then asks the callback
 * to redraw. bind scrubs the animators to a given playback time rather than letting them run. The
 * left bar and the line are timed from the mark's start, and the right bar only begins once the
 * left bar's duration has passed. reset cancels the set and the line animator.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Paint;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;

/**
 * Slide effect: a bar slides in from the left, then one from the right, while the line rises and
 * fades in. Sizes start in dp; the layout converts them to pixels once.
 */
public class SlideAnimation extends SubtitleAnimator {
    public float startBarWidth = 20f;
    public float endBarWidth = 60f;
    public float barHeight = 3f;
    public float textOffsetY = 20f;
    public long duration = 500L;
    public AnimatorSet animatorSet;
    public ValueAnimator leftBarAnimator;
    public ValueAnimator rightBarAnimator;
    public ValueAnimator textAnimator;
    public SlidePoint leftBar;
    public SlidePoint rightBar;
    public SlideFadeState textState;
    public SlideAnimationCallback callback;
    public Paint barPaint;

    /**
     * Stores the value before notifying, so the callback reads this frame's bar and not the
     * previous one.
     */
    public final ValueAnimator.AnimatorUpdateListener leftBarUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            leftBar = (SlidePoint) animation.getAnimatedValue();
            if (callback != null) {
                callback.onLeftBarUpdate();
            }
        }
    };
    public final ValueAnimator.AnimatorUpdateListener rightBarUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            rightBar = (SlidePoint) animation.getAnimatedValue();
            if (callback != null) {
                callback.onRightBarUpdate();
            }
        }
    };
    public final ValueAnimator.AnimatorUpdateListener textUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            textState = (SlideFadeState) animation.getAnimatedValue();
            if (callback != null) {
                callback.onTextUpdate();
            }
        }
    };

    /** Shows the frame for the time since the mark's start; the right bar follows the left one. */
    public void bind(MonologueSubtitleMark mark, float currentTime) {
        // Clamping each play time to the animator's duration makes a bar hold its final frame once
        // its part is over.
        long elapsed = elapsedMillis(mark, currentTime);
        if (leftBarAnimator != null) {
            leftBarAnimator.setCurrentPlayTime(Math.min(elapsed, leftBarAnimator.getDuration()));
        }
        if (rightBarAnimator != null && leftBarAnimator != null) {
            // The right bar's clock starts when the left bar ends: if the left bar lasts 250 ms,
            // elapsed 300 puts the right bar at 50 ms, and elapsed 100 gives max(0, -150) = 0, its
            // first frame.
            long rightTime = Math.max(0L, elapsed - leftBarAnimator.getDuration());
            rightBarAnimator.setCurrentPlayTime(Math.min(rightTime, rightBarAnimator.getDuration()));
        }
        if (textAnimator != null) {
            textAnimator.setCurrentPlayTime(Math.min(elapsed, textAnimator.getDuration()));
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // The line animator may run outside the set, since SlideAnimationListener starts it when
        // the set starts, so it is cancelled on its own as well.
        if (textAnimator != null) {
            textAnimator.cancel();
        }
    }
}
