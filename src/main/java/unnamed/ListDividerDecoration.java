/*
 * For every attached child, fills a rectangle one pixel high at the child's bottom edge, between
 * the list's left and right padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a one-pixel line under each row of a vertical list.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public ListDividerDecoration(Context context) {
        // ARGB white at alpha 0x33, about 20% opacity.
        paint.setColor(0x33ffffff);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Spans from bottom - 1 to bottom, so the line covers the child's last pixel row.
            c.drawRect(parent.getPaddingLeft(), child.getBottom() - 1,
                    parent.getWidth() - parent.getPaddingRight(), child.getBottom(), paint);
        }
    }
}
