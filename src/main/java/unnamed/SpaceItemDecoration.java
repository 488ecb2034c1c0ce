package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space pixels after each item of a list.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    /** Columns of a grid, 0 for a plain list. */
    private final int spanCount;

    public SpaceItemDecoration(int space) {
        this(space, 0);
    }

    /** Spaces the items of a grid of spanCount columns evenly, with space around each item. */
    public SpaceItemDecoration(int space, int spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (spanCount <= 0) {
            outRect.set(0, 0, space, 0);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.set(space - column * space / spanCount, position < spanCount ? space : 0,
                (column + 1) * space / spanCount, space);
    }
}
