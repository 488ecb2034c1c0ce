package unnamed;

import android.view.animation.AlphaAnimation;

/**
 * Fades the lens cover in while the record key is held.
 */
public final class PressAnimation extends AlphaAnimation {
    public PressAnimation() {
        super(0.0F, 0.5F);
        setDuration(200L);
        setFillAfter(true);
    }
}
