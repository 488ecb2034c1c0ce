package unnamed;

/**
 * Forwards left and right edge drags, as percentages, to styleListener. Events are dropped while
 * styleListener is null.
 */
final class TimelineScaleListener implements SeekListener {
    final SubtitleTimelineFragment fragment;

    TimelineScaleListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftChanged(float percent) {
        if (fragment.styleListener != null) {
            fragment.styleListener.onLeftEdgeMoved(percent);
        }
    }

    @Override
    public void onRightChanged(float percent) {
        if (fragment.styleListener != null) {
            fragment.styleListener.onRightEdgeMoved(percent);
        }
    }
}
