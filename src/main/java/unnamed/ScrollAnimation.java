package unnamed;

import android.animation.ValueAnimator;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;

/**
 * Scroll effect: the two lines slide into place from opposite sides.
 */
public class ScrollAnimation extends SubtitleAnimator {
    public long duration = 800L;
    public ValueAnimator animator;
    public ScrollAnimationCallback callback;

    public final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (callback != null) {
                callback.onScroll((Float) animation.getAnimatedValue());
            }
        }
    };

    /** Shows the lines at the time since the mark's start. */
    public void bind(MonologueSubtitleMark mark, float currentTime) {
        if (animator != null) {
            animator.setCurrentPlayTime(Math.min(elapsedMillis(mark, currentTime), animator.getDuration()));
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (animator != null) {
            animator.cancel();
        }
    }
}
