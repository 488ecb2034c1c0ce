package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Maps a rect given in a descendant's coordinates into its ancestor group's coordinates.
 */
interface DescendantRectMapper {
    void computeRectInGroup(ViewGroup group, View descendant, Rect rect);
}
