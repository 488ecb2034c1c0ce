package unnamed;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;

/**
 * Fade effect of two lines: the first rises into place, the second slides in from the right,
 * both fading in. Distances start in dp; the layout converts them to pixels once.
 */
public class FadeAnimation extends SubtitleAnimator {
    public long firstLineDuration = 800L;
    public long secondLineDuration = 1000L;
    public float startX = 24f;
    public float secondLineOffsetY = 40f;
    public float slideDistance = 30f;
    public AnimatorSet animatorSet;
    public ValueAnimator firstLineAnimator;
    public ValueAnimator secondLineAnimator;
    public FadeCallback callback;

    public final ValueAnimator.AnimatorUpdateListener firstLineUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (callback != null) {
                callback.onFirstLineUpdate((Float) animation.getAnimatedValue());
            }
        }
    };
    public final ValueAnimator.AnimatorUpdateListener secondLineUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (callback != null) {
                callback.onSecondLineUpdate((Float) animation.getAnimatedValue());
            }
        }
    };

    /** Shows both lines at the time since the mark's start. */
    public void bind(MonologueSubtitleMark mark, float currentTime) {
        long elapsed = elapsedMillis(mark, currentTime);
        if (firstLineAnimator != null) {
            firstLineAnimator.setCurrentPlayTime(Math.min(elapsed, firstLineAnimator.getDuration()));
        }
        if (secondLineAnimator != null) {
            secondLineAnimator.setCurrentPlayTime(Math.min(elapsed, secondLineAnimator.getDuration()));
        }
    }

    @Override
    public void reset() {
        super.reset();
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
