/*
 * Gives every RecyclerView item a 1-pixel bottom offset, leaving a gap under each row where the
 * background shows through as a divider.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(final Rect outRect, final View view, final
    RecyclerView parent, final RecyclerView.State state) {
        outRect.set(0, 0, 0, 1);
    }
}
