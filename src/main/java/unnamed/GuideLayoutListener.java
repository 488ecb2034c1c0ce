/*
 * Runs one guide step after the guide view's next layout pass. It first removes itself, then for
 * each locator adds the content to the guide view, places it below its anchor in the guide view's
 * coordinates, and moves the arrow tip to the anchor's bottom centre.
 */
package unnamed;

import android.view.ViewTreeObserver;

/**
 * One step of a guide: once the guide view is laid out, puts each locator's content in place and
 * points the arrow at its control.
 */
public final class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final GuidePopup popup;
    private final GuideViewLocator[] locators;

    public GuideLayoutListener(GuidePopup popup, GuideViewLocator[] locators) {
        this.popup = popup;
        this.locators = locators;
    }

    @Override
    public void onGlobalLayout() {
        GuideArrowView guideView = popup.guideView;
        // Removed first, so the layout caused by adding content below does not run this step
        // again.
        guideView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] origin = new int[2];
        guideView.getLocationOnScreen(origin);
        for (GuideViewLocator locator : locators) {
            int anchorX = 0;
            int anchorBottom = 0;
            if (locator.anchor != null) {
                int[] location = new int[2];
                locator.anchor.getLocationOnScreen(location);
                // Screen positions become guide view positions; for example, an anchor at screen x
                // 300 and width 100, in a guide view at x 0, gives anchorX 350.
                anchorX = location[0] - origin[0] + locator.anchor.getWidth() / 2;
                anchorBottom = location[1] - origin[1] + locator.anchor.getHeight();
            }
            guideView.addView(locator.content);
            locator.content.setX(locator.offsetX);
            locator.content.setY(anchorBottom + locator.offsetY);
            // There is only one arrow path, so with several locators the arrow ends up pointing at
            // the last one.
            guideView.pointAt(anchorX, anchorBottom);
        }
    }
}
