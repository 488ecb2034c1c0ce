package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Base of the rune animations. Its value runs from 0 to 1 over the duration, in the timeline's
 * play-time unit (a hundredth of a mark unit). The rune reads the fraction as its progress.
 */
public class RuneAnimator extends ValueAnimator {
    /** Default length: one mark unit. */
    public static final long DEFAULT_DURATION = 100L;
    /** Keeps the last frame after the animation ends; otherwise it goes back to the first. */
    public boolean holdAtEnd;

    public RuneAnimator() {
        setFloatValues(0f, 1f);
        setDuration(DEFAULT_DURATION);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!holdAtEnd) {
                    setCurrentPlayTime(0);
                }
            }
        });
    }

    /** The time shown while the mark is edited: the finished animation. */
    public long getDefaultTime() {
        return getDuration();
    }

    /** Seeks to a play time, clamped to [0, duration]; a time before the start shows frame 0. */
    public void setPlayTime(long playTime) {
        setCurrentPlayTime(Math.max(0L, Math.min(playTime, getDuration())));
    }
}
