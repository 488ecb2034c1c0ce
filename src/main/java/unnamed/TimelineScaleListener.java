package unnamed;

/**
 * Forwards timeline scroll positions, while scrolling and when it stops, to styleListener. Events are dropped while
 * styleListener is null.
 */
final class TimelineScaleListener implements SeekListener {
    final SubtitleTimelineFragment fragment;

    TimelineScaleListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimelineScrolled(float percent) {
        if (fragment.styleListener != null) {
            fragment.styleListener.onLeftEdgeMoved(percent);
        }
    }

    @Override
    public void onTimelineScrollStopped(float percent) {
        if (fragment.styleListener != null) {
            fragment.styleListener.onRightEdgeMoved(percent);
        }
    }
}
