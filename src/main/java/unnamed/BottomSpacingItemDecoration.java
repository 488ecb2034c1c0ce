/*
 * Gives every RecyclerView item a fixed bottom offset of 2 pixels and leaves the other sides at
 * zero. The constructor takes no argument, so the gap cannot be changed.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class BottomSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;

    public BottomSpacingItemDecoration() {
        this.bottomSpacing = 2;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = bottomSpacing;
    }
}
