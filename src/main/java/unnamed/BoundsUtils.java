/*
 * Computes the axis-aligned rectangle around four points packed as x,y pairs in an array of at
 * least eight floats; OverlayItem.contains uses it for hit testing.
 */
package unnamed;

import android.graphics.RectF;

final class BoundsUtils {

    public static RectF boundsOf(float[] coordinates) {
        RectF bounds = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);

        for (int i = 1; i < 8; i += 2) {
            // Rounds to one decimal place, e.g. 12.346 → 123.46 → 123 → 12.3.
            float x = (float) Math.round(coordinates[i - 1] * 10) / 10;
            float y = (float) Math.round(coordinates[i] * 10) / 10;

            bounds.left = x < bounds.left ? x : bounds.left;
            bounds.top = y < bounds.top ? y : bounds.top;
            bounds.right = x > bounds.right ? x : bounds.right;
            bounds.bottom = y > bounds.bottom ? y : bounds.bottom;
        }

        bounds.sort();
        return bounds;
    }
}
