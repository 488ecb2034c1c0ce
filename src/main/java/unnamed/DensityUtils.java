package unnamed;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to pixels.
 */
public final class DensityUtils {

    /** Uses the system display metrics, so it works without a context. */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /** Rounded to the nearest whole pixel. */
    public static int dpToPx(Resources resources, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics()));
    }
}
