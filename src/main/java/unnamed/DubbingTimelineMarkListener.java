/*
 * Forwards mark drags on the timeline to the host's MarkDragListener, passing the x position and
 * the mark for each move and for the final drop. Selection is ignored, and all events are dropped
 * when the host lacks that interface.
 */
package unnamed;

import com.yixia.videomaster.widget.timeline.Mark;

final class DubbingTimelineMarkListener implements MarkListener {

    final DubbingMusicFragment owner;

    DubbingTimelineMarkListener(DubbingMusicFragment owner1) {
        owner = owner1;
    }

    @Override
    public final void onMarkSelected(Mark m) {

    }

    @Override
    public final void onMarkMoved(float x, Mark m) {
        if (owner.recordControl != null) {
            owner.recordControl.onMarkDragged(x, m);
        }
    }

    // 停止拖动
    @Override
    public final void onMarkDropped(float x, Mark m) {
        if (owner.recordControl != null) {
            owner.recordControl.onMarkDragEnded(x, m);
        }
    }
}
