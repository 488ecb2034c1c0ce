package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

/**
 * Relays add, remove and change events to the host's MarkChangeListener. Each event is dropped if the
 * host does not implement that interface.
 */
final class DubbingMarkActionListener implements TimelineMarkChangeListener {

    final DubbingMusicFragment owner;

    DubbingMarkActionListener(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    @Override
    public final void onMarkAdded(Mark mark) {
        if (owner.markControl != null) {
            owner.markControl.onMarkAdded(mark);
        }
    }

    @Override
    public final void onMarkRemoved(Mark mark) {
        if (owner.markControl != null) {
            owner.markControl.onMarkRemoved(mark);
        }
    }

    @Override
    public final void onMarkChanged(Mark mark) {
        if (owner.markControl != null) {
            owner.markControl.onMarkChanged(mark);
        }
    }
}
