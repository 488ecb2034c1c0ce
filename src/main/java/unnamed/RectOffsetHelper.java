package unnamed;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Maps a rect from a descendant's coordinates into a group's, following each view's position,
 * its parent's scroll and its transform on the way up, so scaled or rotated views map too.
 */
final class RectOffsetHelper {

    private RectOffsetHelper() {
    }

    static void applyOffset(ViewGroup group, View descendant, Rect rect) {
        Matrix matrix = new Matrix();
        concatToAncestor(group, descendant, matrix);
        RectF mapped = new RectF(rect);
        matrix.mapRect(mapped);
        rect.set(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom));
    }

    private static void concatToAncestor(ViewParent ancestor, View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View && parent != ancestor) {
            View parentView = (View) parent;
            concatToAncestor(ancestor, parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        if (!view.getMatrix().isIdentity()) {
            matrix.preConcat(view.getMatrix());
        }
    }
}
