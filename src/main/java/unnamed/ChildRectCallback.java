/*
 * Implements DescendantRectMapper by passing the group, child and rect unchanged to
 * RectOffsetHelper.applyOffset.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

final class ChildRectCallback implements DescendantRectMapper {
    @Override
    public final void computeRectInGroup(ViewGroup viewGroup, View child, Rect rect) {
        RectOffsetHelper.applyOffset(viewGroup, child, rect);
    }
}
