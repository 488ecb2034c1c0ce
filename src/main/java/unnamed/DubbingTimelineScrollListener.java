package unnamed;

/**
 * Forwards the timeline position, while scrolling and at scroll stop, to the host. They are dropped
 * when the host does not implement TimelinePositionListener.
 */
final class DubbingTimelineScrollListener implements SeekListener {

    final DubbingMusicFragment owner;

    DubbingTimelineScrollListener(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    @Override
    public final void onTimelineScrolled(float x) {
        if (owner.musicControl != null) {
            owner.musicControl.onTimelineScrolled(x);
        }
    }

    @Override
    public final void onTimelineScrollStopped(float x) {
        if (owner.musicControl != null) {
            owner.musicControl.onTimelineScrollStopped(x);
        }
    }
}
