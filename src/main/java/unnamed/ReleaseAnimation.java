package unnamed;

import android.view.animation.AlphaAnimation;

/**
 * Fades the lens cover out when the record key is let go.
 */
public final class ReleaseAnimation extends AlphaAnimation {
    public ReleaseAnimation() {
        super(0.5F, 0.0F);
        setDuration(200L);
        setFillAfter(true);
    }
}
