/*
 * Tests whether a screen-coordinate point lies strictly inside a view's on-screen bounds; a view
 * at x 100 of width 50 accepts x from 101 to 149.
 */
package unnamed;

import android.view.View;

public final class ViewBounds {
    public static boolean isPointInView(float x, float y, View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return x > viewX && x < (viewX + view.getWidth()) && y > viewY && y < (viewY + view.getHeight());
    }
}
