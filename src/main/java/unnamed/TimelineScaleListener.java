package unnamed;

/**
 * Forwards the timeline position, while scrolling and at scroll stop, to styleListener. Events are
 * dropped while styleListener is null.
 */
final class TimelineScaleListener implements SeekListener {
    final SubtitleTimelineFragment fragment;

    TimelineScaleListener(SubtitleTimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimelineScrolled(float percent) {
        if (fragment.styleListener != null) {
            fragment.styleListener.onTimelineScrolled(percent);
        }
    }

    @Override
    public void onTimelineScrollStopped(float percent) {
        if (fragment.styleListener != null) {
            fragment.styleListener.onTimelineScrollStopped(percent);
        }
    }
}
