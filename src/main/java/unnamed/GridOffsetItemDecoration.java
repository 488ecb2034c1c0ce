/*
 * Sets RecyclerView item offsets from the item's column within spanCount. spanCount is fixed at 1,
 * so the column is always 0 and top and bottom both come out as 0. Only items after the first get
 * a left offset equal to spacing.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridOffsetItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int spanCount = 1;

    public GridOffsetItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.top = spacing * column / spanCount;
        outRect.bottom = spacing - (column + 1) * spacing / spanCount;

        if (position >= spanCount) {
            outRect.left = spacing;
        }
    }
}
