/*
 * Makes the zipper visible again whenever the timeline's scroll state changes, and on animated
 * scrolls animates its alpha to 1 over a duration of 200. On touch-driven scrolls it also hands
 * the state value to the zipper as its start position.
 */
package unnamed;

import android.view.View;

final class OnScrollPositionListener implements ScrollStateListener {

    final TimelineFragment fragment;

    OnScrollPositionListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(int scrollState, boolean isAnimatedScroll, boolean isScrollByUserTouch) {
        fragment.zipperView.setVisibility(View.VISIBLE);
        if (isAnimatedScroll) {
            Animations.animate(fragment.zipperView).property("alpha", new float[]{1.0F})
                    .duration(200L).build().start();
        }
        if (isScrollByUserTouch) {
            fragment.zipperView.setStartPosition(scrollState);
        }
    }
}
