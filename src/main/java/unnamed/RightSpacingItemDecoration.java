/*
 * Puts a right-hand gap of spacing after every RecyclerView item except the last in adapter order,
 * so the final item ends flush. An adapter must be attached, because its item count is read on
 * every call.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class RightSpacingItemDecoration extends RecyclerView.ItemDecoration {//右边间距

    private final int spacing;

    public RightSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter().getItemCount();
        if (position != count - 1) {
            outRect.right = spacing;
        }
    }
}
