package unnamed;

/**
 * Forwards edge drags to the host. They are dropped when the host does not implement EdgeListener.
 */
final class DubbingVolumeListener implements SeekListener {

    final DubbingMusicFragment owner;

    DubbingVolumeListener(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    @Override
    public final void onTimelineScrolled(float x) {
        if (owner.musicControl != null) {
            owner.musicControl.onLeftEdgeMoved(x);
        }
    }

    @Override
    public final void onTimelineScrollStopped(float x) {
        if (owner.musicControl != null) {
            owner.musicControl.onRightEdgeMoved(x);
        }
    }
}
