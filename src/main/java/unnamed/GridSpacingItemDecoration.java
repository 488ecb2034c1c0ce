/*
 * Spaces a four-column grid so that the outer edges and the gaps between columns all equal
 * spacing. Items that take more than one span get no offsets. The view's layout params must be
 * GridLayoutManager ones, or the cast fails.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {//方格间距

    private int spacing;
    private int spanCount;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;//间距
        this.spanCount = 4;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int column = lp.getSpanIndex();

        if (lp.getSpanSize() == 1) {
            // With spacing 12, columns 0 to 3 get left offsets 12, 9, 6, 3 and right offsets 3, 6,
            // 9, 12. Each right offset plus the next column's left offset adds up to 12.
            outRect.left = spacing - spacing * column / spanCount;//间距-间距*列/总列
            outRect.right = (column + 1) * spacing / spanCount;//当前列数+1
            outRect.bottom = spacing;//间距
        }
    }
}
