/*
 * Maps a rectangle from a descendant view's coordinates into the group's coordinates, then shifts
 * it by the descendant's own scroll offsets.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

final class DescendantRectHelper implements DescendantRectMapper
{
  @Override
  public final void computeRectInGroup(ViewGroup group, View descendant, Rect rect) {
    group.offsetDescendantRectToMyCoords(descendant, rect);
    rect.offset(descendant.getScrollX(), descendant.getScrollY());
  }
}
