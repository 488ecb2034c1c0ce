package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

/**
 * Keeps a view shifted by fixed offsets from its laid-out position.
 */
public final class ViewOffsetHelper {

    private final View view;
    public int layoutTop;
    private int layoutLeft;
    public int topOffset;
    public int leftOffset;

    public ViewOffsetHelper(View view) {
        this.view = view;
    }

    /**
     * Call after each layout pass, since layout puts the view back at its raw position.
     */
    public void onViewLayout() {
        // Capture the current layout position
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();

        applyOffsets();
    }

    public void applyOffsets() {
        // Shifts by the wanted offset minus the current one. For example, with layoutTop 100,
        // current top 110 and topOffset 30, the shift is 20, which gives top 130.
        ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - layoutLeft));
    }

    /**
     * Set the top offset for this {@link ViewOffsetHelper}'s view.
     *
     * @param offset the new top offset.
     * @return true if the offset has changed
     */
    public boolean setTopOffset(int offset) {
        if (topOffset != offset) {
            topOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }
}
